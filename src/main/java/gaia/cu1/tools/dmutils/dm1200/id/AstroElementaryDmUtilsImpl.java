/*
 * Decodes the packed integer fields of an AstroElementary record into flags, enum values and small
 * integers. Per-CCD values come from arrays indexed 0 for SM and 1 to 9 for AF1 to AF9. The shared
 * bits helper extracts a field by shift and mask, procFlag and transitProcFlag test one bit, and
 * the array helper builds each boolean array by calling a per-index test. Acquisition flags,
 * gates, CI distances and transit acquisition flags go to the static decoders of
 * AstroObservationDmUtilsImpl. Methods keep no state and read only their argument record.
 */
package gaia.cu1.tools.dmutils.dm1200.id;

import static gaia.cu1.tools.dmutils.dm1200.raw.AstroObservationDmUtilsImpl.*;

import gaia.cu1.mdb.cu3.id.dm.AstroElementary;
import gaia.cu1.tools.dmutils.dm1200.raw.AstroObservationDmUtilsImpl;
import gaia.cu1.tools.dmutils.id.AstroElementaryDmUtils;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;

import java.util.function.IntPredicate;

/**
 * AstroElementary utilities of data model 12.0.0. The acquisition flags, gates and CI distances are those of the raw
 * record (decoded as by AstroObservationDmUtilsImpl). ccdProcFlags: bits 0-3 IPD result, 4 IPD non-nominal, 5 IPD not
 * attempted, 6 cosmetic effect, 7 cosmic removed, 8 saturated sample removed, 9 window samples discarded, 10 not
 * valid samples. ccdProcGeom: bits 0-5 sub-window width, 6-9 height, 10-16 AL offset, 17-20 AC offset.
 * transitProcFlags: bits 0-3 IPD strategy, 4-6 bias strategy, 7 default colour, 8 epoch colour, 9 single-parameter
 * colour, 10 colour problems, 11 dead pixel columns, 12 anomalously low samples, 13 anomalously high samples.
 */
public class AstroElementaryDmUtilsImpl implements AstroElementaryDmUtils {

    /** SM and AF CCDs */
    private static final int CCDS = 10;

    /**
     * Number of AF CCDs; AF arrays skip entry 0 of the per-CCD arrays, which is SM, and read
     * entries 1 to 9.
     */
    private static final int AFS = 9;

    @Override
    public String getDmVersion() {
        return "12.0.0";
    }

    @Override
    public Class<?> getDmInterface() {
        return AstroElementary.class;
    }

    /**
     * Builds a boolean array of length n whose entry i is p.test(i), evaluated in index order;
     * with n of 0 it returns an empty array.
     */
    private static boolean[] array(int n, IntPredicate p) {
        boolean[] a = new boolean[n];
        for (int i = 0; i < n; i++) {
            a[i] = p.test(i);
        }
        return a;
    }

    /** @return the bits of a field of the value */
    private static int bits(int value, int offset, int count) {
        // The unsigned shift brings the field down to bit 0 and the mask keeps count low bits, so
        // a set sign bit never leaks in; e.g. value 709 (binary 1011000101) gives bits(709, 0, 6)
        // = 5 and bits(709, 6, 4) = 11. Counts used here are 1 to 7.
        return (value >>> offset) & ((1 << count) - 1);
    }

    /**
     * Tests one bit of the processing flags of CCD index ccd (0 = SM); a ccd outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    private static boolean procFlag(AstroElementary ae, int ccd, int bit) {
        return bits(ae.getCcdProcFlags()[ccd], bit, 1) != 0;
    }

    /**
     * Same single-bit test, applied to the one transit-level processing-flags value rather than to
     * a per-CCD entry.
     */
    private static boolean transitProcFlag(AstroElementary ae, int bit) {
        return bits(ae.getTransitProcFlags(), bit, 1) != 0;
    }

    @Override
    public boolean[] hasMissingWindowArray(AstroElementary ae) {
        // Reads entries 0 to 9 of the acquisition-flag array, so it must hold at least ten
        // entries; the decision for each entry is made by the raw decoder.
        return array(CCDS, i -> isMissingWindow(ae.getCcdAcqFlags()[i]));
    }

