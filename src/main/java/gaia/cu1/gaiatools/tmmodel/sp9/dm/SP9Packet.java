package gaia.cu1.gaiatools.tmmodel.sp9.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * A decoded star packet of type 9 (only its time is decoded).
 */
public interface SP9Packet extends PacketRoot {

    /** @return acquisition time [OBMT, 50 ns] */
    long getRefAcquisitionTime();

    void setRefAcquisitionTime(long refAcquisitionTime);
}
