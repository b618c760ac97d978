/*
 * Holds the only two decoded values of a type 7 star packet, the acquisition time and the CCD row,
 * as a mutable bean with plain accessors. Both read 0 until set.
 */
package gaia.cu1.gaiatools.tmmodel.sp7.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp7.dm.SP7Packet;

/**
 * Bean of {@link SP7Packet}.
 */
public class SP7PacketImpl extends PacketRootImpl implements SP7Packet {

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
