package gaia.cu1.gaiatools.tmmodel.sp1.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1PrimaryHeader;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Bean of {@link SP1Packet}.
 */
public class SP1PacketImpl extends GaiaRootImpl implements SP1Packet {

    private static final long serialVersionUID = 1L;

    private SP1PrimaryHeader primaryHeader;

    @Override
    public SP1PrimaryHeader getPrimaryHeader() {
        return primaryHeader;
    }

    @Override
    public void setPrimaryHeader(SP1PrimaryHeader primaryHeader) {
        this.primaryHeader = primaryHeader;
    }
}