    @Override
    public boolean[] hasWideWindowArray(AstroElementary ae) {
        return array(CCDS, i -> isWideWindow(ae.getCcdAcqFlags()[i]));
    }

    @Override
    public boolean[] hasWindowAtCcdEdgeArray(AstroElementary ae) {
        return array(CCDS, i -> isAtCcdEdgeWindow(ae.getCcdAcqFlags()[i]));
    }

    @Override
    public boolean[] hasMissingSamplesArray(AstroElementary ae) {
        return array(CCDS, i -> hasMissingSamples(ae.getCcdAcqFlags()[i]));
    }

    @Override
    public boolean[] hasAfAocsUpdateArray(AstroElementary ae) {
        // The 1 + i offset skips the SM entry: result index 0 is AF1, read from acquisition flag
        // 1, and result index 8 is AF9, from flag 9.
        return array(AFS, i -> hasAfAocsUpdate(ae.getCcdAcqFlags()[1 + i]));
    }

    @Override
    public boolean[] hasAfNonNominalGateArray(AstroElementary ae) {
        return array(AFS, i -> hasAfNonNominalGate(ae.getCcdAcqFlags()[1 + i]));
    }

    @Override
    public boolean[] hasAfCiLastHalfArray(AstroElementary ae) {
        return array(AFS, i -> hasAfChargeInjectionLastHalf(ae.getCcdAcqFlags()[1 + i]));
    }

    @Override
    public boolean[] hasAfComplexCiArray(AstroElementary ae) {
        return array(AFS, i -> hasAfComplexChargeInjection(ae.getCcdAcqFlags()[1 + i]));
    }

    @Override
    public IpdResult getIpdResult(AstroElementary ae, int ccd) {
        // Four bits give codes 0 to 15 and IpdResult has exactly 16 constants, so every code maps
        // to a constant by position, e.g. code 7 gives NO_LSF_AVAIL.
        return IpdResult.values()[bits(ae.getCcdProcFlags()[ccd], 0, 4)];
    }

    @Override
    public IpdResult[] getIpdResultArray(AstroElementary ae) {
        // Decodes each of the ten CCD entries in turn through getIpdResult; the processing-flag
        // array must hold at least ten entries.
        IpdResult[] results = new IpdResult[CCDS];
        for (int i = 0; i < CCDS; i++) {
            results[i] = getIpdResult(ae, i);
        }
        return results;
    }

    @Override
    public boolean isIpdNonNominal(AstroElementary ae, int ccd) {
        return procFlag(ae, ccd, 4);
    }

    @Override
    public boolean[] isIpdNonNominalArray(AstroElementary ae) {
        return array(CCDS, i -> isIpdNonNominal(ae, i));
    }

    @Override
    public boolean isIpdNotAttempted(AstroElementary ae, int ccd) {
        return procFlag(ae, ccd, 5);
    }

    @Override
    public boolean[] isIpdNotAttemptedArray(AstroElementary ae) {
        return array(CCDS, i -> isIpdNotAttempted(ae, i));
    }

    @Override
    public boolean hasCosmeticEffect(AstroElementary ae, int ccd) {
        return procFlag(ae, ccd, 6);
    }

    @Override
    public boolean[] hasCosmeticsEffectsArray(AstroElementary ae) {
        return array(CCDS, i -> hasCosmeticEffect(ae, i));
    }

    @Override
    public boolean hasCosmicRemoved(AstroElementary ae, int ccd) {
        return procFlag(ae, ccd, 7);
    }

    @Override
    public boolean[] hasCosmicRemovedArray(AstroElementary ae) {
        return array(CCDS, i -> hasCosmicRemoved(ae, i));
    }

    @Override
    public boolean hasSaturatedSampleRemoved(AstroElementary ae, int ccd) {
        return procFlag(ae, ccd, 8);
    }

    @Override
    public boolean[] hasSaturatedSampleRemovedArray(AstroElementary ae) {
        return array(CCDS, i -> hasSaturatedSampleRemoved(ae, i));
    }

