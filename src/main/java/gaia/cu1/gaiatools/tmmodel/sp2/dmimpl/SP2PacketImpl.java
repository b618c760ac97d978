/*
 * Holds a decoded star packet of type 2 as a mutable bean: one primary header and three RVS sample
 * arrays, stored and returned as given with no checks. Each field reads null until it is set.
 */
package gaia.cu1.gaiatools.tmmodel.sp2.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2PrimaryHeader;

/**
 * Bean of {@link SP2Packet}.
 */
public class SP2PacketImpl extends PacketRootImpl implements SP2Packet {

    private static final long serialVersionUID = 1L;

    private SP2PrimaryHeader primaryHeader;

    /**
     * The arrays are kept by reference, not copied: the caller who set an array and any reader of
     * it share one object, so a change made through either shows in the other.
     */
    private int[] rvs1Data;

    private int[] rvs2Data;

    private int[] rvs3Data;

    @Override
    public SP2PrimaryHeader getPrimaryHeader() {
        return primaryHeader;
    }

    @Override
    public void setPrimaryHeader(SP2PrimaryHeader primaryHeader) {
        this.primaryHeader = primaryHeader;
    }

    @Override
    public int[] getRvs1Data() {
        return rvs1Data;
    }

    @Override
    public void setRvs1Data(int[] rvs1Data) {
        this.rvs1Data = rvs1Data;
    }

    @Override
    public int[] getRvs2Data() {
        return rvs2Data;
    }

    @Override
    public void setRvs2Data(int[] rvs2Data) {
        this.rvs2Data = rvs2Data;
    }

    @Override
    public int[] getRvs3Data() {
        return rvs3Data;
    }

    @Override
    public void setRvs3Data(int[] rvs3Data) {
        this.rvs3Data = rvs3Data;
    }
}
