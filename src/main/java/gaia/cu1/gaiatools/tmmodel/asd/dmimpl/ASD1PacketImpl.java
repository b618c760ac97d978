/*
 * Bean for a type-1 astrometric service data packet; the main header and synchro word come from
 * PacketRootImpl, and this class adds the update time, the CCD row and one shift array per field
 * of view.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD1Packet;

/**
 * Bean of {@link ASD1Packet}.
 */
public class ASD1PacketImpl extends PacketRootImpl implements ASD1Packet {

    private static final long serialVersionUID = 1L;

    private long updateTime;

    /**
     * Any byte value is accepted; the 1 to 7 range documented on the interface is not enforced
     * here.
     */
    private byte ccdRow;

    private byte[] shiftFov1;

    private byte[] shiftFov2;

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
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
    public byte[] getShiftFov1() {
        return shiftFov1;
    }

    @Override
    public void setShiftFov1(byte[] shiftFov1) {
        this.shiftFov1 = shiftFov1;
    }

    @Override
    public byte[] getShiftFov2() {
        return shiftFov2;
    }

    @Override
    public void setShiftFov2(byte[] shiftFov2) {
        this.shiftFov2 = shiftFov2;
    }
}
