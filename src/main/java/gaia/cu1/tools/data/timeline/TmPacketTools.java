package gaia.cu1.tools.data.timeline;

import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD1;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD2;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD3;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD4;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD5;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD6;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD7;
import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF;
import gaia.cu1.mdb.cu1.rawdata.starpacket.dm.StarPacket;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.freehep.util.io.BitInputStream;

/**
 * This class provides a set of static methods to retrieve packet fields given a
 * Packet in input.
 *
 */
public class TmPacketTools {
    /** main packet header length */
    private final static int MAIN_PACKET_HEADER_LENGTH = 64;

    /**
     * Enum for packet type
     */
    enum PacketType {
        /** SIF type */
        SIF(0),
        /** SP1 type */
        SP1(1),
        /** SP2 type */
        SP2(2),
        /** SP3 type */
        SP3(3),
        /** SP4 type */
        SP4(4),
        /** SP5 type */
        SP5(5),
        /** SP6 type */
        SP6(6),
        /** SP7 type */
        SP7(7),
        /** SP8 type */
        SP8(8),
        /** SP9 type */
        SP9(9),
        /** ASD1 type */
        ASD1(33),
        /** ASD2 type */
        ASD2(34),
        /** ASD3 type */
        ASD3(35),
        /** ASD4 type */
        ASD4(36),
        /** ASD5 type */
        ASD5(37),
        /** ASD6 type */
        ASD6(38),
        /** ASD7 type */
        ASD7(39);

        /**
         * Wire value of the 6-bit type field that parseType reads. Values 10 to 32 and above 39
         * have no entry.
         */
        private int type;

        private PacketType(int type) {
            this.type = type;
        }

        /**
         *
         * Retrieve the packet type number.
         * @param packet packet from which read the packet type
         * @return the integer packet type
         * @throws IOException in case of packet format anomaly
         */
        public static int parseType(Packet packet) throws IOException {
            // Reads from the very start of the content: an 8-bit field, then the 6-bit type.
            try (ByteArrayInputStream bais = new ByteArrayInputStream(
                packet.getContent()); BitInputStream bis = new BitInputStream(bais)) {

                // The first 8 bits are the same byte that getFileId returns; they are read only to
                // move past it.
                bis.readUBits(8);
                // A 6-bit field always gives 0 to 63, so the cast to int cannot overflow.
                int type = (int) bis.readUBits(6);

                return type;
            }
        }

        /**
         * @param packet packet from which read the packet type
         * @return the PacketType enumeration entry
         * @throws IOException in case of packet format anomaly
         */
        public static PacketType fromPacket(Packet packet) throws IOException {
            int type = parseType(packet);

            // A linear scan is enough for 17 entries. A value with no matching entry leaves the
            // loop and fails below.
            for (PacketType pt : PacketType.values()) {
                if (pt.type == type) {
                    return pt;
                }
            }

            // An unknown type raises an IOException and never returns null, so callers need no
            // null check.
            throw new IOException("Wrong packet type value: " + type);
        }
    }

    /**
     * Private constructor to avoid instantiation.
     */
    private TmPacketTools() {
    }

