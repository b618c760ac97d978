package gaia.cu1.gaiatools.tmmodel.sif.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * A decoded service interface function packet.
 */
public interface SIFPacket extends PacketRoot {

    /** The frame of samples */
    byte[] getSifFrame();

    void setSifFrame(byte[] sifFrame);
}
