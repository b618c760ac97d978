/*
 * Checks TransitIdParser against independent expectations: packing an OBMT value, FOV, CCD row and
 * AC coordinate into one 59-bit transit id and reading each field back, rebuilding the AF1 time
 * from observation objects, mapping a time range to a transit-id range, default ids from space
 * packets and the text form. setUp works out from the shared static ranges and steps how many
 * combinations testGenerateTransitId will visit, and fails before every test if that count reaches
 * MAX_TESTS. The packed layout is cross-checked against a string-based bit builder, so the parser
 * and that builder must agree bit for bit.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1PrimaryHeaderImpl;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dmimpl.SP2PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp2.dmimpl.SP2PrimaryHeaderImpl;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3Packet;
import gaia.cu1.gaiatools.tmmodel.sp3.dmimpl.SP3PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp3.dmimpl.SP3PrimaryHeaderImpl;
import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.SpectroObservation;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.AstroObservationImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.PhotoObservationImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.SpectroObservationImpl;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.ObmtUtils;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This test class contains test for the transit-id and some tests for the
 * creation of the Observation objects in CU3.
 */
public class TransitIdParserTest extends Assert {
	private static final Logger LOGGER = LoggerFactory
	    .getLogger(TransitIdParserTest.class);

	private static final int BIN_BASE = 2;
	/**
	 * Keeps the low 12 bits of an OBMT value, the part left out of the transit id and passed back
	 * separately as the residual.
	 */
	private static final int RESIDUAL_MASK = 4095;

	private static final int MAX_TESTS = 10000000;
	/**
	 * Bit counts the string builder trims: the 12 low OBMT bits are dropped, then the first 10
	 * characters of the 64-bit string, which leaves 42 OBMT bits; FOV keeps 2 of 8 bits, CCD row 3
	 * of 8 and AC 12 of 16, 59 bits in all.
	 */
	private static final int LSB_OBMT_MASK = 12;
	private static final int MSB_OBMT_MASK = 10;
	private static final int MSB_FOV_MASK = 6;
	private static final int MSB_CCD_ROW_MASK = 5;
	private static final int MSB_AC_MASK = 4;

	/**
	 * The upper bound is 2^54 - 1, the largest value whose bits 12 to 53 fit the 42-bit field with
	 * the 12-bit residual below; the step is just under a hundredth of the range, so the loop
	 * visits 101 values, 0 to 100 steps.
	 */
	private static long maximumObmt = 18014398509481983L;
	private static long minimumObmt = 0L;
	private static long stepObmt = 180143985094778L;

	private static byte maximumFov = 3;
	private static byte minimumFov = 0;
	private static byte stepFov = 1;

	/**
	 * Rows 1 to 7 fit the 3-bit CCD row field.
	 */
	private static byte maximumCcdRow = 7;
	private static byte minimumCcdRow = 1;
	private static byte stepCcdRow = 1;

	/**
	 * Stepping by 21 visits 0 to 2100, 101 values, all below 4096 and so within the 12-bit AC
	 * field.
	 */
	private static short maximumAc = 2112;
	private static short minimumAc = 0;
	private static short stepAc = 21;

