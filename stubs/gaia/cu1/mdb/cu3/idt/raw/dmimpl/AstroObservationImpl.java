// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AstroObservation}.
 */
public class AstroObservationImpl extends GaiaRootImpl implements AstroObservation {

    private static final long serialVersionUID = 1L;

    private long transitId;

    private short resRefTime;

    private short gMag;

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

    @Override
    public short getGMag() {
        return gMag;
    }

    @Override
    public void setGMag(short gMag) {
        this.gMag = gMag;
    }
}
