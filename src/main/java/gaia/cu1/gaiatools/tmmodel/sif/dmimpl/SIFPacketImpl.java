package gaia.cu1.gaiatools.tmmodel.sif.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sif.dm.SIFPacket;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Bean of {@link SIFPacket}.
 */
public class SIFPacketImpl extends GaiaRootImpl implements SIFPacket {

    private static final long serialVersionUID = 1L;

    private byte[] mainHeader;

    private byte[] sifFrame;

    @Override
    public byte[] getMainHeader() {
        return mainHeader;
    }

    @Override
    public void setMainHeader(byte[] mainHeader) {
        this.mainHeader = mainHeader;
    }

    @Override
    public byte[] getSifFrame() {
        return sifFrame;
    }

    @Override
    public void setSifFrame(byte[] sifFrame) {
        this.sifFrame = sifFrame;
    }
}
