/*
 * Pins down the expected behaviour of the Params satellite-geometry enums with JUnit 4 assertions:
 * CCD gates, CCD rows, CCD strips, fields of view and instruments. Each test method checks one
 * enum, but many expectations cross between them, because rows, strips, FOVs and instruments look
 * each other up. The tests share no state and can run in any order. Indexing conventions differ by
 * method: get(int) is zero-based, while getCcdRow(int) and getCcdStrip(int) take one-based
 * numbers, and out-of-range lookups return null rather than throwing.
 */
package gaia.cu1.tools.satellite.test;

import static gaia.cu1.tools.satellite.Params.TDI_TO_NANOSEC;

import gaia.cu1.params.BasicParam.Satellite;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.Params;
import gaia.cu1.tools.satellite.Params.CCD_GATE;
import gaia.cu1.tools.satellite.Params.CCD_ROW;
import gaia.cu1.tools.satellite.Params.CCD_STRIP;
import gaia.cu1.tools.satellite.Params.FOV;
import gaia.cu1.tools.satellite.Params.INSTRUMENT;
import gaia.cu1.tools.time.NanoSecs;

import org.junit.Assert;
import org.junit.Test;

/**
 * Extending Assert makes assertEquals, assertTrue, assertNull and fail available as inherited
 * methods, so no static assert imports are needed.
 */
public class ParamsTest extends Assert {

	@Test
	public void test() {
		// Only checks that the Params constructor completes without throwing; the instance is
		// discarded.
		new Params();
	}

