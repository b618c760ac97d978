/*
 * Declares the decoders of AstroElementary records on top of DmUtils, which supplies the version
 * and record type. Methods ending in Array return one entry per CCD or per AF CCD, single-CCD
 * methods take the per-CCD index, and the rest return one value for the whole transit. The three
 * nested enums turn packed codes into names by position, so code n is constant n.
 */
package gaia.cu1.tools.dmutils.id;

import gaia.cu1.mdb.cu3.id.dm.AstroElementary;
import gaia.cu1.tools.dmutils.DmUtils;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;

/**
 * Decodes the packed fields of the intermediate astrometric records (AstroElementary). Per-CCD arrays are indexed 0
 * = SM, 1 to 9 = AF1 to AF9; the AF methods take the AF index (0 = AF1).
 */
public interface AstroElementaryDmUtils extends DmUtils {

    /** Result of the image parameter determination (IPD) of a CCD */
    enum IpdResult {
        /**
         * Order is the encoding: the 4-bit code is looked up by position, so inserting, removing
         * or reordering constants changes the meaning of every stored code; the 16 constants cover
         * codes 0 to 15.
         */
        SUCCESS, ILLEGAL_AMPLITUDE, ILLEGAL_COORDINATE, INVALID_CENTROID, MAX_ITERATION_EXCEEDED, FAILED_ITERATION,
        PENDING, NO_LSF_AVAIL, UNDEFINED_08, UNDEFINED_09, UNDEFINED_10, UNDEFINED_11, UNDEFINED_12, UNDEFINED_13,
        UNDEFINED_14, CRASHED;

        /**
         * Inverse of the positional lookup: CRASHED, the last constant, gives 15, and
         * IpdResult.values()[c.getCode()] returns c again.
         */
        public byte getCode() {
            return (byte) ordinal();
        }
    }

    /** IPD/CTI strategy of a transit */
    enum IpdStrategy {
        /**
         * All 16 positions are placeholders, kept so every 4-bit strategy code 0 to 15 has a
         * constant.
         */
        UNDEFINED_00, UNDEFINED_01, UNDEFINED_02, UNDEFINED_03, UNDEFINED_04, UNDEFINED_05, UNDEFINED_06, UNDEFINED_07,
        UNDEFINED_08, UNDEFINED_09, UNDEFINED_10, UNDEFINED_11, UNDEFINED_12, UNDEFINED_13, UNDEFINED_14, UNDEFINED_15;

        public byte getCode() {
            return (byte) ordinal();
        }
    }

    /** Bias and PEM offset-instability strategy of a transit */
    enum BiasPemOiStrategy {
        /**
         * Eight constants for the 3-bit code; only position 1, PRESCAN, is named.
         */
        UNDEFINED_00, PRESCAN, UNDEFINED_02, UNDEFINED_03, UNDEFINED_04, UNDEFINED_05, UNDEFINED_06, UNDEFINED_07;

        public byte getCode() {
            return (byte) ordinal();
        }
    }

    /**
     * The implementation returns ten entries for each per-CCD array and nine for the hasAf arrays,
     * whose index 0 is AF1.
     */
    boolean[] hasMissingWindowArray(AstroElementary ae);

    boolean[] hasWideWindowArray(AstroElementary ae);

    boolean[] hasWindowAtCcdEdgeArray(AstroElementary ae);

    boolean[] hasMissingSamplesArray(AstroElementary ae);

    boolean[] hasAfAocsUpdateArray(AstroElementary ae);

    boolean[] hasAfNonNominalGateArray(AstroElementary ae);

    boolean[] hasAfCiLastHalfArray(AstroElementary ae);

    boolean[] hasAfComplexCiArray(AstroElementary ae);

    /**
     * ccd is the per-CCD index, 0 for SM and 1 to 9 for AF1 to AF9; the same holds for every
     * single-CCD method below.
     */
    IpdResult getIpdResult(AstroElementary ae, int ccd);

    IpdResult[] getIpdResultArray(AstroElementary ae);

    boolean isIpdNonNominal(AstroElementary ae, int ccd);

    boolean[] isIpdNonNominalArray(AstroElementary ae);

    boolean isIpdNotAttempted(AstroElementary ae, int ccd);

    boolean[] isIpdNotAttemptedArray(AstroElementary ae);

    boolean hasCosmeticEffect(AstroElementary ae, int ccd);

    boolean[] hasCosmeticsEffectsArray(AstroElementary ae);

    boolean hasCosmicRemoved(AstroElementary ae, int ccd);

    boolean[] hasCosmicRemovedArray(AstroElementary ae);

    boolean hasSaturatedSampleRemoved(AstroElementary ae, int ccd);

    boolean[] hasSaturatedSampleRemovedArray(AstroElementary ae);

    boolean hasWindowSamplesDiscarted(AstroElementary ae, int ccd);

    boolean[] hasWindowSamplesDiscartedArray(AstroElementary ae);

    boolean hasNotValidSamples(AstroElementary ae, int ccd);

    boolean[] hasNotValidSamplesArray(AstroElementary ae);

    /** @return whether the record has a processing geometry (sub-windows) */
    boolean hasNonNominalProcGeometry(AstroElementary ae);

    /**
     * The four sub-window getters read the processing geometry, so call them only when
     * hasNonNominalProcGeometry returns true.
     */
    int getSubWindowWidth(AstroElementary ae, int ccd);

    int getSubWindowHeight(AstroElementary ae, int ccd);

    int getSubWindowAlOffset(AstroElementary ae, int ccd);

    int getSubWindowAcOffset(AstroElementary ae, int ccd);

    boolean[] hasCiInsideWindowArray(AstroElementary ae);

    boolean[] hasNoDistToLastCiArray(AstroElementary ae);

    boolean[] hasAfMultipleGateArray(AstroElementary ae);

    boolean[] hasAfGateReleaseArray(AstroElementary ae);

    byte getAfCentralSampleGateNumber(AstroElementary ae, int af);

    byte getSmPermanentGate(AstroElementary ae);

    byte getXpOffset(AstroElementary ae);

    boolean is2DAfWindow(AstroElementary ae);

    boolean isAfTruncated(AstroElementary ae);

    boolean isWinnerOfIntraFieldConflict(AstroElementary ae);

    boolean isActiveCenteringDisabledInAf29(AstroElementary ae);

    boolean isBpWindowMissing(AstroElementary ae);

    boolean isRpWindowMissing(AstroElementary ae);

    boolean isBpWindowTruncated(AstroElementary ae);

    boolean isRpWindowTruncated(AstroElementary ae);

    boolean isValidationFlag1Set(AstroElementary ae);

    boolean isValidationFlag2Set(AstroElementary ae);

    /**
     * Maps the stored code to SpObjectType by position.
     */
    SpObjectType getObjectType(AstroElementary ae);

    /**
     * The two strategy getters return enum constants chosen by position from packed codes in the
     * transit processing flags.
     */
    IpdStrategy getIpdStrategy(AstroElementary ae);

    BiasPemOiStrategy getBiasPemOiStrategy(AstroElementary ae);

    boolean isDefaultColourApplied(AstroElementary ae);

    boolean isEpochColourApplied(AstroElementary ae);

    boolean hasSingleParameterColour(AstroElementary ae);

    boolean hasColourProblems(AstroElementary ae);

    boolean hasDeadPixelColumnsEffects(AstroElementary ae);

    boolean hasAnomalouslyLowSamplesCosmeticEffects(AstroElementary ae);

    boolean hasAnomalouslyHighSamplesCosmeticEffects(AstroElementary ae);
}