    /**
     * Retrieves the file id from a Packet.
     * @param packet Packet object
     * @return the file id
     * @throws IOException in case of packet format anomaly
     */
    public static int getFileId(Packet packet) throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(packet.getContent());
            BitInputStream bis = new BitInputStream(bais)) {

            // The first byte of the content, always 0 to 255.
            int fileId = (int) bis.readUBits(8);

            return fileId;
        }
    }

    /**
     * Retrieves the packet type number from a Packet.
     * @param packet Packet object
     * @return the packet type number
     * @throws IOException in case of packet format anomaly
     */
    public static int getPacketTypeAsNumber(Packet packet) throws IOException {
        return PacketType.parseType(packet);
    }

    /**
     * Retrieves the packet type from a Packet.
     * @param packet Packet object
     * @return the packet type
     * @throws IOException in case of packet format anomaly
     */
    public static PacketType getPacketType(Packet packet) throws IOException {
        return PacketType.fromPacket(packet);
    }

    /**
     * Retrieves the OBMT value of the packet.
     * @param packet Packet object
     * @return the OBMT value
     * @throws IOException in case of unknown packet class
     */
    public static long getObmt(Packet packet) throws IOException {
        // This dispatches on the Java class, not on the type bits in the content. A Packet
        // subclass not listed here fails instead of returning a default time.
        if (packet instanceof StarPacket) {
            return ((StarPacket) packet).getRefAcqTimeObmt();
        } else if (packet instanceof ASD1) {
            return ((ASD1) packet).getUpdateTimeObmt();
        } else if (packet instanceof ASD2) {
            return ((ASD2) packet).getPrescanTimeObmt();
        } else if (packet instanceof ASD3) {
            return ((ASD3) packet).getHrlrTimeObmt();
        } else if (packet instanceof ASD4) {
            return ((ASD4) packet).getCounterTimeObmt();
        } else if (packet instanceof ASD5) {
            return ((ASD5) packet).getRefTimeObmt();
        } else if (packet instanceof ASD6) {
            return ((ASD6) packet).getGateTimeObmt();
        } else if (packet instanceof ASD7) {
            return ((ASD7) packet).getReferenceTimeObmt();
        } else if (packet instanceof SIF) {
            return ((SIF) packet).getObmtFirstSample();
        } else {
            throw new IOException("Unknown packet class: " + packet.getClass().getName());
        }
    }

    /**
     * Retrieves the VPU number from a packet.
     * @param packet Packet object
     * @return the VPU number
     * @throws IOException in case of packet format anomaly
     */
    public static int getVpuNumber(Packet packet) throws IOException {
        // This dispatches on the type bits in the content, not on the Java class as getObmt does.
        // The layouts read below depend on that type.
        PacketType pType = getPacketType(packet);

        switch (pType) {
            case SP1:

            case SP2:

            case SP3:

            case SP6:

            case SP7:

            case SP8:
                // These cases fall through because the six types share one layout, with the 3-bit
                // WEN at the same offset.
                return extractVpuNumberForSP123678(packet);
            case SP4:

            case SP5:
                return extractVpuNumberForSP45(packet);
            case SP9:
                return extractVpuNumberForSP9(packet);
            case ASD1:

            case ASD3:

            case ASD4:

            case ASD6:
                return extractVpuNumberForASD1346(packet);
            case ASD2:
                return extractVpuNumberForASD2(packet);
            case ASD5:
                return extractVpuNumberForASD5(packet);
            case ASD7:
                return extractVpuNumberForASD7(packet);
            case SIF:
                return extractVpuNumberForSIF(packet);
            // Unreachable while every enum entry has a case above. Java still needs it, because
            // the method has no return after the switch.
            default:
                throw new IOException("Unexpected PacketType: " + pType);
        }
    }

    /**
     * Helper method to extract the VPU number for the
     * SP1/SP2/SP3/SP6/SP7/SP8 packet type.
     * @param packet Packet object
     * @return the VPU number
     * @throws IOException in case of packet format anomaly
     */
    private static int extractVpuNumberForSP123678(Packet packet) throws IOException {
        // The skip works on the underlying stream only because bis has not read anything yet.
        // Skipping after the first readUBits would desynchronise the two streams.
        try (ByteArrayInputStream bais = new ByteArrayInputStream(packet.getContent());
            BitInputStream bis = new BitInputStream(bais)) {

            // skip first 8 bytes
            bais.skip(8L);

            // OBMT
            bis.readUBits(64);

            // DST
            bis.readUBits(2);

            // PRI
            bis.readUBits(2);

            // PID
            bis.readUBits(12);

            // WEN
            int wen = (int) bis.readUBits(3);

            // Offset: 8 skipped bytes (64 bits), plus 64 OBMT bits, plus 2+2+12 = bit 144, the
            // start of byte 18. The 3 bits give 0 to 7.
            return wen;
        }
    }

    /**
     * Helper method to extract the VPU number for the SP4/SP5 packet type.
     * @param packet Packet object
     * @return the VPU number
     * @throws IOException in case of packet format anomaly
     */
    private static int extractVpuNumberForSP45(Packet packet) throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(packet.getContent());
            BitInputStream bis = new BitInputStream(bais)) {

            // skip first 8 bytes
            bais.skip(8L);

            // OBMT
            bis.readUBits(64);

            // One bit sits between OBMT and the VPU number, so the VPU field starts at bit 129.
            bis.readUBits(1);

            int vpuNumber = (int) bis.readUBits(3);

            return vpuNumber;
        }
    }

    /**
     * Helper method to extract the VPU number for the SP9 packet type.
     * @param packet Packet object
     * @return the VPU number
     * @throws IOException in case of packet format anomaly
     */
    private static int extractVpuNumberForSP9(Packet packet) throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(packet.getContent());
            // 3 bits after the OBMT and DST fields
            BitInputStream bis = new BitInputStream(bais)) {

            // skip first 8 bytes
            bais.skip(8L);

            // OBMT
            bis.readUBits(64);

            // DST
            bis.readUBits(2);

            // Offset: 64 + 64 + 2 = bit 130.
            int vpuNumber = (int) bis.readUBits(3);

            return vpuNumber;
        }
    }

    /**
     * Helper method to extract the VPU number for the
     * ASD1/ASD3/ASD4/ASD6 packet type.
     * @param packet Packet object
     * @return the VPU number
     * @throws IOException in case of packet format anomaly
     */
    private static int extractVpuNumberForASD1346(Packet packet) throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(packet.getContent());
            // 3 bits after 64 bits OBMT
            BitInputStream bis = new BitInputStream(bais)) {

            // skip first 8 bytes
            bais.skip(8L);

            // OBMT
            bis.readUBits(64);

            // Starts right after OBMT at bit 128, which is byte-aligned at byte 16.
            int vpuNumber = (int) bis.readUBits(3);

            return vpuNumber;
        }
    }

    /**
     * Helper method to extract the VPU number for the ASD2 packet type.
     * @param packet Packet object
     * @return the VPU number
     * @throws IOException in case of packet format anomaly
     */
    private static int extractVpuNumberForASD2(Packet packet) throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(packet.getContent());
            BitInputStream bis = new BitInputStream(bais)) {

            // skip first 8 bytes
            bais.skip(8L);

            // OBMT
            bis.readUBits(64);

            // Xp
            bis.readUBits(16);

            // OM
            bis.readUBits(16);

            // VPU info
            int vpuNumber = (int) bis.readUBits(3);

            // Offset: 64 + 64 + 16 + 16 = bit 160, the start of byte 20.
            return vpuNumber;
        }
    }

    /**
     * Helper method to extract the VPU number for the ASD5 packet type.
     * @param packet Packet object
     * @return the VPU number
     * @throws IOException in case of packet format anomaly
     */
    private static int extractVpuNumberForASD5(Packet packet) throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(packet.getContent());
            // 21 bits after OBMT
            BitInputStream bis = new BitInputStream(bais)) {

            // skip first 8 bytes
            bais.skip(8L);

            // OBMT
            bis.readUBits(64);

            // These 21 bits are skipped together, which puts the VPU number at bit 64 + 64 + 21 =
            // 149.
            bis.readUBits(21);

            int vpuNumber = (int) bis.readUBits(3);

            return vpuNumber;
        }
    }

    /**
     * Helper method to extract the VPU number for the ASD7 packet type.
     * @param packet Packet object
     * @return the VPU number
     * @throws IOException in case of packet format anomaly
     */
    private static int extractVpuNumberForASD7(Packet packet) throws IOException {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(packet.getContent());
            BitInputStream bis = new BitInputStream(bais)) {

            // skip first 8 bytes
            bais.skip(8L);

            // OBMT
            bis.readUBits(64);

            // CTDAH
            bis.readUBits(2);

            // RTDA
            bis.readUBits(7);

            // RDTB
            bis.readUBits(8);

            // Offset: 64 + 64 + 2 + 7 + 8 = bit 145.
            int vpuNumber = (int) bis.readUBits(3);

            return vpuNumber;
        }
    }

    /**
     * Helper method to extract the VPU number for the SIF packet type.
     * @param packet Packet object
     * @return the VPU number, always 0
     * @throws IOException in case of packet format anomaly
     */
    private static int extractVpuNumberForSIF(Packet packet) throws IOException {
        // The content is never read for SIF, so a SIF packet of any length gives 0 here.
        return 0;
    }
}
