// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A parameter of the video processing units, valid for one CCD row over a time range.
 */
public interface VpuParameter extends GaiaRoot {

    /** @return the number of the CCD row, 1 to 7 */
    byte getCcdRow();

    void setCcdRow(byte ccdRow);

    /** @return the start of the validity [OBMT, ns] */
    long getTimeStart();

    void setTimeStart(long timeStart);

    /** @return the end of the validity, included [OBMT, ns] */
    long getTimeEnd();

    void setTimeEnd(long timeEnd);
}
