/*
 * Bean for a service interface function packet: one raw byte frame, stored by reference and null
 * until set, plus the inherited main header and synchro word.
 */
package gaia.cu1.gaiatools.tmmodel.sif.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sif.dm.SIFPacket;

/**
 * Bean of {@link SIFPacket}.
 */
public class SIFPacketImpl extends PacketRootImpl implements SIFPacket {

    private static final long serialVersionUID = 1L;

    private byte[] sifFrame;

    @Override
    public byte[] getSifFrame() {
        return sifFrame;
    }

    @Override
    public void setSifFrame(byte[] sifFrame) {
        this.sifFrame = sifFrame;
    }
}