	/**
	 * Executed before each test. Logs the tested ranges and fails if the total
	 * number of combinations is excessive.
	 */
	@Before
	public void setUp() throws Exception {
		// Each count is ceil((max - min + 1) / step): 2^54 divided by the OBMT step is just over
		// 100, giving 101; FOV gives 4, CCD row 7 and AC ceil(2113 / 21) = 101.
		int numObmt = (int) Math.ceil((double) (maximumObmt - minimumObmt + 1L) / stepObmt);
		LOGGER.info("Obmt Range is: [" + minimumObmt + ", " + maximumObmt
		    + "]. Step: " + stepObmt + ". Tests: " + numObmt);

		int numFov = (int) Math.ceil((maximumFov - minimumFov + 1d) / stepFov);
		LOGGER.info("Fov Range is: [" + minimumFov + ", " + maximumFov + "]. Step: "
		    + stepFov + ". Tests: " + numFov);

		int numCcdRow = (int) Math.ceil((maximumCcdRow - minimumCcdRow + 1d)
		    / stepCcdRow);
		LOGGER.info("CcdRow Range is: [" + minimumCcdRow + ", " + maximumCcdRow
		    + "]. Step: " + stepCcdRow + ". Tests: " + numCcdRow);

		int numAc = (int) Math.ceil((maximumAc - minimumAc + 1d) / stepAc);
		LOGGER.info("Ac Range is: [" + minimumAc + ", " + maximumAc + "]. Step: "
		    + stepAc + ". Tests: " + numAc);

		// With the current settings this is 101 * 4 * 7 * 101 = 285628 combinations.
		int numTransitIds = numObmt * numFov * numCcdRow * numAc;

		if (numTransitIds < MAX_TESTS) {
			LOGGER.info("A Total of " + numTransitIds
			    + " tests are going to be done in TransitIdParser");
		} else {
			LOGGER.error("Excesive number of TransitIdParser tests. Review properties!");
			// Failing in a @Before method makes each test in the class fail before its body runs.
			fail();
		}
	}

	/**
	 * Tests the retrieval of default values when generating a Transit Ids from
	 * SpacePackets.
	 */
	@Test
	public void testGenerationFromSP() {
		SP1Packet sp1 = new SP1PacketImpl();
		sp1.setPrimaryHeader(new SP1PrimaryHeaderImpl());
		// With a bare primary header and a second argument of 0, each of the three packet types is
		// expected to give transit id 0.
		assertEquals(0l, TransitIdParser.getTransitId(sp1, 0));

		SP2Packet sp2 = new SP2PacketImpl();
		sp2.setPrimaryHeader(new SP2PrimaryHeaderImpl());
		assertEquals(0l, TransitIdParser.getTransitId(sp2, 0));

		SP3Packet sp3 = new SP3PacketImpl();
		sp3.setPrimaryHeader(new SP3PrimaryHeaderImpl());
		assertEquals(0l, TransitIdParser.getTransitId(sp3, 0));
	}

	/**
	 * Tests the retrieval of AF1 OBMT and transit Id from Observation objects.
	 */
	@Test
	public void testGenerationFromObs() {
		// Unseeded, so each run samples different times.
		Random rand = new Random();
		for (int sample = 0; sample < 50; sample++) {
			// Picks af1Obmt50 up to about 8.8e10; af1Obmt, 50 times that value, is what getAf1Obmt
			// must return.
			long af1Obmt50 = Math.round(rand.nextDouble() * 4.398046511103E12 / 50d);
			long af1Obmt = af1Obmt50 * 50l;
			// FOV, CCD row and AC are zero, so only the OBMT bits are set in the id.
			long transitId = TransitIdParser.generateTransitId(af1Obmt50, (byte) 0,
			    (byte) 0, (short) 0);
			// The mask 0x3ffffffffff000 keeps bits 12 to 53, so the subtraction leaves the low 12
			// bits (0 to 4095), which fit a short; for example 5000 & mask = 4096, giving
			// resRefTime 904.
			short resRefTime = (short) (af1Obmt50 - (af1Obmt50 & 0x3ffffffffff000L));

			LOGGER.info("Testing af1Obmt: " + "OBT: " + af1Obmt50 + ", transitId: "
			    + transitId + ", resRefTime: " + resRefTime);

			AstroObservation ao = new AstroObservationImpl();
			ao.setTransitId(transitId);
			ao.setResRefTime(resRefTime);
			// getAf1Obmt50 must rebuild the full value from the id's OBMT field plus resRefTime;
			// all three observation kinds are expected to behave alike.
			assertEquals(af1Obmt50, TransitIdParser.getAf1Obmt50(ao));
			assertEquals(af1Obmt, TransitIdParser.getAf1Obmt(ao));

			PhotoObservation po = new PhotoObservationImpl();
			po.setTransitId(transitId);
			po.setResRefTime(resRefTime);
			assertEquals(af1Obmt50, TransitIdParser.getAf1Obmt50(po));
			assertEquals(af1Obmt, TransitIdParser.getAf1Obmt(po));

			SpectroObservation so = new SpectroObservationImpl();
			so.setTransitId(transitId);
			so.setResRefTime(resRefTime);
			assertEquals(af1Obmt50, TransitIdParser.getAf1Obmt50(so));
			assertEquals(af1Obmt, TransitIdParser.getAf1Obmt(so));
		}
	}

