package gaia.cu1.gaiatools.tmmodel.sp3.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3Packet;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3PrimaryHeader;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Bean of {@link SP3Packet}.
 */
public class SP3PacketImpl extends GaiaRootImpl implements SP3Packet {

    private static final long serialVersionUID = 1L;

    private SP3PrimaryHeader primaryHeader;

    @Override
    public SP3PrimaryHeader getPrimaryHeader() {
        return primaryHeader;
    }

    @Override
    public void setPrimaryHeader(SP3PrimaryHeader primaryHeader) {
        this.primaryHeader = primaryHeader;
    }
}
