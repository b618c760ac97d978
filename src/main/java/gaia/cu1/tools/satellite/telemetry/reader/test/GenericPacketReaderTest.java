/*
 * Builds telemetry bytes bit by bit and checks that GenericPacketReader decodes them back. Calls
 * to f queue width/value pairs in the shared fields list. packet then prepends a 32-bit main
 * header and the 32-bit synchro word, writes everything most significant bit first, clears the
 * list and pads or cuts to the declared length. Each packet call therefore consumes exactly the
 * fields queued since the previous one. testStream concatenates seven packets and decodes them in
 * sequence; testInvalidPackets expects a GaiaException for each of three corrupt ones.
 */
package gaia.cu1.tools.satellite.telemetry.reader.test;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD1Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD5Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD7Packet;
import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.gaiatools.tmmodel.sif.dm.SIFPacket;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;
import gaia.cu1.gaiatools.tmmodel.sp9.dm.SP9Packet;
import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.reader.GenericPacketReader;
import gaia.cu1.tools.satellite.telemetry.reader.TmBinaryBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.freehep.util.io.BitOutputStream;
import org.junit.Assert;
import org.junit.Test;

/**
 * Encodes packets of several types in the layout of conf/tmcodec.properties (main header with file id 249, synchro
 * word, fields) and decodes them with {@link GenericPacketReader}.
 */
public class GenericPacketReaderTest extends Assert {

    /**
     * Fixed seed, so the sample arrays repeat on every run.
     */
    private final Random random = new Random(7);

    /**
     * Pending fields as {bit width, value}, in write order; emptied by each packet call.
     */
    private final List<long[]> fields = new ArrayList<>();

    /** Adds fields of a number of bits */
    private GenericPacketReaderTest f(int bits, long... values) {
        for (long v : values) {
            fields.add(new long[] { bits, v });
        }
        return this;
    }

    /**
     * Uniform values in [0, 2^bits), so a 16-bit sample fits both its field width and an int.
     */
    private long[] samples(int n, int bits) {
        return random.longs(n, 0, 1L << bits).toArray();
    }

    private static int[] ints(long[] values) {
        return Arrays.stream(values).mapToInt(v -> (int) v).toArray();
    }

