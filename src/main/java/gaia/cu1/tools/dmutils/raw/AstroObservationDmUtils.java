/*
 * Declares the queries that read an AstroObservation: window class, truncation and missing-data
 * checks for AF, BP and RP, sample gating, AOCS-update and CI flags, and AC and AL window
 * coordinates. It extends BaseObservationDmUtils typed to AstroObservation, so implementations
 * also supply the generic observation queries. The interface holds no state, and every method
 * receives the observation. Many AF queries come twice: once taking an index and returning one
 * value, and once returning an array, for instance hasAfGateRelease and hasAfGateReleaseArray.
 */
package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;

/**
 * Provides common utility functionality for AstroObservation data model objects.
 *
 */
public interface AstroObservationDmUtils extends BaseObservationDmUtils<AstroObservation> {

    byte getSmWindowClass(AstroObservation obs);

    /**
     * Returns a two-dimensional byte array. The interface fixes neither dimension, so callers
     * should read the lengths from the result.
     */
    byte[][] getAf29TruncationShape(AstroObservation obs);

    /**
     * This method and is2DAfWindow share the same parameter list and return type, and the
     * interface states no difference between them, so check the implementation before swapping one
     * for the other.
     */
    boolean isAfWindow2D(AstroObservation obs);

    boolean isAfTruncated(AstroObservation obs);

    boolean isBpWindowMissing(AstroObservation obs);

    boolean isBpWindowTruncated(AstroObservation obs);

    boolean isRpWindowMissing(AstroObservation obs);

    boolean isRpWindowTruncated(AstroObservation obs);

    /**
     * afIndex, like the af parameters of the other per-window queries, is a plain int with no
     * range set here. Valid values, and the response to an out-of-range index, depend on the
     * implementation.
     */
    byte getAfCentralSampleGateNumber(AstroObservation obs, int afIndex);

    /**
     * AC sample coordinates come back as doubles, whereas getAfAlSamplesCoordObmtArray returns AL
     * coordinates as long OBMT values, so the two arrays differ in type.
     */
    double[] getAfAcSamplesCoordArray(AstroObservation obs, int af);

    long[] getAfAlSamplesCoordObmtArray(AstroObservation obs, int af);

    boolean hasMissingSamples(AstroObservation obs, int af);

    byte[] getAfCenteringArray(AstroObservation obs);

    byte getAfCentering(AstroObservation obs, int af);

    boolean[] hasMissingSamplesArray(AstroObservation obs);

    boolean is2DAfWindow(AstroObservation obs);

    /**
     * hasAocsUpdate is overloaded: this form takes only the observation and the next also takes an
     * af index, so callers pick the form by passing the index or not.
     */
    boolean hasAocsUpdate(AstroObservation obs);

    boolean hasAocsUpdate(AstroObservation obs, int af);

    boolean[] getAfAocsUpdateArray(AstroObservation obs);

    boolean hasAfAocsUpdate(AstroObservation obs, int af);

    /**
     * Unlike the boolean AOCS queries, this returns a byte array for a single af index.
     */
    byte[] getAocsUpdateMask(AstroObservation obs, int af);

    boolean hasComplexAocsUpdate(AstroObservation obs);

    boolean hasComplexAocsUpdate(AstroObservation obs, int af);

    boolean hasCiInsideWindow(AstroObservation obs, int af);

    boolean[] hasCiInsideWindowArray(AstroObservation obs);

    boolean hasNoDistToLastCi(AstroObservation obs, int af);

    boolean[] hasNoDistToLastCiArray(AstroObservation obs);

    boolean[] hasAfMultipleGateArray(AstroObservation obs);

    boolean hasAfMultipleGate(AstroObservation obs, int af);

    boolean[] hasAfGateReleaseArray(AstroObservation obs);

    boolean hasAfGateRelease(AstroObservation obs, int af);

    boolean[] hasAfComplexCiArray(AstroObservation obs);

    boolean hasAfComplexCi(AstroObservation obs, int af);

    boolean hasAfCiLastHalf(AstroObservation obs, int af);

    boolean[] hasAfCiLastHalfArray(AstroObservation obs);

    boolean[] hasAfNonNominalGateArray(AstroObservation obs);

    boolean hasAfNonNominalGate(AstroObservation obs, int af);

    boolean isAfAocsUpdateAffected(AstroObservation obs, int af);

    boolean[] hasWideWindowArray(AstroObservation obs);

    boolean isWideWindow(AstroObservation obs, int af);

    boolean isWinnerOfIntraFieldConflict(AstroObservation obs);

    /**
     * getObjectType and getGMag are also declared for PhotoObservation in PhotoObservationDmUtils,
     * with the same result types.
     */
    SpObjectType getObjectType(AstroObservation obs);

    double getGMag(AstroObservation obs);

    boolean[] hasMissingWindowArray(AstroObservation obs);

    boolean isMissingWindow(AstroObservation obs, int af);

    boolean isActiveCenteringDisabledInAf29(AstroObservation obs);

    /**
     * Returns an SwsInfo for one af index, whereas PhotoObservationDmUtils returns the same type
     * separately for BP and RP.
     */
    SwsInfo getSwsInfo(AstroObservation obs, int af);

    boolean isWindowAtCcdEdge(AstroObservation obs, int af);

    boolean[] hasWindowAtCcdEdgeArray(AstroObservation observation);

    byte getAfWindowClass(AstroObservation obs);

    int[] getAfSamples(AstroObservation obs, int af);

    boolean isValidationFlag1Set(AstroObservation obs);

    boolean isValidationFlag2Set(AstroObservation obs);

    /**
     * Window coordinates use three index styles: getAfAcWinCoord and getAfAlWinCoordObmt take an
     * af, getAcWinCoord and getAlWinCoordObmt take a generic index, and the SM forms take none. AC
     * values are shorts and AL values are longs in OBMT.
     */
    short[] getAcWinCoordArray(AstroObservation obs);

    short getAfAcWinCoord(AstroObservation obs, int af);

    short getAcWinCoord(AstroObservation obs, int index);

    long getAlWinCoordObmt(AstroObservation obs, int index);

    long getSmAlWinCoordObmt(AstroObservation obs);

    short getSmAcWinCoord(AstroObservation obs);

    long[] getAlWinCoordObmtArray(AstroObservation obs);

    long getAfAlWinCoordObmt(AstroObservation obs, int af);

    byte getSmPermanentGate(AstroObservation obs);

    byte getXpOffset(AstroObservation obs);
}
