package gaia.cu1.gaiatools.tmmodel.sp3.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * A decoded star packet of type 3.
 */
public interface SP3Packet extends PacketRoot {

    SP3PrimaryHeader getPrimaryHeader();

    void setPrimaryHeader(SP3PrimaryHeader primaryHeader);

    /** @return the BP samples */
    int[] getBpData();

    void setBpData(int[] bpData);

    /** @return the RP samples */
    int[] getRpData();

    void setRpData(int[] rpData);
}