	/**
	 * Test the generation of transitId and its particular fields retrieval.
	 */
	@Test
	public void testGenerateTransitId() {
		new TransitIdParser();

		long alternativeTransitId = 0;

		long transitId = 0;
		long residual = 0;

		// These loops visit exactly the combinations counted in setUp; the byte and short counters
		// stop at 4, 8 and 2121, within their types.
		for (long obmt = minimumObmt; obmt <= maximumObmt; obmt += stepObmt) {
			for (byte fov = minimumFov; fov <= maximumFov; fov += stepFov) {
				for (byte ccdRow = minimumCcdRow; ccdRow <= maximumCcdRow; ccdRow += stepCcdRow) {
					for (short ac = minimumAc; ac <= maximumAc; ac += stepAc) {
						LOGGER.debug("Testing with obmt=" + obmt + ", fov=" + fov + ", ccdRow="
						    + ccdRow + ", ac=" + ac);

						transitId = TransitIdParser.generateTransitId(obmt, fov, ccdRow, ac);
						// Passing back the 12 bits the id drops lets getAf1Obmt50 return the exact
						// obmt.
						residual = obmt & RESIDUAL_MASK;
						assertEquals(obmt, TransitIdParser.getAf1Obmt50(transitId, residual));
						assertEquals(fov, TransitIdParser.getFovId(transitId));
						assertEquals(FOV.getFov(fov), TransitIdParser.getFovEnum(transitId));
						assertEquals(ccdRow, TransitIdParser.getCcdRow(transitId));
						assertEquals(CCD_ROW.getCcdRow(ccdRow),
						    TransitIdParser.getCcdRowEnum(transitId));
						assertEquals(ac, TransitIdParser.getAf1AcCoord(transitId));

						// A mismatch here means the parser's bit layout differs from the
						// string-built one.
						alternativeTransitId = generateAlternativeTransitId(obmt, fov,
						    ccdRow, ac);

						assertEquals(transitId, alternativeTransitId);
					}
				}
			}
		}
	}

	/**
	 * Alternative transit-id generation. Provided to validate the correctness of
	 * the implemented one.
	 */
	private long generateAlternativeTransitId(long obmt, byte fov, byte ccdRow,
	    short ac) {
		// Pads to 64 characters so fixed offsets apply; cutting the last 12 and then the first 10
		// leaves bits 53 down to 12.
		String obmtString = Long.toBinaryString(obmt);
		while (obmtString.length() < 64) {
			obmtString = '0' + obmtString;
		}
		obmtString = obmtString.substring(0, obmtString.length() - LSB_OBMT_MASK);
		obmtString = obmtString.substring(MSB_OBMT_MASK);

		String fovString = Integer.toBinaryString(fov);
		while (fovString.length() < 8) {
			fovString = '0' + fovString;
		}
		// The same padding and cut keep the 2 low FOV bits; CCD row and AC below keep 3 and 12
		// bits.
		fovString = fovString.substring(MSB_FOV_MASK);

		String ccdRowString = Integer.toBinaryString(ccdRow);
		while (ccdRowString.length() < 8) {
			ccdRowString = '0' + ccdRowString;
		}
		ccdRowString = ccdRowString.substring(MSB_CCD_ROW_MASK);

		String acString = Integer.toBinaryString(ac);
		while (acString.length() < 16) {
			acString = '0' + acString;
		}
		acString = acString.substring(MSB_AC_MASK);

		// Joined from most to least significant, so AC takes bits 0 to 11, CCD row 12 to 14, FOV
		// 15 to 16 and OBMT 17 to 58; 59 digits stay within a positive long for parseLong.
		String transitIdString = obmtString + fovString + ccdRowString + acString;
		return Long.parseLong(transitIdString, BIN_BASE);
	}

