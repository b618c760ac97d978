package gaia.cu1.gaiatools.tmmodel.sif.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A decoded service interface function packet.
 */
public interface SIFPacket extends GaiaRoot {

    /** The main header bytes */
    byte[] getMainHeader();

    void setMainHeader(byte[] mainHeader);

    /** The frame of samples */
    byte[] getSifFrame();

    void setSifFrame(byte[] sifFrame);
}
