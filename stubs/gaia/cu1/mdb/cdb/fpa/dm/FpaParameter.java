// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.fpa.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A focal-plane assembly parameter of the calibration database.
 */
public interface FpaParameter extends GaiaRoot {

    /** @return the number of the CCD row, 1 to 7 */
    byte getCcdRow();

    /** @return the number of the CCD strip */
    byte getCcdStrip();

    /** @return the start of the validity [OBMT, ns] */
    long getStartTime();

    /** @return the end of the validity, included [OBMT, ns] */
    long getEndTime();
}
