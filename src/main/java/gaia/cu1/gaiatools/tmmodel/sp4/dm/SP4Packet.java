package gaia.cu1.gaiatools.tmmodel.sp4.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * A decoded basic-angle monitor packet (star packet of type 4); it holds the patterns of both fields of view.
 */
public interface SP4Packet extends PacketRoot {

    /** @return acquisition time [OBMT, 50 ns] */
    long getRefAcquisitionTime();

    void setRefAcquisitionTime(long refAcquisitionTime);

    /** @return CCD row number (1 to 7) */
    byte getCcdRow();

    void setCcdRow(byte ccdRow);

    /** @return AC coordinate of the window */
    short getAc();

    void setAc(short ac);

    /** @return 1 if a switch command was acknowledged */
    byte getSwitchCmdAck();

    void setSwitchCmdAck(byte switchCmdAck);

    /** @return the BAM samples */
    int[] getBamData();

    void setBamData(int[] bamData);
}
