// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The raw record of a photometric (BP and RP) observation of one transit.
 */
public interface PhotoObservation extends GaiaRoot {

    long getTransitId();

    void setTransitId(long transitId);

    /** @return the lowest 12 bits of the AF1 acquisition time [OBMT, 50 ns] */
    short getResRefTime();

    void setResRefTime(short resRefTime);
}
