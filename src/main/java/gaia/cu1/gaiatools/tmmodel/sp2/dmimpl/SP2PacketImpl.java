package gaia.cu1.gaiatools.tmmodel.sp2.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2PrimaryHeader;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Bean of {@link SP2Packet}.
 */
public class SP2PacketImpl extends GaiaRootImpl implements SP2Packet {

    private static final long serialVersionUID = 1L;

    private SP2PrimaryHeader primaryHeader;

    @Override
    public SP2PrimaryHeader getPrimaryHeader() {
        return primaryHeader;
    }

    @Override
    public void setPrimaryHeader(SP2PrimaryHeader primaryHeader) {
        this.primaryHeader = primaryHeader;
    }
}
