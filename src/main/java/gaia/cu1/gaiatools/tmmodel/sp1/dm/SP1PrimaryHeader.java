package gaia.cu1.gaiatools.tmmodel.sp1.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The primary header of a star packet of type 1: where and when the star's AF1 window was acquired.
 */
public interface SP1PrimaryHeader extends GaiaRoot {

    /** @return AF1 acquisition time [OBMT, 50 ns] */
    long getRefAcquisitionTime();

    void setRefAcquisitionTime(long refAcquisitionTime);

    /** @return CCD row number (1 to 7) */
    byte getCcdRow();

    void setCcdRow(byte ccdRow);

    /** @return AC coordinate of the AF1 window */
    short getAc();

    void setAc(short ac);
}