	@Test
	public void testCcdGate() {
		// NOGATE is expected at zero-based index 0 through both lookup methods, and GATE12 is the
		// gate that getSmCcdGate reports.
		assertEquals( CCD_GATE.NOGATE, CCD_GATE.get(0));
		assertEquals( CCD_GATE.NOGATE, CCD_GATE.getCcdGate(0));
		assertEquals( CCD_GATE.GATE12, CCD_GATE.getSmCcdGate());
		CCD_GATE ccdGate = CCD_GATE.GATE12;
		assertEquals( 12, ccdGate.getGateNumber());
		// Gate number 12 reads Satellite's per-gate arrays at index 11, so these tables are
		// indexed by gate number minus one. The 0.001 tolerance applies to the double-valued
		// fiducial line.
		assertEquals( Satellite.CCD_TDILINE_NOMINALFIDUCIAL[11], ccdGate.getFiducialLine(), 0.001);
		// NOGATE has no gate table entry, so its length is expected to be the full along-scan
		// light-sensitive area in pixels.
		assertEquals( Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL, CCD_GATE.NOGATE.getGateLength());
		assertEquals( Satellite.CCD_TDIGATE_LENGTH[11], ccdGate.getGateLength());
		// Integration time is the gate length in TDI lines times TDI_TO_NANOSEC, compared exactly.
		// The seconds variants below pass that same product through NanoSecs.asSecs and compare
		// within 0.001.
		assertEquals( Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL * TDI_TO_NANOSEC, CCD_GATE.NOGATE.getIntegrationTimeAsNanoSecs());
		assertEquals( Satellite.CCD_TDIGATE_LENGTH[11] * TDI_TO_NANOSEC, ccdGate.getIntegrationTimeAsNanoSecs());
		assertEquals( NanoSecs.asSecs( Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL * TDI_TO_NANOSEC), CCD_GATE.NOGATE.getIntegrationTimeAsSecs(), 0.001);
		assertEquals( NanoSecs.asSecs( Satellite.CCD_TDIGATE_LENGTH[11] * TDI_TO_NANOSEC), ccdGate.getIntegrationTimeAsSecs(), 0.001);
	}
	
	
	@Test
	public void testCcdRow() {
		// Seven rows are expected both in total and nominally, which matches validCcdRow accepting
		// 1 and rejecting 0 and 8 below.
		assertEquals( 7, CCD_ROW.getRowCount());
		assertEquals( 7, CCD_ROW.getNominalRowsCount());
		// get takes a zero-based index, getCcdRow(int) a one-based row number, so 0 and 1 both
		// give ROW1.
		assertEquals( CCD_ROW.ROW1, CCD_ROW.get(0));
		assertEquals( CCD_ROW.ROW1, CCD_ROW.getCcdRow( 1));
		// The long overload is a separate lookup from the int one and is expected to map 4096L to
		// ROW1.
		assertEquals( CCD_ROW.ROW1, CCD_ROW.getCcdRow( 4096L));
		assertEquals( 1, CCD_ROW.getNominalBamStripsCount());
		assertEquals( 1, CCD_ROW.getNominalFovSmStripsCount());
		assertEquals( 2, CCD_ROW.getNominalSmStrips().length);
		assertEquals( 9, CCD_ROW.getNominalAfStrips().length);
		assertEquals( 9, CCD_ROW.getNominalAfStripsCount());
		assertEquals( 2, CCD_ROW.getNominalXpStrips().length);
		assertEquals( 2, CCD_ROW.getNominalXpStripsCount());
		assertEquals( 1, CCD_ROW.getNominalRpStripsCount());
		assertEquals( 1, CCD_ROW.getNominalBpStripsCount());
		assertEquals( 3, CCD_ROW.getNominalRvsStrips().length);
		assertEquals( 3, CCD_ROW.getNominalRvsStripsCount());
		// The nominal totals add up from the per-instrument counts: 1 BAM + 2 SM + 9 AF + 2 XP + 3
		// RVS = 17 strips. The FOV total of 15 counts a single SM strip and no BAM: 1 + 9 + 2 + 3.
		assertEquals( 17, CCD_ROW.getNominalStripsCount());
		assertEquals( 15, CCD_ROW.getNominalFovStripsCount());
		// A row-strip key pairs a row with a strip in one int. Key 100 decodes to ROW1, key 104 to
		// AF1, and encoding from either the enums or the plain numbers 1 and 4 must give 104
		// again.
		assertEquals( CCD_ROW.ROW1, CCD_ROW.getCcdRowFromKey( 100));
		assertEquals( CCD_STRIP.AF1, CCD_ROW.getCcdStripFromKey( 104));
		assertEquals( 104, CCD_ROW.getRowStripKey( CCD_ROW.ROW1, CCD_STRIP.AF1));
		assertEquals( 104, CCD_ROW.getRowStripKey( 1, 4));
		// FOVs with the same telescope share an SM strip: FOV1 and FOV3 go to SM1, FOV2 and FOV4
		// to SM2.
		assertEquals( CCD_STRIP.SM1, CCD_ROW.getSmStrip( FOV.FOV1));
		assertEquals( CCD_STRIP.SM2, CCD_ROW.getSmStrip( FOV.FOV2));
		assertEquals( CCD_STRIP.SM1, CCD_ROW.getSmStrip( FOV.FOV3));
		assertEquals( CCD_STRIP.SM2, CCD_ROW.getSmStrip( FOV.FOV4));
		assertEquals( 2, CCD_ROW.getSmStripsCount());
		assertTrue( CCD_ROW.validCcdRow( 1));
		assertFalse( CCD_ROW.validCcdRow( 0));
		assertFalse( CCD_ROW.validCcdRow( 8));
		assertEquals( 4, CCD_ROW.ROW4.getCcdRowNumber());
		// The BAM strip exists only on some rows, so row-level getters return null and a count of
		// 0 where a row lacks the strip rather than throwing.
		assertEquals( CCD_STRIP.BAM_WFS, CCD_ROW.ROW1.getBamStrip());
		assertNull( CCD_ROW.ROW4.getBamStrip());
		assertEquals( 1, CCD_ROW.ROW1.getBamStripsCount());
		assertEquals( 0, CCD_ROW.ROW4.getBamStripsCount());
        
        
		// The same physical strip can play different roles per row: BAM_WFS is the WFS strip on
		// ROW5, AF9_WFS is the WFS strip on ROW4, and ROW1 has none.
		assertEquals( CCD_STRIP.BAM_WFS, CCD_ROW.ROW5.getWfsStrip());
		assertEquals( CCD_STRIP.AF9_WFS, CCD_ROW.ROW4.getWfsStrip());
		assertNull( CCD_ROW.ROW1.getWfsStrip());
		assertEquals( 1, CCD_ROW.ROW4.getWfsStripsCount());
		assertEquals( 1, CCD_ROW.ROW5.getWfsStripsCount());
		assertEquals( 0, CCD_ROW.ROW1.getWfsStripsCount());
		// getAfStrip takes a zero-based index within the row's AF strips, so ROW1 runs from AF1 at
		// 0 to AF9_WFS at 8, and -1 or 9 give null.
		assertEquals( CCD_STRIP.AF1, CCD_ROW.ROW1.getAfStrip(0));
		assertEquals( CCD_STRIP.AF9_WFS, CCD_ROW.ROW1.getAfStrip(8));
		assertNull(  CCD_ROW.ROW4.getAfStrip(-1));
		assertNull(  CCD_ROW.ROW4.getAfStrip(9));
		assertEquals( 9, CCD_ROW.ROW1.getAfStrips().length);
		assertEquals( 9, CCD_ROW.ROW1.getAfStripsCount());
		assertEquals( CCD_STRIP.AF1, CCD_ROW.ROW4.getAfStrip(0));
		assertNull(  CCD_ROW.ROW4.getAfStrip(-1));
		// On ROW4 AF9_WFS serves as the WFS strip, so that row has only 8 AF strips and index 8 is
		// already out of range.
		assertNull(  CCD_ROW.ROW4.getAfStrip(8));
		assertEquals( 8, CCD_ROW.ROW4.getAfStrips().length);
		assertEquals( 8, CCD_ROW.ROW4.getAfStripsCount());
		assertEquals( 2, CCD_ROW.ROW4.getXpStrips().length);
		assertEquals( 2, CCD_ROW.ROW4.getXpStripsCount());
		assertEquals( CCD_STRIP.BP, CCD_ROW.ROW4.getBpStrip());
		assertEquals( 1, CCD_ROW.ROW4.getBpStripsCount());
		assertEquals( CCD_STRIP.RP, CCD_ROW.ROW4.getRpStrip());
		assertEquals( 1, CCD_ROW.ROW4.getRpStripsCount());
		// getFovSmAfStrips lists the FOV's SM strip first and the row's last AF strip last, so
		// ROW1 ends at AF9_WFS while ROW4 ends at AF8.
		assertEquals( CCD_STRIP.SM1, CCD_ROW.ROW1.getFovSmAfStrips(FOV.FOV1)[0]);
		assertEquals( CCD_STRIP.AF9_WFS, CCD_ROW.ROW1.getFovSmAfStrips(FOV.FOV1)[CCD_ROW.ROW1.getFovSmAfStrips(FOV.FOV1).length-1]);
		assertEquals( CCD_STRIP.SM2, CCD_ROW.ROW4.getFovSmAfStrips(FOV.FOV2)[0]);
		assertEquals( CCD_STRIP.AF8, CCD_ROW.ROW4.getFovSmAfStrips(FOV.FOV1)[CCD_ROW.ROW4.getFovSmAfStrips(FOV.FOV1).length-1]);
		// The per-row FOV counts build up as SM + AF, then + XP, then + RVS: ROW1 gives 1+9=10,
		// 12, 12 (no RVS); ROW4 gives 1+8=9, 11, 14; ROW7 gives 10, 12, 15.
		assertEquals( 10, CCD_ROW.ROW1.getFovSmAfStripsCount());
		assertEquals( 12, CCD_ROW.ROW1.getFovSmAfXpStripsCount());
		assertEquals( 12, CCD_ROW.ROW1.getFovStripsCount());
		assertEquals( 9, CCD_ROW.ROW4.getFovSmAfStripsCount());
		assertEquals( 11, CCD_ROW.ROW4.getFovSmAfXpStripsCount());
		assertEquals( 14, CCD_ROW.ROW4.getFovStripsCount());
		assertEquals( 10, CCD_ROW.ROW7.getFovSmAfStripsCount());
		assertEquals( 12, CCD_ROW.ROW7.getFovSmAfXpStripsCount());
		assertEquals( 15, CCD_ROW.ROW7.getFovStripsCount());
		assertEquals( 3, CCD_ROW.ROW4.getRvsStrips().length);
		assertEquals( 3, CCD_ROW.ROW4.getRvsStripsCount());
		// A row's total counts both SM strips plus every other strip present: ROW1 is 1 BAM + 2 SM
		// + 9 AF + 2 XP = 14, ROW4 is 2 SM + 8 AF + 2 XP + 3 RVS + 1 WFS = 16, and ROW7 is 2 + 9 +
		// 2 + 3 = 16.
		assertEquals( 14, CCD_ROW.ROW1.getStripsCount());
		assertEquals( 16, CCD_ROW.ROW4.getStripsCount());
		assertEquals( 16, CCD_ROW.ROW7.getStripsCount());
		assertTrue( CCD_ROW.ROW1.hasBamStrips());
		assertFalse( CCD_ROW.ROW3.hasBamStrips());
		assertTrue( CCD_ROW.ROW1.hasSm1Strips());
		assertTrue( CCD_ROW.ROW1.hasSm2Strips());
		assertTrue( CCD_ROW.ROW1.hasAfStrips());
		assertTrue( CCD_ROW.ROW1.hasBpStrips());
		assertTrue( CCD_ROW.ROW1.hasRpStrips());
		assertFalse( CCD_ROW.ROW3.hasRvsStrips());
		assertTrue( CCD_ROW.ROW4.hasRvsStrips());
		assertFalse( CCD_ROW.ROW1.hasWfsStrips());
		assertTrue( CCD_ROW.ROW4.hasWfsStrips());
		assertTrue( CCD_ROW.ROW5.hasWfsStrips());
	}
	
