package gaia.cu1.gaiatools.tmmodel.sp7.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * A decoded star packet of type 7 (only its time and CCD row are decoded).
 */
public interface SP7Packet extends PacketRoot {

    /** @return acquisition time [OBMT, 50 ns] */
    long getRefAcquisitionTime();

    void setRefAcquisitionTime(long refAcquisitionTime);

    /** @return CCD row number (1 to 7) */
    byte getCcdRow();

    void setCcdRow(byte ccdRow);
}
