package gaia.cu1.tools.data.timeline.test;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;
import gaia.cu1.mdb.cu1.rawdata.starpacket.dmimpl.StarPacketImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.AstroObservationImpl;
import gaia.cu1.tools.data.timeline.TimeCorrelator;
import gaia.cu1.tools.data.timeline.TmPacketTools;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.satellite.telemetry.reader.GenericPacketReader;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Test;

/**
 * Fields of raw packets (file id, type, VPU number, OBMT) and the times of records on the time line.
 */
public class TmPacketToolsTest {

    @Test
    public void testFieldsAndTimes() throws Exception {
        StarPacketImpl p = new StarPacketImpl();
        byte[] content = new byte[24];
        content[0] = (byte) 200;
        content[1] = 1 << 2; // SP1
        content[18] = (byte) (5 << 5); // VPU 5 at bit 144
        p.setContent(content);
        p.setRefAcqTimeObmt(123456789L);
        Assert.assertEquals(200, TmPacketTools.getFileId(p));
        Assert.assertEquals(1, TmPacketTools.getPacketTypeAsNumber(p));
        Assert.assertEquals("SP1", String.valueOf((Object) TmPacketTools.getPacketType(p)));
        Assert.assertEquals(5, TmPacketTools.getVpuNumber(p));
        content[1] = 4 << 2; // SP4: VPU at bit 129
        content[16] = 3 << 4;
        Assert.assertEquals(3, TmPacketTools.getVpuNumber(p));
        Assert.assertEquals(123456789L, TmPacketTools.getObmt(p));
        Assert.assertArrayEquals(new long[] { 50 * 123456789L }, TimeCorrelator.getTime(p));

        AstroObservationImpl obs = new AstroObservationImpl();
        long af1Obmt50 = 0x123456789000L;
        obs.setTransitId(TransitIdParser.generateTransitId(af1Obmt50, (byte) 1, (byte) 3, (short) 100));
        Assert.assertArrayEquals(new long[] { 50 * af1Obmt50 }, TimeCorrelator.getTime(obs));
        Assert.assertTrue(TimeCorrelator.getTransitRelated(obs));
        Assert.assertFalse(TimeCorrelator.getObmtRangeRelated(obs));
    }

    /**
     * For each packet type SP1-SP9 and ASD1-ASD7, a packet of its first length encoded in the layout of
     * conf/tmcodec.properties (fields in the order of the file, all 0 but the CCD row) gives its CCD row as the VPU
     * number, and the same row from the packet reader.
     */
    @Test
    public void testVpuNumberIsCcdRowOfCodec() throws Exception {
        List<String> codec = Files.readAllLines(Paths.get("conf/tmcodec.properties"));
        GenericPacketReader reader = new GenericPacketReader();
        for (int i = 0; i < 16; i++) {
            String name = i < 9 ? "SP" + (i + 1) : "ASD" + (i - 8);
            byte row = (byte) (i % 7 + 1);
            int length = 0;
            int bit = 64; // after the main header and the synchro word
            int rowBit = -1;
            for (String line : codec) {
                Matcher m = Pattern.compile(".*\\.dm\\." + name + "(Packet|PrimaryHeader)(\\.\\w+)? = \\d+ (\\d+)B?.*")
                    .matcher(line);
                if (m.matches() && m.group(2) == null) {
                    length = Integer.parseInt(m.group(3));
                } else if (m.matches() && !m.group(2).equals(".synchroWord")) {
                    rowBit = m.group(2).equals(".ccdRow") ? bit : rowBit;
                    bit += Integer.parseInt(m.group(3));
                }
            }
            byte[] content = new byte[length];
            put(content, 8, 6, i < 9 ? i + 1 : i + 24);
            put(content, 15, 17, length);
            put(content, 32, 32, 0x47616961L);
            if (rowBit >= 0) {
                put(content, rowBit, 3, row);
            }
            PacketImpl p = new PacketImpl();
            p.setContent(content);
            Assert.assertEquals(name, row, TmPacketTools.getVpuNumber(p));
            PacketRoot decoded = reader.getPacket(p);
            Object fields = i < 3 ? decoded.getClass().getMethod("getPrimaryHeader").invoke(decoded) : decoded;
            Assert.assertEquals(name, row, ((Number) fields.getClass().getMethod("getCcdRow").invoke(fields)).intValue());
        }
    }

    /** Writes the bits of a value from a bit position, most significant first */
    private static void put(byte[] bytes, int bit, int bits, long value) {
        for (int i = 0; i < bits; i++) {
            bytes[(bit + i) >> 3] |= (value >> (bits - 1 - i) & 1) << (7 - ((bit + i) & 7));
        }
    }
}
