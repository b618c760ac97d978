/*
 * Keeps the low and high ends of a range as two independent long fields of a mutable bean.
 */
package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.Bound;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/** Implementation of {@link Bound}. */
public class BoundImpl extends GaiaRootImpl implements Bound {

    private static final long serialVersionUID = 1L;

    /**
     * The two are set separately, so nothing here keeps low at or below high; both start at 0.
     */
    private long low;
    private long high;

    @Override public long getLow() { return low; }
    @Override public void setLow(long low) { this.low = low; }
    @Override public long getHigh() { return high; }
    @Override public void setHigh(long high) { this.high = high; }
}
