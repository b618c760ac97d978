// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link PhotoObservation}.
 */
public class PhotoObservationImpl extends GaiaRootImpl implements PhotoObservation {

    private static final long serialVersionUID = 1L;

    private long transitId;

    private short resRefTime;

    @Override
    public long getTransitId() {
        return transitId;
    }

    @Override
    public void setTransitId(long transitId) {
        this.transitId = transitId;
    }

    @Override
    public short getResRefTime() {
        return resRefTime;
    }

    @Override
    public void setResRefTime(short resRefTime) {
        this.resRefTime = resRefTime;
    }
}
