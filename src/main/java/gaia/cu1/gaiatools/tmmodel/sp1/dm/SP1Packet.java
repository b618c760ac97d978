package gaia.cu1.gaiatools.tmmodel.sp1.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * A decoded star packet of type 1.
 */
public interface SP1Packet extends PacketRoot {

    SP1PrimaryHeader getPrimaryHeader();

    void setPrimaryHeader(SP1PrimaryHeader primaryHeader);

    /** @return the SM samples */
    int[] getSmData();

    void setSmData(int[] smData);

    /** @return the AF samples, AF1 window first */
    int[] getAfData();

    void setAfData(int[] afData);

    /** @return the BP samples */
    int[] getBpData();

    void setBpData(int[] bpData);

    /** @return the RP samples */
    int[] getRpData();

    void setRpData(int[] rpData);
}