	@Test
	public void testCcdStrip() {
		// With 17 strips, get accepts zero-based 0 to 16 and getCcdStrip accepts one-based 1 to
		// 17. Just outside each range the result is null.
		assertEquals( CCD_STRIP.BAM_WFS, CCD_STRIP.get(0));
		assertNull( CCD_STRIP.get(-1));
		assertNull( CCD_STRIP.get(17));
		assertEquals( CCD_STRIP.BAM_WFS, CCD_STRIP.getCcdStrip(1));
		assertNull( CCD_STRIP.getCcdStrip(0));
		assertNull( CCD_STRIP.getCcdStrip(18));
		assertEquals( 1, CCD_STRIP.BAM_WFS.getCcdStripNumber());
		// getSmStrip is overloaded: by FOV, or by a zero-based SM index where 0 is SM1, 1 is SM2
		// and 3 is null.
		assertEquals( CCD_STRIP.SM1, CCD_STRIP.getSmStrip(FOV.FOV1));
		assertEquals( CCD_STRIP.SM2, CCD_STRIP.getSmStrip(FOV.FOV2));
		assertEquals( CCD_STRIP.SM1, CCD_STRIP.getSmStrip(0));
		assertEquals( CCD_STRIP.SM2, CCD_STRIP.getSmStrip(1));
		assertNull( CCD_STRIP.getSmStrip(3));
		assertNull(  CCD_STRIP.getAfStrip(-1));
		assertEquals( CCD_STRIP.AF1, CCD_STRIP.getAfStrip(0));
		assertNull(  CCD_STRIP.getAfStrip(9));
		assertNull( CCD_STRIP.getXpStrip(-1));
		assertEquals(  CCD_STRIP.BP, CCD_STRIP.getXpStrip(0));
		assertNull( CCD_STRIP.getXpStrip(2));
		assertNull( CCD_STRIP.getRvsStrip(-1));
		assertEquals(  CCD_STRIP.RVS1, CCD_STRIP.getRvsStrip(0));
		assertNull( CCD_STRIP.getRvsStrip(3));
		assertNull(  CCD_STRIP.getRvsStrip(-1));
		// The WFS list holds the two dual-role strips, BAM_WFS at index 0 and AF9_WFS at index 1,
		// without reference to any row.
		assertEquals( CCD_STRIP.BAM_WFS, CCD_STRIP.getWfsStrip(0));
		assertEquals(  CCD_STRIP.AF9_WFS, CCD_STRIP.getWfsStrip(1));
		assertNull( CCD_STRIP.getWfsStrip(2));
		assertEquals( 17, CCD_STRIP.getStripCount());
		assertFalse( CCD_STRIP.validCcdStrip( -1));
		assertTrue( CCD_STRIP.validCcdStrip( 10));
		assertFalse( CCD_STRIP.validCcdStrip( 18));

		// Both index getters declare GaiaException, so valid strips are checked inside a try block
		// that turns any thrown exception into a failure. The AC shift index restarts at 0 for
		// each SM strip and is 1 for AF2, while the AL phasing index for AF2 is 3.
		try {
			assertEquals( 0, CCD_STRIP.SM1.getAcShiftCcdStripIndex());
			assertEquals( 0, CCD_STRIP.SM2.getAcShiftCcdStripIndex());
			assertEquals( 1, CCD_STRIP.AF2.getAcShiftCcdStripIndex());
			assertEquals( 3, CCD_STRIP.AF2.getAlPhasingCcdStripIndex());
		} catch (GaiaException e){
			fail();
		}
		
		try {
			CCD_STRIP.BAM_WFS.getAcShiftCcdStripIndex();
			//should get a GaiaException
			//otherwise we call fail();
			fail();
		} catch (GaiaException e){
			//OK should get an GaiaException
		}
		
		
		
		try {
			CCD_STRIP.BAM_WFS.getAlPhasingCcdStripIndex();
			//should get a GaiaException
			//otherwise we call fail();
			fail();
		} catch (GaiaException e){
			//OK should get an GaiaException
		}
		
		
		// Strip-level getInstrument needs the row because the dual-role strips resolve
		// differently: BAM_WFS is BAM on ROW1 and WFS on ROW5. AF9_WFS is AF on every row except
		// ROW4, where it is WFS.
		assertEquals( INSTRUMENT.BAM, CCD_STRIP.BAM_WFS.getInstrument( CCD_ROW.ROW1));
		assertEquals( INSTRUMENT.WFS, CCD_STRIP.BAM_WFS.getInstrument( CCD_ROW.ROW5));
		assertEquals( INSTRUMENT.SM1, CCD_STRIP.SM1.getInstrument( CCD_ROW.ROW1));
		assertEquals( INSTRUMENT.SM2, CCD_STRIP.SM2.getInstrument( CCD_ROW.ROW1));
		assertEquals( INSTRUMENT.AF, CCD_STRIP.AF1.getInstrument( CCD_ROW.ROW1));
		assertEquals( INSTRUMENT.AF, CCD_STRIP.AF9_WFS.getInstrument( CCD_ROW.ROW1));
		assertEquals( INSTRUMENT.AF, CCD_STRIP.AF9_WFS.getInstrument( CCD_ROW.ROW2));
		assertEquals( INSTRUMENT.AF, CCD_STRIP.AF9_WFS.getInstrument( CCD_ROW.ROW3));
		assertEquals( INSTRUMENT.WFS, CCD_STRIP.AF9_WFS.getInstrument( CCD_ROW.ROW4));
		assertEquals( INSTRUMENT.AF, CCD_STRIP.AF9_WFS.getInstrument( CCD_ROW.ROW5));
		assertEquals( INSTRUMENT.AF, CCD_STRIP.AF9_WFS.getInstrument( CCD_ROW.ROW6));
		assertEquals( INSTRUMENT.AF, CCD_STRIP.AF9_WFS.getInstrument( CCD_ROW.ROW7));
		assertEquals( INSTRUMENT.BP, CCD_STRIP.BP.getInstrument( CCD_ROW.ROW1));
		assertEquals( INSTRUMENT.RP, CCD_STRIP.RP.getInstrument( CCD_ROW.ROW1));
		assertEquals( INSTRUMENT.RVS, CCD_STRIP.RVS1.getInstrument( CCD_ROW.ROW4));
		// Both dual-role strips report isWfs without a row, while isBam is true for BAM_WFS alone.
		// Likewise isAf stays true for AF9_WFS.
		assertTrue( CCD_STRIP.BAM_WFS.isBam());
		assertFalse( CCD_STRIP.AF1.isBam());
		assertTrue( CCD_STRIP.BAM_WFS.isWfs());
		assertTrue( CCD_STRIP.AF9_WFS.isWfs());
		assertFalse( CCD_STRIP.AF1.isBam());
		assertTrue( CCD_STRIP.SM1.isSm());
		assertTrue( CCD_STRIP.SM2.isSm());
		assertFalse( CCD_STRIP.AF1.isSm());
		assertTrue( CCD_STRIP.SM1.isSm1());
		assertFalse( CCD_STRIP.SM2.isSm1());
		assertTrue( CCD_STRIP.SM2.isSm2());
		assertFalse( CCD_STRIP.SM1.isSm2());
		assertTrue( CCD_STRIP.AF1.isAf());
		assertTrue( CCD_STRIP.AF4.isAf());
		assertTrue( CCD_STRIP.AF9_WFS.isAf());
		assertFalse( CCD_STRIP.SM2.isAf());
		assertFalse( CCD_STRIP.BP.isAf());
		assertTrue( CCD_STRIP.AF1.isAf1());
		// isAf1 and isAf29 split the AF strips into AF1 and the rest, AF2 through AF9_WFS. Non-AF
		// strips such as SM2 fail both.
		assertTrue( CCD_STRIP.AF2.isAf29());
		assertTrue( CCD_STRIP.AF9_WFS.isAf29());
		assertFalse( CCD_STRIP.AF2.isAf1());
		assertFalse( CCD_STRIP.SM2.isAf1());
		assertFalse( CCD_STRIP.AF1.isAf29());
		assertFalse( CCD_STRIP.SM2.isAf29());
		assertTrue( CCD_STRIP.BP.isXp());
		assertTrue( CCD_STRIP.RP.isXp());
		assertFalse( CCD_STRIP.AF1.isXp());
		assertTrue( CCD_STRIP.BP.isBp());
		assertFalse( CCD_STRIP.AF1.isBp());
		assertTrue( CCD_STRIP.RP.isRp());
		assertFalse( CCD_STRIP.AF1.isRp());
		assertTrue( CCD_STRIP.RVS1.isRvs());
		assertTrue( CCD_STRIP.RVS2.isRvs());
		assertTrue( CCD_STRIP.RVS3.isRvs());
		assertFalse( CCD_STRIP.AF1.isRvs());
	}
	
