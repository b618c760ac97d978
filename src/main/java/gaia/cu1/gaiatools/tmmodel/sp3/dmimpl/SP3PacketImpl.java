/*
 * Holds a decoded star packet of type 3 as a mutable bean: one primary header and the BP and RP
 * sample arrays, each kept exactly as set. Nothing is validated, and unset fields read null.
 */
package gaia.cu1.gaiatools.tmmodel.sp3.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3Packet;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3PrimaryHeader;

/**
 * Bean of {@link SP3Packet}.
 */
public class SP3PacketImpl extends PacketRootImpl implements SP3Packet {

    private static final long serialVersionUID = 1L;

    private SP3PrimaryHeader primaryHeader;

    /**
     * Shared by reference with the caller: no copy is made on set or on get, so edits to the array
     * show through the packet.
     */
    private int[] bpData;

    private int[] rpData;

    @Override
    public SP3PrimaryHeader getPrimaryHeader() {
        return primaryHeader;
    }

    @Override
    public void setPrimaryHeader(SP3PrimaryHeader primaryHeader) {
        this.primaryHeader = primaryHeader;
    }

    @Override
    public int[] getBpData() {
        return bpData;
    }

    @Override
    public void setBpData(int[] bpData) {
        this.bpData = bpData;
    }

    @Override
    public int[] getRpData() {
        return rpData;
    }

    @Override
    public void setRpData(int[] rpData) {
        this.rpData = rpData;
    }
}
