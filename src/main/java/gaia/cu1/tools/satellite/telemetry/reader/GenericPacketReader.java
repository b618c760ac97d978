package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.PACKET_TYPE;

/**
 * Generic helper to read packets. TODO support all other packets
 *
 */
public class GenericPacketReader extends BasePacketReader {

    private ASDPacketReader asdPr;
    private SP123PacketReader sp123Pr;
    private SP45PacketReader sp45Pr;
    private SP6789PacketReader sp6789Pr;
    private SIFPacketReader sifPr;

    public GenericPacketReader() {
        super();
        asdPr = new ASDPacketReader();
        sp123Pr = new SP123PacketReader();
        sp45Pr = new SP45PacketReader();
        sp6789Pr = new SP6789PacketReader();
        sifPr = new SIFPacketReader();
    }

    /**
     * Create a TmBinaryBuffer from a packet and feed it to the required reader
     * returning the packet object
     * 
     * @param packet packet PAL Object
     * @return Tm packet object
     * @throws GaiaException problem reading the packet
     */
    public PacketRoot getPacket(Packet packet)
            throws GaiaException {

        TmBinaryBuffer tmBinPacket = new TmBinaryBuffer(packet.getContent());
        PacketRoot tmPkt = getPacket(tmBinPacket);
        // Leftover bits after a complete read are only logged, not treated as an error.
        if (tmBinPacket.getRemainingBits() > 0) {
            PACKET_TYPE packetType =
                PACKET_TYPE.getPacketType(tmPkt.getMainHeader().getPacketType());
            logger.warn("Found extra " + tmBinPacket.getRemainingBits() +
                    " bits processing " + packetType + " packet");
        }
        return tmPkt;
    }

    /**
     * Get a PAL Packet main header
     * @param packet Packet to process
     * @return New main header
     * @throws GaiaException Something went wrong
     */
    public MainHeader getMainHeader(Packet packet)
            throws GaiaException {

        TmBinaryBuffer tmBinPacket = new TmBinaryBuffer(packet.getContent());
        // This calls the base version directly, so the position stays after the header.
        MainHeader mh = super.getMainHeader(tmBinPacket);
        // Content shorter than packetLength already fails the cargo check in the base method, so
        // this warns only when the content is longer.
        if (tmBinPacket.getPacket().length != mh.getPacketLength()) {
            PACKET_TYPE packetType =
                PACKET_TYPE.getPacketType(mh.getPacketType());
            logger.warn("Found extra " + (tmBinPacket.getPacket().length - mh.getPacketLength()) * 8 +
                    " bits processing " + packetType + " packet");
        }
        return mh;
    }
    /**
     * Overridden to keep bit index
     */
    @Override
    public MainHeader getMainHeader(TmBinaryBuffer binPacket)
      throws GaiaException {
        // The bit index is restored so the header can be peeked; getPacket relies on this to learn
        // the type without consuming bytes.
        int bitIndex = binPacket.getBitIndex();
        MainHeader mh = super.getMainHeader(binPacket);
        binPacket.setBitIndex(bitIndex);
        return mh;
    }

    /**
     * Called to process a TM packet according to its packet type. Before this,
     * the packet type must be found out
     * 
     * @param binPacket the TM binary packet to process
     * @return a specific TM packet object if the type is supported
     * @throws GaiaException problem processing the packet either in parsing or
     *             in validation steps
     */
    public PacketRoot getPacket(TmBinaryBuffer binPacket)
            throws GaiaException {
        
        PacketRoot packet = null;
        int bitIndex = binPacket.getBitIndex();
        MainHeader mh = getMainHeader(binPacket);
        PACKET_TYPE packetType = PACKET_TYPE.getPacketType(mh.getPacketType());
        // This rewinds to where the call started, so the type-specific reader gets the buffer at
        // the start of the main header.
        binPacket.setBitIndex(bitIndex);
        switch (packetType) {
        case ASD1:
            packet = asdPr.getASD1Packet(binPacket);
            break;
        case ASD2:
            packet = asdPr.getASD2Packet(binPacket);
            break;
        case ASD3:
            packet = asdPr.getASD3Packet(binPacket);
            break;
        case ASD4:
            packet = asdPr.getASD4Packet(binPacket);
            break;
        case ASD5:
            packet = asdPr.getASD5Packet(binPacket);
            break;
        case ASD6:
            packet = asdPr.getASD6Packet(binPacket);
            break;
        case ASD7:
            packet = asdPr.getASD7Packet(binPacket);
            break;
        case SIF:
            packet = sifPr.getSIFPacket(binPacket);
            break;
        case SP1:
            packet = sp123Pr.getSP1Packet(binPacket);
            break;
        case SP2:
            packet = sp123Pr.getSP2Packet(binPacket);
            break;
        case SP3:
            packet = sp123Pr.getSP3Packet(binPacket);
            break;
        case SP4:
            packet = sp45Pr.getSP4Packet(binPacket);
            break;
        case SP5:
            packet = sp45Pr.getSP5Packet(binPacket);
            break;
        case SP6:
            packet = sp6789Pr.getSP6Packet(binPacket);
            break;
        case SP7:
            packet = sp6789Pr.getSP7Packet(binPacket);
            break;
        case SP8:
            packet = sp6789Pr.getSP8Packet(binPacket);
            break;
        case SP9:
            packet = sp6789Pr.getSP9Packet(binPacket);
            break;
        // Any type without a case here throws instead of returning null.
        default:
            throw new GaiaException("Packet type not yet implemented!");

        }
        return packet;
    }
}
