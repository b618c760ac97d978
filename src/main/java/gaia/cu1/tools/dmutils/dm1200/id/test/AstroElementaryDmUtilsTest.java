package gaia.cu1.tools.dmutils.dm1200.id.test;

import gaia.cu1.mdb.cu3.id.dm.AstroElementary;
import gaia.cu1.mdb.cu3.id.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.id.AstroElementaryDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;

import org.junit.Test;

/**
 * Tests the decoders of AstroElementaryDmUtils. Each test writes raw bit patterns into an
 * AstroElementaryImpl and checks the decoded values, so the masks and numbers here record the bit
 * layout the utils must keep.
 */
public class AstroElementaryDmUtilsTest extends BaseDmUtilsTester {

    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    /**
     * Tests the DM version and the DM interface reported by the utils class.
     */
    @Test
    public void testBaseParser() {
        // The expected version "12.0.0" and interface pin the utils instance to the
        // AstroElementary model decoded by the tests below.
        AstroElementaryDmUtils parser = dmParserFac.getAstroElementaryDmUtils();

        assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());
        assertEquals("Error retrieving DM interface", AstroElementary.class, parser.getDmInterface());
    }

    /**
     * Tests the CCD acquisition flags.
     */
    @Test
    public void testCcdAcqFlags() {
        // Each flag is tested twice: first with all bytes zero, expecting false, then with only
        // that flag's bit set, expecting true. Bits 7 to 4 are checked on all ten entries and bits
        // 3 to 0 on the first nine.
        AstroElementaryDmUtils parser = dmParserFac.getAstroElementaryDmUtils();
        AstroElementary ae = new AstroElementaryImpl();

        // "missing window" - testing bit #7/0x80
        int ccdrows = 10;
        byte[] ccdAcqFlags = new byte[ccdrows];
        byte acqFlag = 0;
        // 0x80 is 128, outside the byte range, so the cast yields -128. The missing-window flag is
        // the sign bit of each acquisition byte.
        byte WINDOW_MISSING_FLAG = (byte) 0x80;

        // reset the acquisition flags to false for the "missing window" test
        acqFlag = 0;
        ccdrows = 10;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        // The same array is changed and passed again after each change, so the checks hold whether
        // or not the setter keeps a reference.
        ae.setCcdAcqFlags(ccdAcqFlags);
        boolean[] missingResults = parser.hasMissingWindowArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(missingResults[i], false);
        }

        // set the acquisition flags to true for the "missing window" test
        acqFlag = (byte) (acqFlag | WINDOW_MISSING_FLAG);
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        missingResults = parser.hasMissingWindowArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(missingResults[i], true);
        }

        // "wide window" - testing bit #6/0x40
        byte WINDOW_WIDE_FLAG = (byte) 0x40;

        // reset the acquisition flags to false for the "wide window" test
        acqFlag = 0;
        ccdrows = 10;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        boolean[] wideResults = parser.hasWideWindowArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(wideResults[i], false);
        }

        // set the acquisition flags to true for the "wide window" test
        acqFlag = (byte) (acqFlag | WINDOW_WIDE_FLAG);
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        wideResults = parser.hasWideWindowArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(wideResults[i], true);
        }

        // "window at CCD edge" - testing bit #5/0x20
        byte WINDOW_EDGE_FLAG = (byte) 0x20;

        // reset the acquisition flags to false for the "window at CCD edge" test
        acqFlag = 0;
        ccdrows = 10;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        boolean[] edgeResults = parser.hasWindowAtCcdEdgeArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(edgeResults[i], false);
        }

        // set the acquisition flags to true for the "window at CCD edge" test
        acqFlag = (byte) (acqFlag | WINDOW_EDGE_FLAG);
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        edgeResults = parser.hasWindowAtCcdEdgeArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(edgeResults[i], true);
        }

        // "missing samples" - testing bit #4/0x10
        byte MISSING_SAMPLE_FLAG = (byte) 0x10;

        // reset the acquisition flags to false for the "missing samples" window test
        acqFlag = 0;
        ccdrows = 10;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        boolean[] missingSampleResults = parser.hasMissingSamplesArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(missingSampleResults[i], false);
        }

        // set the acquisition flags to true for the "missing samples" test
        acqFlag = (byte) (acqFlag | MISSING_SAMPLE_FLAG);
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        missingSampleResults = parser.hasMissingSamplesArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(missingSampleResults[i], true);
        }

        // "AOCS update" - testing bit #3/0x08
        byte AOCS_UPDATE_FLAG = (byte) 0x08;

        // reset the acquisition flags to false for the "AOCS update" test
        acqFlag = 0;
        // From here on, the AF-prefixed flags are checked only on the first nine entries, although
        // all ten bytes are written.
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        boolean aocsUpdateResults[] = parser.hasAfAocsUpdateArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(aocsUpdateResults[i], false);
        }

        // set the acquisition flags to true for the "AOCS update" test
        acqFlag = (byte) (acqFlag | AOCS_UPDATE_FLAG);
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        aocsUpdateResults = parser.hasAfAocsUpdateArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(aocsUpdateResults[i], true);
        }

        // "Non-nominal gate" - testing bit #2/0x04
        byte NON_NOMINAL_GATE_FLAG = (byte) 0x04;

        // reset the acquisition flags to false for the "Non-nominal gate" test
        acqFlag = 0;
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        boolean nonNominalResults[] = parser.hasAfNonNominalGateArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(nonNominalResults[i], false);
        }

        // set the acquisition flags to true for the "Non-nominal gate" test
        acqFlag = (byte) (acqFlag | NON_NOMINAL_GATE_FLAG);
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        nonNominalResults = parser.hasAfNonNominalGateArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(nonNominalResults[i], true);
        }

        // "CI_LAST" - testing bit #1/0x02
        byte CI_LAST_FLAG = (byte) 0x02;

        // reset the acquisition flags to false for the "CI_LAST" test
        acqFlag = 0;
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        boolean ciLastResults[] = parser.hasAfCiLastHalfArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(ciLastResults[i], false);
        }

        // set the acquisition flags to true for the "CI_LAST" test
        acqFlag = (byte) (acqFlag | CI_LAST_FLAG);
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        ciLastResults = parser.hasAfCiLastHalfArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(ciLastResults[i], true);
        }

        // "Complex CI" - testing bit #0/0x01
        byte COMPLEX_CI_FLAG = (byte) 0x01;

        // reset the acquisition flags to false for the "Complex CI" test
        acqFlag = 0;
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        boolean complexCiResults[] = parser.hasAfComplexCiArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(complexCiResults[i], false);
        }

        // set the acquisition flags to true for the "Complex CI" test
        acqFlag = (byte) (acqFlag | COMPLEX_CI_FLAG);
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);
        complexCiResults = parser.hasAfComplexCiArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(complexCiResults[i], true);
        }
    }

    /**
     * Tests the CCD processing flags.
     */
    @Test
    public void testCcdProcFlags() {
        AstroElementaryDmUtils parser = dmParserFac.getAstroElementaryDmUtils();
        AstroElementary obj = new AstroElementaryImpl();

        // All ten values share bits 4 to 10 (2032 is 0x7F0). Only the low four bits differ (15,
        // 15, 7, 6, 5, 4, 3, 2, 1, 0), so only those bits can explain the different IpdResult
        // expected for each entry.
        final short sm = 2047;
        final short af1 = 2047;
        final short af2 = 2039;
        final short af3 = 2038;
        final short af4 = 2037;
        final short af5 = 2036;
        final short af6 = 2035;
        final short af7 = 2034;
        final short af8 = 2033;
        final short af9 = 2032;

        short ccdProcFlags[] = { sm, af1, af2, af3, af4, af5, af6, af7, af8, af9 };

        // @formatter:off
        AstroElementaryDmUtils.IpdResult ipdResults[] = {
                AstroElementaryDmUtils.IpdResult.CRASHED,
                AstroElementaryDmUtils.IpdResult.CRASHED,
                AstroElementaryDmUtils.IpdResult.NO_LSF_AVAIL,
                AstroElementaryDmUtils.IpdResult.PENDING,
                AstroElementaryDmUtils.IpdResult.FAILED_ITERATION,
                AstroElementaryDmUtils.IpdResult.MAX_ITERATION_EXCEEDED,
                AstroElementaryDmUtils.IpdResult.INVALID_CENTROID,
                AstroElementaryDmUtils.IpdResult.ILLEGAL_COORDINATE,
                AstroElementaryDmUtils.IpdResult.ILLEGAL_AMPLITUDE,
                AstroElementaryDmUtils.IpdResult.SUCCESS 
        };
        // @formatter:on

        // set the CCD procedure flags
        obj.setCcdProcFlags(ccdProcFlags);

        AstroElementaryDmUtils.IpdResult tmpIpdResult = null;
        boolean tmpBoolean = false;

        // now check the values returned
        for (int i = 0; i < 10; i++) {

            // The array form, the indexed form and the code are checked against the same expected
            // value, so the two getters must always agree.
            tmpIpdResult = parser.getIpdResultArray(obj)[i];
            assertEquals(tmpIpdResult, ipdResults[i]);
            assertEquals(parser.getIpdResult(obj, i), ipdResults[i]);
            // The ordinal is expected to equal the code for every listed result, so reordering or
            // inserting IpdResult constants breaks this assertion even if decoding is unchanged.
            assertEquals(ipdResults[i].ordinal(), tmpIpdResult.getCode());

            // @formatter:off
            tmpBoolean = parser.isIpdNonNominalArray(obj)[i];
            // These seven flags are expected true even for af9 = 2032, whose low four bits are
            // zero, so none of them may be derived from the bits that select the IPD result.
            assertTrue(parser.isIpdNonNominal(obj, i));
            assertTrue(tmpBoolean);
            
            tmpBoolean = parser.isIpdNotAttemptedArray(obj)[i];           
            assertTrue(parser.isIpdNotAttempted(obj, i));
            assertTrue(tmpBoolean);
            
            tmpBoolean = parser.hasCosmeticsEffectsArray(obj)[i];
            assertTrue(parser.hasCosmeticEffect(obj, i));
            assertTrue(tmpBoolean);
            
            tmpBoolean = parser.hasCosmicRemovedArray(obj)[i];          
            assertTrue(parser.hasCosmicRemoved(obj, i));
            assertTrue(tmpBoolean);
            
            tmpBoolean = parser.hasSaturatedSampleRemovedArray(obj)[i];
            assertTrue(parser.hasSaturatedSampleRemoved(obj, i));
            assertTrue(tmpBoolean);
            
            tmpBoolean = parser.hasWindowSamplesDiscartedArray(obj)[i];
            assertTrue(parser.hasWindowSamplesDiscarted(obj, i));
            assertTrue(tmpBoolean);
            
            tmpBoolean = parser.hasNotValidSamplesArray(obj)[i];
            assertTrue(parser.hasNotValidSamples(obj, i));
            assertTrue(tmpBoolean);
            // @formatter:on

        }
    }

    /**
     * Tests the {@code ccdProcGeom} field of the {@link AstroElementary} object.
     */
    @Test
    public void testccdProcGeom() {
        AstroElementaryDmUtils parser = dmParserFac.getAstroElementaryDmUtils();
        AstroElementary ae = new AstroElementaryImpl();

        final int[] ccdProcGeom00 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // An all-zero geometry is expected to be non-nominal as a whole, while the null array set
        // at the end is expected nominal, so zero and null are not treated alike.
        ae.setCcdProcGeom(ccdProcGeom00);

        // the whole array is set as "non-nominal"
        assertTrue("Has array check failed", parser.hasNonNominalProcGeometry(ae));

        // let's check if the values are set as expected
        for (int i = 0; i < ccdProcGeom00.length; i++) {
            assertEquals("CCD check failed", 0, parser.getSubWindowWidth(ae, i));
            assertEquals("CCD check failed", 0, parser.getSubWindowHeight(ae, i));
            assertEquals("CCD check failed", 0, parser.getSubWindowAlOffset(ae, i));
            assertEquals("CCD check failed", 0, parser.getSubWindowAcOffset(ae, i));
        }

        // -1 sets all 32 bits of each word, yet the expected values are positive masks 6, 4, 7 and
        // 4 bits wide (63, 15, 127, 15; 21 bits in total), so each getter must mask its field
        // rather than sign-extend it.
        final int[] ccdProcGeomFF = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
        ae.setCcdProcGeom(ccdProcGeomFF);

        // all bits set: each field returns its full bit mask
        final int mask_width = 63;
        final int mask_height = 15;
        final int mask_knee_al = 127;
        final int mask_knee_ac = 15;

        // let's check if the values are set as expected
        for (int i = 0; i < ccdProcGeomFF.length; i++) {
            assertEquals("CCD check failed", mask_width, parser.getSubWindowWidth(ae, i));
            assertEquals("CCD check failed", mask_height, parser.getSubWindowHeight(ae, i));
            assertEquals("CCD check failed", mask_knee_al, parser.getSubWindowAlOffset(ae, i));
            assertEquals("CCD check failed", mask_knee_ac, parser.getSubWindowAcOffset(ae, i));
        }

        // let's revert to a null array. Geometry should return as nominal.
        ae.setCcdProcGeom(null);
        // A null geometry array must give false rather than throw.
        assertFalse("Has array check failed", parser.hasNonNominalProcGeometry(ae));

    }

    /**
     * Tests the {@code distToLastCi} field of the {@link AstroElementary} object.
     */
    @Test
    public void testDistToLastCi() {
        AstroElementaryDmUtils parser = dmParserFac.getAstroElementaryDmUtils();
        AstroElementary ae = new AstroElementaryImpl();

        // "CI_LAST" - testing bit #1/0x02
        int ccdrows = 10;
        byte[] ccdAcqFlags = new byte[ccdrows];
        byte acqFlag = 0;
        byte CI_LAST_FLAG = (byte) 0x02;

        // 0x8000 does not fit a short, so the cast yields -32768, the sign bit alone. Entry 0
        // keeps this value in every case below and is never expected to have a CI inside the
        // window.
        short NO_CI_MASK = (short) 0x8000;
        short[] distToLastCi = new short[10];

        // "CI_LAST" - reset the acquisition flags to false
        acqFlag = 0;
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);

        // With CI_LAST clear and a distance of 1, no entry is expected to have a CI inside the
        // window.
        short value = 1;
        distToLastCi[0] = NO_CI_MASK;
        for (int i = 1; i < distToLastCi.length; i++) {
            distToLastCi[i] = value;
        }
        ae.setDistToLastCi(distToLastCi);
        boolean[] ciResult = parser.hasCiInsideWindowArray(ae);
        for (byte i = 0; i < distToLastCi.length; i++) {
            assertEquals(ciResult[i], false);
        }

        // reset the acquisition flags to false WITHOUT CI_LAST flag
        acqFlag = 0;
        ccdrows = 9;
        acqFlag = 0;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);

        // With CI_LAST still clear, a distance of 0 is expected to put a CI inside the window for
        // entries 1 to 9.
        distToLastCi[0] = NO_CI_MASK;
        value = 0;
        for (int i = 1; i < distToLastCi.length; i++) {
            distToLastCi[i] = value;
        }
        ae.setDistToLastCi(distToLastCi);
        ciResult = parser.hasCiInsideWindowArray(ae);
        assertEquals(ciResult[0], false);
        for (byte i = 1; i < distToLastCi.length; i++) {
            assertEquals(ciResult[i], true);
        }

        // reset the acquisition flags to false without CI_LAST flag
        acqFlag = 0;
        ccdrows = 9;
        acqFlag = 0;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);

        // A negative distance of -2 with CI_LAST clear is also expected inside the window.
        distToLastCi[0] = NO_CI_MASK;
        value = (short) -2;
        for (int i = 1; i < distToLastCi.length; i++) {
            distToLastCi[i] = value;
        }
        ae.setDistToLastCi(distToLastCi);
        ciResult = parser.hasCiInsideWindowArray(ae);
        assertEquals(ciResult[0], false);
        for (byte i = 1; i < distToLastCi.length; i++) {
            assertEquals(ciResult[i], true);
        }

        // set the "CI_LAST" acquisition flag
        acqFlag = 0;
        ccdrows = 9;
        acqFlag |= CI_LAST_FLAG;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);

        // With CI_LAST set on every entry, a distance of -3 is expected inside the window for
        // entries 1 to 9.
        distToLastCi[0] = NO_CI_MASK;
        value = (short) -3;
        for (int i = 1; i < distToLastCi.length; i++) {
            distToLastCi[i] = value;
        }
        ae.setDistToLastCi(distToLastCi);
        ciResult = parser.hasCiInsideWindowArray(ae);
        assertEquals(ciResult[0], false);
        for (byte i = 1; i < distToLastCi.length; i++) {
            assertEquals(ciResult[i], true);
        }

        // set the "CI_LAST" acquisition flag
        acqFlag = 0;
        ccdrows = 9;
        acqFlag |= CI_LAST_FLAG;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);

        // 993 with CI_LAST set is also expected inside the window, unlike a distance of 1 with the
        // flag clear.
        distToLastCi[0] = NO_CI_MASK;
        value = 993;
        for (int i = 1; i < distToLastCi.length; i++) {
            distToLastCi[i] = value;
        }
        ae.setDistToLastCi(distToLastCi);
        ciResult = parser.hasCiInsideWindowArray(ae);
        assertEquals(ciResult[0], false);
        for (byte i = 1; i < distToLastCi.length; i++) {
            assertEquals(ciResult[i], true);
        }

        // set again the "CI_LAST" acquisition flag
        acqFlag = 0;
        ccdrows = 10;
        acqFlag |= CI_LAST_FLAG;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);

        // checks for "no distance" to last CI
        distToLastCi[0] = NO_CI_MASK;
        // Every entry now holds 0x8000, and hasNoDistToLastCiArray must report all ten, entry 0
        // included.
        value = NO_CI_MASK;
        for (int i = 1; i < distToLastCi.length; i++) {
            distToLastCi[i] = value;
        }
        ae.setDistToLastCi(distToLastCi);
        ciResult = parser.hasNoDistToLastCiArray(ae);
        assertEquals(ciResult[0], true);
        for (byte i = 1; i < distToLastCi.length; i++) {
            assertEquals(ciResult[i], true);
        }

        // again set the "CI_LAST" acquisition flag
        acqFlag = 0;
        ccdrows = 10;
        acqFlag |= CI_LAST_FLAG;
        for (int i = 0; i < 10; i++) {
            ccdAcqFlags[i] = acqFlag;
        }
        ae.setCcdAcqFlags(ccdAcqFlags);

        // checks NOT "no distance" to last CI
        distToLastCi[0] = 0;
        // A distance of 0 counts as a real distance, so no entry may report "no distance".
        value = 0;
        for (int i = 1; i < distToLastCi.length; i++) {
            distToLastCi[i] = value;
        }
        ae.setDistToLastCi(distToLastCi);
        ciResult = parser.hasNoDistToLastCiArray(ae);
        assertEquals(ciResult[0], false);
        for (byte i = 1; i < distToLastCi.length; i++) {
            assertEquals(ciResult[i], false);
        }

    }

    /**
     * Tests the gates byte of each CCD: two flags in bits 5 and 4 and a gate number in bits 3 to
     * 0.
     */
    @Test
    public void testGates() {
        AstroElementaryDmUtils parser = dmParserFac.getAstroElementaryDmUtils();
        AstroElementary ae = new AstroElementaryImpl();

        // "MULTIPLE_GATES" - testing bit #5/0x20
        int ccdrows = 10;
        byte[] gates = new byte[ccdrows];
        byte gate = 0;
        byte MULTIPLE_GATE_FLAG = (byte) 0x20;

        // reset the acquisition flags to false for the "MULTIPLE_GATES" test
        gate = 0;
        // The multiple-gate and gate-release flags, bits 5 and 4 of each gates byte, are checked
        // on the first nine entries only.
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            gates[i] = gate;
        }
        ae.setGates(gates);
        boolean[] multipleGateResults = parser.hasAfMultipleGateArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(multipleGateResults[i], false);
        }

        // set the acquisition flags to true for the "MULTIPLE_GATES" test
        gate = (byte) (gate | MULTIPLE_GATE_FLAG);
        for (int i = 0; i < 10; i++) {
            gates[i] = gate;
        }
        ae.setGates(gates);
        multipleGateResults = parser.hasAfMultipleGateArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(multipleGateResults[i], true);
        }

        // "GATE_RELEASE" - testing bit #4/0x10
        byte GATE_RELEASE_FLAG = (byte) 0x10;

        // reset the acquisition flags to false for the "GATE_RELEASE" test
        gate = 0;
        ccdrows = 9;
        for (int i = 0; i < 10; i++) {
            gates[i] = gate;
        }
        ae.setGates(gates);
        boolean[] gateReleaseResults = parser.hasAfGateReleaseArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(gateReleaseResults[i], false);
        }

        // set the acquisition flags to true for the "GATE_RELEASE" test
        gate = (byte) (gate | GATE_RELEASE_FLAG);
        for (int i = 0; i < 10; i++) {
            gates[i] = gate;
        }
        ae.setGates(gates);
        gateReleaseResults = parser.hasAfGateReleaseArray(ae);
        for (int i = 0; i < ccdrows; i++) {
            assertEquals(gateReleaseResults[i], true);
        }

        // "Gate number" - bits #3-0/0x08+0x04+0x02+0x01
        byte GATE_NUM_MASK = (byte) 0x0F;
        short GATE_OFFSET = 0;
        byte GATE_BITS = 4;

        // test the Gate number, doing complete a cycle between 0-15 (2^4)
        ccdrows = 9;
        // Math.pow returns a double, so the byte counter is promoted for the comparison; it stops
        // at 16, well inside the byte range. GATE_OFFSET is 0 and the 0x0F mask leaves 0 to 15
        // unchanged, so each byte holds i itself.
        for (byte i = 0; i < Math.pow(2, GATE_BITS); i++) {
            for (int j = 0; j < 10; j++) {
                gates[j] = (byte) ((i << GATE_OFFSET) & GATE_NUM_MASK);
            }
            ae.setGates(gates);
            for (int j = 0; j < ccdrows; j++) {
                assertEquals(parser.getAfCentralSampleGateNumber(ae, j), i);
            }
        }

        // now test the SM permanent gate over the same cycle
        gate = 0;
        ccdrows = 9;
        for (byte i = 0; i < Math.pow(2, GATE_BITS); i++) {
            for (int j = 0; j < 10; j++) {
                gates[j] = (byte) ((i << GATE_OFFSET) & GATE_NUM_MASK);
            }
            ae.setGates(gates);
            // Every byte holds i, so the SM permanent gate is expected to decode to the same
            // four-bit value.
            assertEquals(parser.getSmPermanentGate(ae), i);
        }

    }

    /**
     * Tests the single-bit flags and the two-bit XP field of the 16-bit transit acquisition word.
     */
    @Test
    public void testTransitAcqFlags() {
        // XP
        AstroElementaryDmUtils parser = dmParserFac.getAstroElementaryDmUtils();
        AstroElementary ae = new AstroElementaryImpl();

        short transitAcqFlags = 0;
        short XP_MASK = (short) 0x180;
        short XP_OFFSET = 7;
        byte XP_BITS = 2;

        // The XP offset occupies bits 7 and 8 (0x180). For example, i = 3 gives 3 << 7 = 384 =
        // 0x180, and getXpOffset must return 3.
        for (byte i = 0; i < Math.pow(2, XP_BITS); i++) {
            // Clearing the word first leaves only the XP bits set in each iteration.
            transitAcqFlags = 0;
            transitAcqFlags = (short) (transitAcqFlags | ((i << XP_OFFSET) & XP_MASK));
            ae.setTransitAcqFlags(transitAcqFlags);
            assertEquals(parser.getXpOffset(ae), i);
        }

        // "2D window" - bit/mask
        short WINDOW_2D_MASK = (short) 0x40;

        // reset
        transitAcqFlags = 0;
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.is2DAfWindow(ae), false);

        // set
        transitAcqFlags = (short) (transitAcqFlags | WINDOW_2D_MASK);
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.is2DAfWindow(ae), true);

        // "AF truncated" - bit/mask
        short AF_TRUNCATION_MASK = (short) 0x20;

        // reset
        transitAcqFlags = 0;
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isAfTruncated(ae), false);

        // set
        transitAcqFlags = (short) (transitAcqFlags | AF_TRUNCATION_MASK);
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isAfTruncated(ae), true);

        // "Winner of Intra" - bit/mask
        short INTRA_CONFLICT_MASK = (short) 0x10;

        // reset
        transitAcqFlags = 0;
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isWinnerOfIntraFieldConflict(ae), false);

        // set
        transitAcqFlags = (short) (transitAcqFlags | INTRA_CONFLICT_MASK);
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isWinnerOfIntraFieldConflict(ae), true);

        // "AF29" - bit/mask
        // reset
        transitAcqFlags = 0;
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isActiveCenteringDisabledInAf29(ae), false);

        // set
        transitAcqFlags = (short) (transitAcqFlags | INTRA_CONFLICT_MASK);
        ae.setTransitAcqFlags(transitAcqFlags);
        // INTRA_CONFLICT_MASK is reused here, so isActiveCenteringDisabledInAf29 is expected to
        // read the same bit, 0x10, as isWinnerOfIntraFieldConflict above.
        assertEquals(parser.isActiveCenteringDisabledInAf29(ae), true);

        // test BP Missing - bit/mask
        short BP_MISSING_MASK = (short) 0x08;

        // reset
        transitAcqFlags = 0;
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isBpWindowMissing(ae), false);

        // set
        transitAcqFlags = (short) (transitAcqFlags | BP_MISSING_MASK);
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isBpWindowMissing(ae), true);

        // test RP Missing - bit/mask
        short RP_MISSING_MASK = (short) 0x04;

        // reset
        transitAcqFlags = 0;
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isRpWindowMissing(ae), false);

        // set
        transitAcqFlags = (short) (transitAcqFlags | RP_MISSING_MASK);
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isRpWindowMissing(ae), true);

        // test BP Truncated - bit/mask
        short BP_TRUNCATED_MASK = (short) 0x02;

        // reset
        transitAcqFlags = 0;
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isBpWindowTruncated(ae), false);

        // set
        transitAcqFlags = (short) (transitAcqFlags | BP_TRUNCATED_MASK);
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isBpWindowTruncated(ae), true);

        // test RP Truncated - bit/mask
        short RP_TRUNCATED_MASK = (short) 0x01;

        // reset
        transitAcqFlags = 0;
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isRpWindowTruncated(ae), false);

        // set
        transitAcqFlags = (short) (transitAcqFlags | RP_TRUNCATED_MASK);
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isRpWindowTruncated(ae), true);

        // test Validation Flag 1 - bit (--> 16bits) /mask (-->1bit)
        // here there is one only MSBs
        short VAL1_FLAG_MASK = (short) 0x8000;

        // reset
        transitAcqFlags = 0;
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isValidationFlag1Set(ae), false);

        // set
        transitAcqFlags = (short) (transitAcqFlags | VAL1_FLAG_MASK);
        // (short) 0x8000 is -32768, the sign bit, so isValidationFlag1Set must report true for a
        // negative word.
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isValidationFlag1Set(ae), true);

        // test Validation Flag 2 - bit (--> 16bits) /mask (-->1bit)
        // here there is one only after MSBs
        short VAL2_FLAG_MASK = (short) 0x4000;

        // reset
        transitAcqFlags = 0;
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isValidationFlag2Set(ae), false);

        // set
        transitAcqFlags = (short) (transitAcqFlags | VAL2_FLAG_MASK);
        // 0x4000 is 16384, the bit just below the sign bit.
        ae.setTransitAcqFlags(transitAcqFlags);
        assertEquals(parser.isValidationFlag2Set(ae), true);
    }

    /**
     * Tests the {@code IPD/CTI strategy} used to process the transit.
     */
    @Test
    public void testTransitIdProcFlags() {
        AstroElementaryDmUtils parser = dmParserFac.getAstroElementaryDmUtils();
        AstroElementary ae = new AstroElementaryImpl();

        // let's set some values for preparing the tests...
        ae.setObjectType(SpObjectType.CFS.getCode());
        assertEquals(SpObjectType.CFS, parser.getObjectType(ae));

        // Only bit 4 is set. The test expects BiasPemOiStrategy code 1 and every other field below
        // at zero or false, so bit 4 belongs to the bias field alone.
        ae.setTransitProcFlags((short) 0x10);

        // Test the IPD/CTI strategy used
        assertEquals(0, AstroElementaryDmUtils.IpdStrategy.UNDEFINED_00.getCode());

        assertEquals("IPD/CTI strategy used check failed", AstroElementaryDmUtils.IpdStrategy.UNDEFINED_00, parser.getIpdStrategy(ae));

        // Test the Bias & PEM OI strategy used
        assertEquals(1, AstroElementaryDmUtils.BiasPemOiStrategy.PRESCAN.getCode());

        assertEquals("Bias & PEM OI strategy used check failed", AstroElementaryDmUtils.BiasPemOiStrategy.PRESCAN, parser.getBiasPemOiStrategy(ae));

        // Test the Colour info
        assertFalse("Default colour info check failed", parser.isDefaultColourApplied(ae));
        assertFalse("Epoch colour info check failed", parser.isEpochColourApplied(ae));
        assertFalse("Single-parameter colour info check failed", parser.hasSingleParameterColour(ae));
        assertFalse("Problem colour info check failed", parser.hasColourProblems(ae));

        // Test the Cosmetics effects
        assertFalse("Dead pixel check failed", parser.hasDeadPixelColumnsEffects(ae));
        assertFalse("Low samples check failed", parser.hasAnomalouslyLowSamplesCosmeticEffects(ae));
        assertFalse("High samples check failed", parser.hasAnomalouslyHighSamplesCosmeticEffects(ae));

        // let's change strategies
        ae.setTransitProcFlags((short) 0xFFFF);

        // (short) 0xFFFF is -1 with every bit set. It is expected to decode as UNDEFINED_15 and
        // UNDEFINED_07, with every colour and cosmetic flag true.
        assertEquals("IPD/CTI strategy used check failed", AstroElementaryDmUtils.IpdStrategy.UNDEFINED_15, parser.getIpdStrategy(ae));

        assertEquals("Bias & PEM OI strategy used check failed", AstroElementaryDmUtils.BiasPemOiStrategy.UNDEFINED_07, parser.getBiasPemOiStrategy(ae));

        // Test the Colour info
        assertTrue("Default colour info check failed", parser.isDefaultColourApplied(ae));
        assertTrue("Epoch colour info check failed", parser.isEpochColourApplied(ae));
        assertTrue("Single-parameter colour info check failed", parser.hasSingleParameterColour(ae));
        assertTrue("Problem colour info check failed", parser.hasColourProblems(ae));

        // Test the Cosmetics effects
        assertTrue("Dead pixel check failed", parser.hasDeadPixelColumnsEffects(ae));
        assertTrue("Low samples check failed", parser.hasAnomalouslyLowSamplesCosmeticEffects(ae));
        assertTrue("High samples check failed", parser.hasAnomalouslyHighSamplesCosmeticEffects(ae));
    }

}
