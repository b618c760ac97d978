package gaia.cu1.gaiatools.tmmodel.sp7.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * A decoded star packet of type 7 (only its time is decoded).
 */
public interface SP7Packet extends PacketRoot {

    /** @return acquisition time [OBMT, 50 ns] */
    long getRefAcquisitionTime();

    void setRefAcquisitionTime(long refAcquisitionTime);
}
