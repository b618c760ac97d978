// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.rawdata.hk.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * An attitude record of the attitude and orbit control system.
 */
public interface AocsAtt extends GaiaRoot {

    /** @return [OBMT, 50 ns] */
    long getStartTime();

    /** @return [OBMT, 50 ns] */
    long getEndTime();
}