    @Override
    public boolean hasWindowSamplesDiscarted(AstroElementary ae, int ccd) {
        return procFlag(ae, ccd, 9);
    }

    @Override
    public boolean[] hasWindowSamplesDiscartedArray(AstroElementary ae) {
        return array(CCDS, i -> hasWindowSamplesDiscarted(ae, i));
    }

    @Override
    public boolean hasNotValidSamples(AstroElementary ae, int ccd) {
        return procFlag(ae, ccd, 10);
    }

    @Override
    public boolean[] hasNotValidSamplesArray(AstroElementary ae) {
        return array(CCDS, i -> hasNotValidSamples(ae, i));
    }

    @Override
    public boolean hasNonNominalProcGeometry(AstroElementary ae) {
        // Only nullness is tested: a record without the geometry array counts as nominal, and the
        // sub-window getters below must not be called then, as they index the array directly and
        // would throw NullPointerException.
        return ae.getCcdProcGeom() != null;
    }

    @Override
    public int getSubWindowWidth(AstroElementary ae, int ccd) {
        // Width is the low six bits, 0 to 63; e.g. a geometry word of 709 gives width 5 and,
        // through getSubWindowHeight, height 11.
        return bits(ae.getCcdProcGeom()[ccd], 0, 6);
    }

    @Override
    public int getSubWindowHeight(AstroElementary ae, int ccd) {
        return bits(ae.getCcdProcGeom()[ccd], 6, 4);
    }

    @Override
    public int getSubWindowAlOffset(AstroElementary ae, int ccd) {
        // Seven bits starting at bit 10, so the AL offset ranges 0 to 127 and is never negative.
        return bits(ae.getCcdProcGeom()[ccd], 10, 7);
    }

    @Override
    public int getSubWindowAcOffset(AstroElementary ae, int ccd) {
        // Four bits starting at bit 17, giving 0 to 15; this field lies above bit 15, so only the
        // int form of the geometry word holds it.
        return bits(ae.getCcdProcGeom()[ccd], 17, 4);
    }

    @Override
    public boolean[] hasCiInsideWindowArray(AstroElementary ae) {
        // For each of the ten indices, the distance to the last charge injection and the
        // CI-last-half flag of the acquisition-flag entry at the same index are handed together to
        // the raw decoder, which decides.
        return array(CCDS, i -> hasCiInsideWindow(ae.getDistToLastCi()[i],
            hasAfChargeInjectionLastHalf(ae.getCcdAcqFlags()[i])));
    }

    @Override
    public boolean[] hasNoDistToLastCiArray(AstroElementary ae) {
        return array(CCDS, i -> hasNoDistToLastCi(ae.getDistToLastCi()[i]));
    }

    @Override
    public boolean[] hasAfMultipleGateArray(AstroElementary ae) {
        // Gate entries are offset like the acquisition flags: gate 0 is SM, gates 1 to 9 are AF1
        // to AF9.
        return array(AFS, i -> hasAfMultipleGate(ae.getGates()[1 + i]));
    }

    @Override
    public boolean[] hasAfGateReleaseArray(AstroElementary ae) {
        return array(AFS, i -> isGateReleaseAffectedWindow(ae.getGates()[1 + i]));
    }

    @Override
    public byte getAfCentralSampleGateNumber(AstroElementary ae, int af) {
        // af is the AF index, 0 for AF1, read from gate entry 1 + af; with a ten-entry gate array
        // af must be 0 to 8.
        return AstroObservationDmUtilsImpl.getAfCentralSampleGateNumber(ae.getGates()[1 + af]);
    }

    @Override
    public byte getSmPermanentGate(AstroElementary ae) {
        // Entry 0 of the gate array is the SM one.
        return getPermanentGateConfiguration(ae.getGates()[0]);
    }

    @Override
    public byte getXpOffset(AstroElementary ae) {
        // Transit-level getters from here to the validation flags pass the single transit
        // acquisition-flag value to a static raw decoder and return its result unchanged.
        return AstroObservationDmUtilsImpl.getXpOffset(ae.getTransitAcqFlags());
    }

