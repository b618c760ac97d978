// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The raw record of an astrometric (SM and AF) observation of one transit.
 */
public interface AstroObservation extends GaiaRoot {

    long getTransitId();

    void setTransitId(long transitId);

    /** @return the lowest 12 bits of the AF1 acquisition time [OBMT, 50 ns] */
    short getResRefTime();

    void setResRefTime(short resRefTime);

    /** @return the G magnitude estimated on board [0.001 mag] */
    short getGMag();

    void setGMag(short gMag);
}
