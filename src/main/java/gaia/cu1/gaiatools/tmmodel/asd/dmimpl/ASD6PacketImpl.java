/*
 * Bean for a type-6 astrometric service data packet that records a gate change on a CCD: its time,
 * CCD row, PEM number and the gate bit vectors before and after, beside the inherited header
 * fields.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD6Packet;

/**
 * Bean of {@link ASD6Packet}.
 */
public class ASD6PacketImpl extends PacketRootImpl implements ASD6Packet {

    private static final long serialVersionUID = 1L;

    private long gateTime;

    private byte ccdRow;

    private byte pemNumber;

    /**
     * Holds one bit per gate, as documented on the interface; as an int it can carry up to 32
     * gates, and this class does not compare it with newGateVector.
     */
    private int oldGateVector;

    private int newGateVector;

    @Override
    public long getGateTime() {
        return gateTime;
    }

    @Override
    public void setGateTime(long gateTime) {
        this.gateTime = gateTime;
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
    public byte getPemNumber() {
        return pemNumber;
    }

    @Override
    public void setPemNumber(byte pemNumber) {
        this.pemNumber = pemNumber;
    }

    @Override
    public int getOldGateVector() {
        return oldGateVector;
    }

    @Override
    public void setOldGateVector(int oldGateVector) {
        this.oldGateVector = oldGateVector;
    }

    @Override
    public int getNewGateVector() {
        return newGateVector;
    }

    @Override
    public void setNewGateVector(int newGateVector) {
        this.newGateVector = newGateVector;
    }
}
