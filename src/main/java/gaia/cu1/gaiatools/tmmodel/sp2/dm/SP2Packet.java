package gaia.cu1.gaiatools.tmmodel.sp2.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * A decoded star packet of type 2.
 */
public interface SP2Packet extends PacketRoot {

    SP2PrimaryHeader getPrimaryHeader();

    void setPrimaryHeader(SP2PrimaryHeader primaryHeader);

    /** @return the samples of the RVS1 window (then RVS2, RVS3) */
    int[] getRvs1Data();

    void setRvs1Data(int[] rvs1Data);

    int[] getRvs2Data();

    void setRvs2Data(int[] rvs2Data);

    int[] getRvs3Data();

    void setRvs3Data(int[] rvs3Data);
}
