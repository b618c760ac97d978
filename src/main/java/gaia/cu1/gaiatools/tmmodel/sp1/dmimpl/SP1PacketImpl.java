/*
 * Holds a decoded star packet of type 1 as a plain mutable bean: one primary header and four
 * sample arrays, each stored by its setter and returned unchanged by its getter. Nothing is
 * computed or checked, and every field reads null until its setter runs.
 */
package gaia.cu1.gaiatools.tmmodel.sp1.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1PrimaryHeader;

/**
 * Bean of {@link SP1Packet}.
 */
public class SP1PacketImpl extends PacketRootImpl implements SP1Packet {

    /**
     * Fixed serial version: changing it stops packets serialized earlier from being read back.
     */
    private static final long serialVersionUID = 1L;

    private SP1PrimaryHeader primaryHeader;

    /**
     * The arrays are kept by reference, not copied, so the caller who set an array and any later
     * reader share it, and edits through one show in the other.
     */
    private int[] smData;

    private int[] afData;

    private int[] bpData;

    private int[] rpData;

    @Override
    public SP1PrimaryHeader getPrimaryHeader() {
        return primaryHeader;
    }

    @Override
    public void setPrimaryHeader(SP1PrimaryHeader primaryHeader) {
        this.primaryHeader = primaryHeader;
    }

    @Override
    public int[] getSmData() {
        return smData;
    }

    @Override
    public void setSmData(int[] smData) {
        this.smData = smData;
    }

    @Override
    public int[] getAfData() {
        return afData;
    }

    @Override
    public void setAfData(int[] afData) {
        this.afData = afData;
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
