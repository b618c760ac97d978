/*
 * Holds the only two decoded values of a type 5 star packet, the acquisition time and the CCD row,
 * as a mutable bean with plain accessors. Both read 0 until set.
 */
package gaia.cu1.gaiatools.tmmodel.sp5.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp5.dm.SP5Packet;

/**
 * Bean of {@link SP5Packet}.
 */
public class SP5PacketImpl extends PacketRootImpl implements SP5Packet {

    private static final long serialVersionUID = 1L;

    private long refAcquisitionTime;

    /**
     * Stored as passed, with no range check against 1 to 7.
     */
    private byte ccdRow;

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
}
