package gaia.cu1.tools.data.timeline.test;

import gaia.cu1.mdb.cu1.rawdata.starpacket.dmimpl.StarPacketImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.AstroObservationImpl;
import gaia.cu1.tools.data.timeline.TimeCorrelator;
import gaia.cu1.tools.data.timeline.TmPacketTools;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;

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
}
