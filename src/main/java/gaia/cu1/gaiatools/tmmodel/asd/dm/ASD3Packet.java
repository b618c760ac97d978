package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * An astrometric service data packet of type 3: a switch of the RVS resolution (high or low).
 */
public interface ASD3Packet extends PacketRoot {

    /** @return time of the switch [OBMT, 50 ns] */
    long getHrlrTime();

    void setHrlrTime(long hrlrTime);

    /** @return CCD row number (1 to 7) */
    byte getCcdRow();

    void setCcdRow(byte ccdRow);

    /** @return RVS strip (1 to 3) */
    byte getRvsCcdStrip();

    void setRvsCcdStrip(byte rvsCcdStrip);

    byte getHrlrCmdAck();

    void setHrlrCmdAck(byte hrlrCmdAck);

    byte getHrlrSwitchType();

    void setHrlrSwitchType(byte hrlrSwitchType);
}