    @Override
    public boolean is2DAfWindow(AstroElementary ae) {
        return isAfWindow2D(ae.getTransitAcqFlags());
    }

    @Override
    public boolean isAfTruncated(AstroElementary ae) {
        return AstroObservationDmUtilsImpl.isAfTruncated(ae.getTransitAcqFlags());
    }

    @Override
    public boolean isWinnerOfIntraFieldConflict(AstroElementary ae) {
        return AstroObservationDmUtilsImpl.isWinnerOfIntraFieldConflict(ae.getTransitAcqFlags());
    }

    @Override
    public boolean isActiveCenteringDisabledInAf29(AstroElementary ae) {
        return AstroObservationDmUtilsImpl.isWinnerOfIntraFieldConflict(ae.getTransitAcqFlags());
    }

    @Override
    public boolean isBpWindowMissing(AstroElementary ae) {
        return AstroObservationDmUtilsImpl.isBpWindowMissing(ae.getTransitAcqFlags());
    }

    @Override
    public boolean isRpWindowMissing(AstroElementary ae) {
        return AstroObservationDmUtilsImpl.isRpWindowMissing(ae.getTransitAcqFlags());
    }

    @Override
    public boolean isBpWindowTruncated(AstroElementary ae) {
        return AstroObservationDmUtilsImpl.isBpWindowTruncated(ae.getTransitAcqFlags());
    }

    @Override
    public boolean isRpWindowTruncated(AstroElementary ae) {
        return AstroObservationDmUtilsImpl.isRpWindowTruncated(ae.getTransitAcqFlags());
    }

    @Override
    public boolean isValidationFlag1Set(AstroElementary ae) {
        return AstroObservationDmUtilsImpl.isValidationFlag1Set(ae.getTransitAcqFlags());
    }

    @Override
    public boolean isValidationFlag2Set(AstroElementary ae) {
        return AstroObservationDmUtilsImpl.isValidationFlag2Set(ae.getTransitAcqFlags());
    }

    @Override
    public SpObjectType getObjectType(AstroElementary ae) {
        // The stored object type is used directly as an SpObjectType ordinal, so a negative value
        // or one not below the number of constants throws ArrayIndexOutOfBoundsException.
        return SpObjectType.values()[ae.getObjectType()];
    }

    @Override
    public IpdStrategy getIpdStrategy(AstroElementary ae) {
        // Bits 0 to 3 give 0 to 15, matching the 16 IpdStrategy constants, so the lookup always
        // succeeds.
        return IpdStrategy.values()[bits(ae.getTransitProcFlags(), 0, 4)];
    }

    @Override
    public BiasPemOiStrategy getBiasPemOiStrategy(AstroElementary ae) {
        // Three bits give 0 to 7, matching the eight BiasPemOiStrategy constants; code 1 maps to
        // PRESCAN and every other code to an UNDEFINED constant.
        return BiasPemOiStrategy.values()[bits(ae.getTransitProcFlags(), 4, 3)];
    }

    @Override
    public boolean isDefaultColourApplied(AstroElementary ae) {
        // Bits 7 to 13 of the transit processing flags are independent one-bit flags, each tested
        // alone by transitProcFlag; bits 0 to 6 hold the two strategy codes above.
        return transitProcFlag(ae, 7);
    }

    @Override
    public boolean isEpochColourApplied(AstroElementary ae) {
        return transitProcFlag(ae, 8);
    }

    @Override
    public boolean hasSingleParameterColour(AstroElementary ae) {
        return transitProcFlag(ae, 9);
    }

    @Override
    public boolean hasColourProblems(AstroElementary ae) {
        return transitProcFlag(ae, 10);
    }

    @Override
    public boolean hasDeadPixelColumnsEffects(AstroElementary ae) {
        return transitProcFlag(ae, 11);
    }

    @Override
    public boolean hasAnomalouslyLowSamplesCosmeticEffects(AstroElementary ae) {
        return transitProcFlag(ae, 12);
    }

    @Override
    public boolean hasAnomalouslyHighSamplesCosmeticEffects(AstroElementary ae) {
        return transitProcFlag(ae, 13);
    }
}
