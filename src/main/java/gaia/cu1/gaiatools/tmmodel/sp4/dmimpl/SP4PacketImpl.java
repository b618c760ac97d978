/*
 * Holds a decoded type 4 packet as one flat mutable bean. Unlike types 1 to 3 it has no separate
 * header object: the time, CCD row and AC coordinate sit in the packet itself, beside the
 * acknowledgement flag and a single sample array. Values are stored and returned as given, with no
 * checks.
 */
package gaia.cu1.gaiatools.tmmodel.sp4.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;

/**
 * Bean of {@link SP4Packet}.
 */
public class SP4PacketImpl extends PacketRootImpl implements SP4Packet {

    private static final long serialVersionUID = 1L;

    private long refAcquisitionTime;

    /**
     * Stored without a range check; it reads 0 until set.
     */
    private byte ccdRow;

    private short ac;

    /**
     * A plain byte: any value can be set, and it reads 0 until then.
     */
    private byte switchCmdAck;

    /**
     * Stored and returned by reference rather than copied; null until set.
     */
    private int[] bamData;

    @Override
    public long getRefAcquisitionTime() {
        return refAcquisitionTime;
    }

    @Override
    public void setRefAcquisitionTime(long refAcquisitionTime) {
        this.refAcquisitionTime = refAcquisitionTime;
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
    public short getAc() {
        return ac;
    }

    @Override
    public void setAc(short ac) {
        this.ac = ac;
    }

    @Override
    public byte getSwitchCmdAck() {
        return switchCmdAck;
    }

    @Override
    public void setSwitchCmdAck(byte switchCmdAck) {
        this.switchCmdAck = switchCmdAck;
    }

    @Override
    public int[] getBamData() {
        return bamData;
    }

    @Override
    public void setBamData(int[] bamData) {
        this.bamData = bamData;
    }
}
