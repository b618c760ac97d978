/*
 * Round-trips twenty random SIF packets through the simulator's encoding and full-packet wrapping,
 * decodes each from a SIF record and compares header, sub-packets and converted times, then checks
 * that a full packet with a changed first byte is refused.
 */
package gaia.cu1.tools.satellite.calibration.sif.test;

import gaia.cu1.mdb.cu1.rawdata.sif.dmimpl.SIFImpl;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifPkt;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.sif.SifSimulator;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * Random SIF packets survive encoding to a full telemetry packet and decoding back; a bad header is refused.
 */
public class SifSimulatorTest extends GaiaJunit4TestCase {

    @Test
    public void testRoundTrip() throws Exception {
        // The fixed seed gives the same packets on each run.
        SifSimulator simulator = new SifSimulator(7);
        for (int i = 0; i < 20; i++) {
            SifPkt pkt = simulator.getRandomSifPkt();
            SIFImpl sif = new SIFImpl();
            // Encodes to telemetry bytes, wraps them into a full packet and stores that as the
            // record's content.
            sif.setContent(SifSimulator.getFullPacketTelemetryBytes(SifSimulator.getTelemetryBytes(pkt)));
            sif.setObmtFirstSample(1000);
            sif.setObtFirstSample(980);
            SifPkt back = SifSimulator.getSifPkt(sif);
            // Beyond the simulator's own equality, the row and each sub-packet's data, address and
            // time are checked one by one.
            Assert.assertTrue(SifSimulator.equals(pkt, back));
            Assert.assertEquals(pkt.getCcdRow(), back.getCcdRow());
            Assert.assertEquals(pkt.getSubPackets(), back.getSubPacketsData().length);
            for (int j = 0; j < pkt.getSubPackets(); j++) {
                SifSubPkt s = pkt.getSubPacketsData()[j];
                SifSubPkt b = back.getSubPacketsData()[j];
                Assert.assertArrayEquals(s.getData(), b.getData());
                Assert.assertEquals(s.getDataAddress(), b.getDataAddress());
                Assert.assertEquals(s.getTime(), b.getTime());
            }
            // OBT to OBMT: (obt + 20) * 50 ns
            long obt = pkt.getSubPacketsData()[0].getTime();
            // getSifPktObmt decodes the same record with its sub-packet times converted to OBMT.
            Assert.assertEquals((obt + 20) * 50, SifSimulator.getSifPktObmt(sif).getSubPacketsData()[0].getTime());
        }
        byte[] full = SifSimulator.getFullPacketTelemetryBytes(SifSimulator.getTelemetryBytes(simulator.getRandomSifPkt()));
        // Byte 0 holds the file id, as the failure message says.
        full[0] = 1;
        try {
            SifSimulator.getTelemetryBytes(full);
            // The AssertionError from fail is not a GaiaException, so it passes the catch and
            // fails the test.
            Assert.fail("file id 1 accepted");
        } catch (GaiaException e) {
            // expected
        }
    }
}
