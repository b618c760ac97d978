/*
 * Bean for the main header that PacketRootImpl creates for each packet bean: file id, packet type
 * code, compression flag and packet length, each stored without validation.
 */
package gaia.cu1.gaiatools.tmmodel.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Bean of {@link MainHeader}.
 */
public class MainHeaderImpl extends GaiaRootImpl implements MainHeader {

    private static final long serialVersionUID = 1L;

    private short fileId;

    private byte packetType;

    /**
     * Zero marks an uncompressed packet according to the interface, so a new header reads as
     * uncompressed until this is set.
     */
    private byte compressionFlag;

    /**
     * Counts the main header itself, so the bytes that follow the header are this length minus the
     * header's size.
     */
    private int packetLength;

    @Override
    public short getFileId() {
        return fileId;
    }

    @Override
    public void setFileId(short fileId) {
        this.fileId = fileId;
    }

    @Override
    public byte getPacketType() {
        return packetType;
    }

    @Override
    public void setPacketType(byte packetType) {
        this.packetType = packetType;
    }

    @Override
    public byte getCompressionFlag() {
        return compressionFlag;
    }

    @Override
    public void setCompressionFlag(byte compressionFlag) {
        this.compressionFlag = compressionFlag;
    }

    @Override
    public int getPacketLength() {
        return packetLength;
    }

    @Override
    public void setPacketLength(int packetLength) {
        this.packetLength = packetLength;
    }
}
