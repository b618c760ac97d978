package gaia.cu1.gaiatools.tmmodel.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The main header of a telemetry packet.
 */
public interface MainHeader extends GaiaRoot {

    short getFileId();

    void setFileId(short fileId);

    /** @return the packet type code (see PACKET_TYPE) */
    byte getPacketType();

    void setPacketType(byte packetType);

    /** @return 0 for a packet that is not compressed */
    byte getCompressionFlag();

    void setCompressionFlag(byte compressionFlag);

    /** @return the length of the packet, main header included [bytes] */
    int getPacketLength();

    void setPacketLength(int packetLength);
}