    /** @return the packet of the added fields, after its header and synchro word, padded to its length */
    private byte[] packet(int type, int length, long syncWord) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BitOutputStream out = new BitOutputStream(bytes);
        // Header of 8+6+1+17 = 32 bits: file id 249, packet type, a 1-bit field left at 0 and the
        // length in bytes, then the 32-bit synchro word, so fields start at byte 8.
        long[][] header = { { 8, 249 }, { 6, type }, { 1, 0 }, { 17, length }, { 32, syncWord } };
        fields.addAll(0, Arrays.asList(header));
        for (long[] field : fields) {
            out.writeUBits(field[1], (int) field[0]);
        }
        out.close();
        fields.clear();
        // Arrays.copyOf pads with zero bytes up to length, so each packet ends on its declared
        // length even when its fields end mid-byte.
        return Arrays.copyOf(bytes.toByteArray(), length);
    }

    private byte[] packet(int type, int length) throws IOException {
        return packet(type, length, 0x47616961L);
    }

    @Test
    public void testStream() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        long[] frame = samples(8192, 8);
        // SIF frame: the 8-byte header plus 8192 one-byte samples gives exactly 8200 bytes.
        stream.write(f(8, frame).packet(0, 8200));
        // SP1 of G class 2: SM class 1 (60 samples), AF class 1 (126), XP class 1 (60 + 60)
        long[] sm = samples(60, 16), af = samples(126, 16), bp = samples(60, 16), rp = samples(60, 16);
        // 64+16+3 header bits plus 306 samples of 16 bits make 4979 bits, 622.375 bytes; with the
        // 8-byte header that rounds up to 631.
        byte[] sp1 = f(64, 0x123456789AL).f(16, 1735).f(3, 5).f(16, sm).f(16, af).f(16, bp).f(16, rp).packet(1, 631);
        stream.write(sp1);
        long[] bam = samples(1000, 16);
        // 64+1+3+12 + 1000×16 = 16080 bits = 2010 bytes, plus 8 gives 2018 exactly.
        stream.write(f(64, 1262304000000000L).f(1, 1).f(3, 2).f(12, 600).f(16, bam).packet(4, 2018));
        byte[] shifts = { -3, 5, 0, -128, 127, 1, -1, 2, -2, 9 };
        // Signed bytes are written as their low 8 bits, e.g. -3 as 253, and must come back as -3.
        stream.write(f(64, 42).f(3, 7).f(8, ints8(shifts)).f(8, ints8(shifts)).packet(33, 37));
        // 0xFFFFFFFE and 0x7FFFFFFF in 32 bits must read back as -2 and Integer.MAX_VALUE,
        // checking two's complement decoding.
        stream.write(f(64, 43).f(5, 3).f(16, 0).f(3, 4).f(32, 1, 0xFFFFFFFEL, 0x7FFFFFFF).packet(37, 31));
        stream.write(f(64, 44).f(8, -5 & 0xFF, 100).f(1, 0).f(3, 1).packet(39, 19));
        stream.write(f(64, 45).packet(9, 17));

        byte[] bytes = stream.toByteArray();
        GenericPacketReader reader = new GenericPacketReader();
        TmBinaryBuffer buf = new TmBinaryBuffer(bytes);
        List<PacketRoot> packets = new ArrayList<>();
        while (buf.getRemainingBytes() > 0) {
            // Each pass must consume exactly one packet: getMainHeader leaves the cursor in place,
            // getPacket moves it by the packet's length in bytes.
            int start = buf.getByteIndex();
            MainHeader mh = reader.getMainHeader(buf);
            assertEquals(start, buf.getByteIndex());
            PacketRoot packet = reader.getPacket(buf);
            assertEquals(start + mh.getPacketLength(), buf.getByteIndex());
            assertEquals(1197566305, packet.getSynchroWord());
            assertEquals(249, packet.getMainHeader().getFileId());
            assertTrue(reader.isPacketSizeValid(packet));
            packets.add(packet);
        }
        assertEquals(7, packets.size());

        assertArrayEquals(ints8(((SIFPacket) packets.get(0)).getSifFrame()), frame);
        SP1Packet p1 = (SP1Packet) packets.get(1);
        assertEquals(1, p1.getMainHeader().getPacketType());
        assertEquals(631, p1.getMainHeader().getPacketLength());
        assertEquals(0x123456789AL, p1.getPrimaryHeader().getRefAcquisitionTime());
        assertEquals(5, p1.getPrimaryHeader().getCcdRow());
        assertEquals(1735, p1.getPrimaryHeader().getAc());
        assertArrayEquals(ints(sm), p1.getSmData());
        assertArrayEquals(ints(af), p1.getAfData());
        assertArrayEquals(ints(bp), p1.getBpData());
        assertArrayEquals(ints(rp), p1.getRpData());
        SP4Packet p4 = (SP4Packet) packets.get(2);
        assertEquals(1262304000000000L, p4.getRefAcquisitionTime());
        assertEquals(1, p4.getSwitchCmdAck());
        assertEquals(2, p4.getCcdRow());
        assertEquals(600, p4.getAc());
        assertArrayEquals(ints(bam), p4.getBamData());
        ASD1Packet a1 = (ASD1Packet) packets.get(3);
        assertEquals(7, a1.getCcdRow());
        assertArrayEquals(shifts, a1.getShiftFov1());
        assertArrayEquals(shifts, a1.getShiftFov2());
        ASD5Packet a5 = (ASD5Packet) packets.get(4);
        assertEquals(3, a5.getNbSequences());
        assertArrayEquals(new int[] { 1, -2, Integer.MAX_VALUE }, a5.getSequences());
        ASD7Packet a7 = (ASD7Packet) packets.get(5);
        assertEquals(44, a7.getReferenceTime());
        assertEquals(-5, a7.getRefXpOffset());
        assertEquals(100, a7.getRefRvsOffset());
        assertEquals(0, a7.getObjects().length);
        assertEquals(45, ((SP9Packet) packets.get(6)).getRefAcquisitionTime());

        // Decoding also works from a raw-data Packet holding the same bytes as its content.
        Packet raw = new PacketImpl();
        raw.setContent(sp1);
        assertEquals(631, reader.getMainHeader(raw).getPacketLength());
        assertArrayEquals(ints(af), ((SP1Packet) reader.getPacket(raw)).getAfData());
    }

    private static long[] ints8(byte[] values) {
        long[] longs = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            // Masks to 0..255 so a byte becomes the unsigned value the bit writer expects, and SIF
            // frame bytes compare with unsigned samples.
            longs[i] = values[i] & 0xFF;
        }
        return longs;
    }

    @Test
    public void testInvalidPackets() throws Exception {
        GenericPacketReader reader = new GenericPacketReader();
        // a wrong synchro word, a length that SP9 does not have, a length longer than the content
        for (byte[] bytes : new byte[][] { f(64, 1).packet(9, 17, 0x47616960L), f(64, 1).packet(9, 20),
            Arrays.copyOf(f(64, 1).packet(9, 17), 12) }) {
            try {
                reader.getPacket(new TmBinaryBuffer(bytes));
                fail("No exception for " + Arrays.toString(bytes));
            } catch (GaiaException e) {
                // expected
            }
        }
    }
}