	@Test
	public void testFov() {
		// get and getFov both take zero-based FOV numbers and return null outside 0 to 3. validFov
		// gives the matching range check.
		assertNull( FOV.get(-1));
		assertEquals( FOV.FOV1, FOV.get(0));
		assertNull( FOV.get(5));
		assertNull( FOV.getFov(-1));
		assertEquals( FOV.FOV1, FOV.getFov(0));
		assertNull( FOV.getFov(5));
		// As with rows, the long overload of getFov is a separate lookup and is expected to map
		// 32768L to FOV2.
		assertEquals( FOV.FOV2, FOV.getFov(32768L));
		assertEquals( 4, FOV.getFovCount());
		// The four FOVs split into the nominal pair FOV1 and FOV2 and the null-motion pair FOV3
		// and FOV4. isMotion and isNullMotion below follow the same split.
		assertEquals( FOV.FOV1, FOV.nominalFov()[0]);
		assertEquals( FOV.FOV2, FOV.nominalFov()[1]);
		assertEquals( 2, FOV.nominalFovCount());
		assertEquals( FOV.FOV3, FOV.nullMotionFov()[0]);
		assertEquals( FOV.FOV4, FOV.nullMotionFov()[1]);
		assertEquals( 2, FOV.nullMotionFovCount());
		assertFalse( FOV.validFov(-1));
		assertTrue( FOV.validFov(2));
		assertFalse(FOV.validFov(4));
		assertEquals( 0, FOV.FOV1.getFovNumber());
		assertEquals( 0, FOV.FOV1.getNominalFov());
		// A null-motion FOV reports the nominal FOV of its telescope, so FOV3 gives 0, the same as
		// FOV1.
		assertEquals( 0, FOV.FOV3.getNominalFov());
		assertEquals( CCD_STRIP.SM1, FOV.FOV1.getSmCcdStrip());
		assertEquals( CCD_STRIP.SM2, FOV.FOV2.getSmCcdStrip());
		// Telescope numbers are one-based and alternate across the FOVs: FOV1 and FOV3 are
		// telescope 1, FOV2 and FOV4 are telescope 2.
		assertEquals( 1, FOV.FOV1.getTelescope());
		assertEquals( 2, FOV.FOV2.getTelescope());
		assertEquals( 1, FOV.FOV3.getTelescope());
		assertEquals( 2, FOV.FOV4.getTelescope());
		assertTrue( FOV.FOV1.isMotion());
		assertFalse( FOV.FOV3.isMotion());
		assertTrue( FOV.FOV3.isNullMotion());
		assertFalse( FOV.FOV1.isNullMotion());
	}

