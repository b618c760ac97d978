/*
 * Bean for a type-3 astrometric service data packet that records an RVS resolution switch: its
 * time, CCD row, RVS strip, command acknowledgement and switch type, beside the inherited main
 * header and synchro word.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD3Packet;

/**
 * Bean of {@link ASD3Packet}.
 */
public class ASD3PacketImpl extends PacketRootImpl implements ASD3Packet {

    private static final long serialVersionUID = 1L;

    /**
     * OBMT ticks of 50 ns, so a time 1 ms after the origin is 20,000 ticks.
     */
    private long hrlrTime;

    private byte ccdRow;

    /**
     * Documented as 1 to 3 on the interface, but any byte value is stored.
     */
    private byte rvsCcdStrip;

    private byte hrlrCmdAck;

    private byte hrlrSwitchType;

    @Override
    public long getHrlrTime() {
        return hrlrTime;
    }

    @Override
    public void setHrlrTime(long hrlrTime) {
        this.hrlrTime = hrlrTime;
    }

    @Override
    public byte getCcdRow() {
        return ccdRow;
    }

    @Override
    public void setCcdRow(byte ccdRow) {
        this.ccdRow = ccdRow;
    }

    @Override
    public byte getRvsCcdStrip() {
        return rvsCcdStrip;
    }

    @Override
    public void setRvsCcdStrip(byte rvsCcdStrip) {
        this.rvsCcdStrip = rvsCcdStrip;
    }

    @Override
    public byte getHrlrCmdAck() {
        return hrlrCmdAck;
    }

    @Override
    public void setHrlrCmdAck(byte hrlrCmdAck) {
        this.hrlrCmdAck = hrlrCmdAck;
    }

    @Override
    public byte getHrlrSwitchType() {
        return hrlrSwitchType;
    }

    @Override
    public void setHrlrSwitchType(byte hrlrSwitchType) {
        this.hrlrSwitchType = hrlrSwitchType;
    }
}