	/**
	 * Test the method for computing the range of transit-ids given a range of
	 * observation times (OBMT).
	 */
	@Test
	public void testFromTimeToTransitIdRange() {
		long[] transitIdRange = { 0, 0 };
		long[] expectedTransitIdRange = { 0, 0 };

		long startObmt = 0;
		long endObmt = 0;

		expectedTransitIdRange = new long[] { 0, 0 };

		// A zero-length range at time 0 is expected to give {0, 0}.
		transitIdRange = TransitIdParser.fromTimeToTransitIdRange(startObmt,
		    endObmt);

		assertEquals("Start time does not match!", expectedTransitIdRange[0],
		    transitIdRange[0]);
		assertEquals("End time does not match!", expectedTransitIdRange[1],
		    transitIdRange[1]);

		startObmt = 0;
		endObmt = 10;

		// (1 << 17) - 1 sets all 17 FOV, row and AC bits with the OBMT field at 0, so the range
		// spans every id of the first time slot.
		expectedTransitIdRange = new long[] { 0, (1 << 17) - 1 };

		transitIdRange = TransitIdParser.fromTimeToTransitIdRange(startObmt,
		    endObmt);

		assertEquals("Start time does not match!", expectedTransitIdRange[0],
		    transitIdRange[0]);
		assertEquals("End time does not match!", expectedTransitIdRange[1],
		    transitIdRange[1]);

		startObmt = 0;
		// The end is 2^55 - 1 scaled by the OBMT50 factor; the expected end 2^59 - 1 has all 59 id
		// bits set.
		endObmt = 36028797018963967L * ObmtUtils.OBMT50_TO_OBMT_FACTOR;

		expectedTransitIdRange = new long[] { 0, 576460752303423487L };

		transitIdRange = TransitIdParser.fromTimeToTransitIdRange(startObmt,
		    endObmt);

		assertEquals("Start time does not match!", expectedTransitIdRange[0],
		    transitIdRange[0]);
		assertEquals("End time does not match!", expectedTransitIdRange[1],
		    transitIdRange[1]);

		for (int ii = 0; ii < 10000; ii += 10) {
			startObmt = 0;
			endObmt = startObmt
			    + TransitIdParser.TRANSITID_OBMT_RESOLUTION * (ii + 1);
			// An end of (ii + 1) resolution units is expected to give OBMT field ii with the low
			// 17 bits set; for ii = 10 that is (10 << 17) | 0x1ffff = 1441791. ii stays below
			// 10000, so ii << 17 fits an int.
			expectedTransitIdRange = new long[] { 0, ((ii << 17) | 0x1ffffL)};

			transitIdRange = TransitIdParser.fromTimeToTransitIdRange(startObmt,
			    endObmt);

			assertEquals("Start time does not match for test " + ii + " !",
			    expectedTransitIdRange[0], transitIdRange[0]);
			assertEquals("End time does not match for test " + ii + " !",
			    expectedTransitIdRange[1], transitIdRange[1]);
		}
	}

	/**
	 * Test the method to "stringify" a transit-id.
	 */
	@Test
	public void testToString() {
		// The two ids differ by 1536, the same as 1735 minus 199, their low 12 bits; only the last
		// group changes, and it is zero-padded to four digits.
		long transitId = 41001999429850823l;
		assertEquals("02966-000117720-2-5-1735", TransitIdParser.toString(transitId));

		transitId = 41001999429849287l;
		assertEquals("02966-000117720-2-5-0199", TransitIdParser.toString(transitId));
	}
}