	@Test
	public void testInstrument() {
		// Instrument
		assertEquals( INSTRUMENT.BAM, INSTRUMENT.get(0));
		// Instrument lookups take zero-based indices and return null outside the valid range,
		// which validInstrument reports on its own.
		assertNull( INSTRUMENT.get(-1));
		assertNull( INSTRUMENT.get(8));
		assertFalse( INSTRUMENT.validInstrument(-1));
		assertTrue( INSTRUMENT.validInstrument(0));
		assertFalse( INSTRUMENT.validInstrument(8));
		assertEquals( INSTRUMENT.BAM, INSTRUMENT.getInstrument(0));
		assertNull( INSTRUMENT.getInstrument(-1));
		assertNull( INSTRUMENT.getInstrument(8));
		// The row-and-strip lookup returns null when the strip plays no role on that row. BAM_WFS
		// is BAM on ROW1 and ROW2 but nothing on ROW3.
		assertEquals( INSTRUMENT.BAM, INSTRUMENT.getInstrument( CCD_ROW.ROW1, CCD_STRIP.BAM_WFS));
		assertEquals( INSTRUMENT.BAM, INSTRUMENT.getInstrument( CCD_ROW.ROW2, CCD_STRIP.BAM_WFS));
		assertNull( INSTRUMENT.getInstrument( CCD_ROW.ROW3, CCD_STRIP.BAM_WFS));
				
		
		assertEquals(INSTRUMENT.SM1,INSTRUMENT.getInstrument( CCD_ROW.ROW1, CCD_STRIP.SM1));
		assertEquals(INSTRUMENT.SM2,INSTRUMENT.getInstrument( CCD_ROW.ROW1, CCD_STRIP.SM2));
		assertEquals(INSTRUMENT.AF,INSTRUMENT.getInstrument( CCD_ROW.ROW1, CCD_STRIP.AF1));
		assertEquals(INSTRUMENT.AF,INSTRUMENT.getInstrument( CCD_ROW.ROW1, CCD_STRIP.AF9_WFS));
		assertEquals(INSTRUMENT.AF,INSTRUMENT.getInstrument( CCD_ROW.ROW2, CCD_STRIP.AF9_WFS));
		assertEquals(INSTRUMENT.AF,INSTRUMENT.getInstrument( CCD_ROW.ROW3, CCD_STRIP.AF9_WFS));
		// Of the seven rows, only ROW4 resolves AF9_WFS to WFS.
		assertEquals(INSTRUMENT.WFS,INSTRUMENT.getInstrument( CCD_ROW.ROW4, CCD_STRIP.AF9_WFS));
		assertEquals(INSTRUMENT.AF,INSTRUMENT.getInstrument( CCD_ROW.ROW5, CCD_STRIP.AF9_WFS));
		assertEquals(INSTRUMENT.AF,INSTRUMENT.getInstrument( CCD_ROW.ROW6, CCD_STRIP.AF9_WFS));
		assertEquals(INSTRUMENT.AF,INSTRUMENT.getInstrument( CCD_ROW.ROW7, CCD_STRIP.AF9_WFS));
		assertEquals(INSTRUMENT.BP,INSTRUMENT.getInstrument( CCD_ROW.ROW1, CCD_STRIP.BP));
		assertEquals(INSTRUMENT.RP,INSTRUMENT.getInstrument( CCD_ROW.ROW1, CCD_STRIP.RP));
		assertEquals(INSTRUMENT.RVS,INSTRUMENT.getInstrument( CCD_ROW.ROW4, CCD_STRIP.RVS1));
				

		// RVS strips are absent from ROW1, so this pairing has no instrument.
		assertNull(  INSTRUMENT.getInstrument( CCD_ROW.ROW1, CCD_STRIP.RVS1));


	    // The instrument count is checked against the enum's own value list instead of a fixed
	    // number.
	    assertEquals( INSTRUMENT.values().length, INSTRUMENT.getInstrumentCount());

		// getCcdStripIndex gives a strip's zero-based position within the instrument, or -1 for a
		// strip outside it. Both dual-role strips sit at index 0 for WFS, and AF4 sits at 3.
		assertEquals(  0, INSTRUMENT.BAM.getCcdStripIndex( CCD_STRIP.BAM_WFS));
		assertEquals( -1, INSTRUMENT.BAM.getCcdStripIndex( CCD_STRIP.AF1));
		assertEquals(  0, INSTRUMENT.WFS.getCcdStripIndex( CCD_STRIP.BAM_WFS));
		assertEquals(  0, INSTRUMENT.WFS.getCcdStripIndex( CCD_STRIP.AF9_WFS));
		assertEquals( -1, INSTRUMENT.WFS.getCcdStripIndex( CCD_STRIP.AF1));
		assertEquals(  0, INSTRUMENT.SM1.getCcdStripIndex( CCD_STRIP.SM1));
		assertEquals( -1, INSTRUMENT.SM1.getCcdStripIndex( CCD_STRIP.AF1));
		assertEquals(  0, INSTRUMENT.SM2.getCcdStripIndex( CCD_STRIP.SM2));
		assertEquals( -1, INSTRUMENT.SM2.getCcdStripIndex( CCD_STRIP.AF1));
		assertEquals(  3, INSTRUMENT.AF.getCcdStripIndex( CCD_STRIP.AF4));
		assertEquals(  8, INSTRUMENT.AF.getCcdStripIndex( CCD_STRIP.AF9_WFS));
		assertEquals( -1, INSTRUMENT.AF.getCcdStripIndex( CCD_STRIP.BAM_WFS));
		assertEquals(  0, INSTRUMENT.WFS.getCcdStripIndex( CCD_STRIP.AF9_WFS));
		assertEquals( -1, INSTRUMENT.WFS.getCcdStripIndex( CCD_STRIP.AF1));
		assertEquals(  0, INSTRUMENT.BP.getCcdStripIndex( CCD_STRIP.BP));
		assertEquals( -1, INSTRUMENT.BP.getCcdStripIndex( CCD_STRIP.AF1));
		assertEquals(  0, INSTRUMENT.RP.getCcdStripIndex( CCD_STRIP.RP));
		assertEquals( -1, INSTRUMENT.RP.getCcdStripIndex( CCD_STRIP.AF1));
		assertEquals(  2, INSTRUMENT.RVS.getCcdStripIndex( CCD_STRIP.RVS3));
		assertEquals( -1, INSTRUMENT.RVS.getCcdStripIndex( CCD_STRIP.AF1));


	
		// From here each row is checked for how many strips each instrument owns on it. Every row
		// has one SM1, one SM2, one BP and one RP strip; only the BAM, AF, RVS and WFS counts
		// change.
		CCD_ROW ccdRowEnum = CCD_ROW.ROW1;
		//ROW = 1
		assertEquals( 1, INSTRUMENT.BAM.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM1.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM2.getCcdStrips( ccdRowEnum).length);
		assertEquals( 9, INSTRUMENT.AF.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.BP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.RP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 0, INSTRUMENT.RVS.getCcdStrips( ccdRowEnum).length);
		assertEquals( 0, INSTRUMENT.WFS.getCcdStrips( ccdRowEnum).length);

		
		//ROW = 2
		ccdRowEnum = CCD_ROW.ROW2;
		// ROW2 matches ROW1: BAM present, nine AF strips, no RVS and no WFS.
		assertEquals( 1, INSTRUMENT.BAM.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM1.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM2.getCcdStrips( ccdRowEnum).length);
		assertEquals( 9, INSTRUMENT.AF.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.BP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.RP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 0, INSTRUMENT.RVS.getCcdStrips( ccdRowEnum).length);
		assertEquals( 0, INSTRUMENT.WFS.getCcdStrips( ccdRowEnum).length);
		//ROW = 3
		ccdRowEnum = CCD_ROW.ROW3;
		// ROW3 is the first row without BAM, and it still has neither RVS nor WFS.
		assertEquals( 0, INSTRUMENT.BAM.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM1.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM2.getCcdStrips( ccdRowEnum).length);
		assertEquals( 9, INSTRUMENT.AF.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.BP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.RP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 0, INSTRUMENT.RVS.getCcdStrips( ccdRowEnum).length);
		assertEquals( 0, INSTRUMENT.WFS.getCcdStrips( ccdRowEnum).length);
		
		//ROW = 4
		ccdRowEnum = CCD_ROW.ROW4;
		assertEquals( 0, INSTRUMENT.BAM.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM1.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM2.getCcdStrips( ccdRowEnum).length);
		// ROW4 is the one row with eight AF strips, because AF9_WFS counts under WFS here. It also
		// has the three RVS strips.
		assertEquals( 8, INSTRUMENT.AF.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.BP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.RP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 3, INSTRUMENT.RVS.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.WFS.getCcdStrips( ccdRowEnum).length);
		
		//ROW = 5
		ccdRowEnum = CCD_ROW.ROW5;
		assertEquals( 0, INSTRUMENT.BAM.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM1.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM2.getCcdStrips( ccdRowEnum).length);
		assertEquals( 9, INSTRUMENT.AF.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.BP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.RP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 3, INSTRUMENT.RVS.getCcdStrips( ccdRowEnum).length);
		// ROW5's one WFS strip is BAM_WFS rather than AF9_WFS, so all nine AF strips stay.
		assertEquals( 1, INSTRUMENT.WFS.getCcdStrips( ccdRowEnum).length);
		//ROW = 6
		ccdRowEnum = CCD_ROW.ROW6;
		assertEquals( 0, INSTRUMENT.BAM.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM1.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM2.getCcdStrips( ccdRowEnum).length);
		assertEquals( 9, INSTRUMENT.AF.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.BP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.RP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 3, INSTRUMENT.RVS.getCcdStrips( ccdRowEnum).length);
		// ROW6 and ROW7 have no BAM and no WFS, with nine AF and three RVS strips each.
		assertEquals( 0, INSTRUMENT.WFS.getCcdStrips( ccdRowEnum).length);
		
		//ROW = 7
		ccdRowEnum = CCD_ROW.ROW7;
		assertEquals( 0, INSTRUMENT.BAM.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM1.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.SM2.getCcdStrips( ccdRowEnum).length);
		assertEquals( 9, INSTRUMENT.AF.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.BP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 1, INSTRUMENT.RP.getCcdStrips( ccdRowEnum).length);
		assertEquals( 3, INSTRUMENT.RVS.getCcdStrips( ccdRowEnum).length);
		assertEquals( 0, INSTRUMENT.WFS.getCcdStrips( ccdRowEnum).length);
	}

}
