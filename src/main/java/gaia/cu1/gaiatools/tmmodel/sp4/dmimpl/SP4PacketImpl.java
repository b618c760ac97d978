package gaia.cu1.gaiatools.tmmodel.sp4.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Bean of {@link SP4Packet}.
 */
public class SP4PacketImpl extends GaiaRootImpl implements SP4Packet {

    private static final long serialVersionUID = 1L;

    private long refAcquisitionTime;

    private byte ccdRow;

    private short ac;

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
}
