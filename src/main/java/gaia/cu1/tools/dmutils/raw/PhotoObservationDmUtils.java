/*
 * Declares the queries that read a PhotoObservation, almost all in BP and RP pairs: SWS info,
 * CCD-edge, CI, gate, AOCS-update, truncation and missing-data flags, gate and AOCS macro-sample
 * masks, macro-sample counts and shapes, and window coordinates. It extends BaseObservationDmUtils
 * typed to PhotoObservation, holds no state, and every method receives the observation. getGMag,
 * getObjectType, getWindowClass and isXpDataFromSp3 are the only queries not split into BP and RP.
 */
package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;

/**
 * Provides common utility functionality for PhotoObservation data model objects.
 *
 */
public interface PhotoObservationDmUtils extends BaseObservationDmUtils<PhotoObservation> {

    double getGMag(PhotoObservation obs);

    SpObjectType getObjectType(PhotoObservation obs);

    SwsInfo getBpSwsInfo(PhotoObservation obs);

    SwsInfo getRpSwsInfo(PhotoObservation obs);

    boolean isBpFromCcdEdge(PhotoObservation obs);

    boolean isRpFromCcdEdge(PhotoObservation obs);

    boolean hasBpCiInside(PhotoObservation observation);

    boolean hasRpCiInside(PhotoObservation observation);

    boolean hasBpNoDistToLastCi(PhotoObservation observation);

    boolean hasRpNoDistToLastCi(PhotoObservation observation);

    /**
     * Gate information comes at two granularities per band, a macro-sample mask and a sample mask,
     * both as byte arrays. AOCS updates have only the macro-sample form.
     */
    byte[] getBpGateMacroSampleMask(PhotoObservation observation);

    byte[] getBpGateSampleMask(PhotoObservation observation);

    byte[] getRpGateMacroSampleMask(PhotoObservation observation);

    byte[] getRpGateSampleMask(PhotoObservation observation);

    boolean hasBpGate(PhotoObservation observation);

    boolean hasBpComplexGate(PhotoObservation observation);

    boolean hasBpGateRelease(PhotoObservation observation);

    boolean hasBpZeroSamples(PhotoObservation obs);

    boolean hasRpZeroSamples(PhotoObservation obs);

    boolean hasRpGate(PhotoObservation observation);

    boolean hasRpComplexGate(PhotoObservation observation);

    boolean hasRpGateRelease(PhotoObservation observation);

    byte[] getBpAocsUpdateMacroSampleMask(PhotoObservation observation);

    byte[] getRpAocsUpdateMacroSampleMask(PhotoObservation observation);

    /**
     * Macro-sample counts are ints, while getBpMacroSampleShape and getRpMacroSampleShape return
     * two-dimensional byte arrays whose sizes the interface leaves open.
     */
    int getBpMacroSamples(PhotoObservation obs);

    int getRpMacroSamples(PhotoObservation obs);

    byte[][] getBpMacroSampleShape(PhotoObservation obs);

    byte[][] getRpMacroSampleShape(PhotoObservation obs);

    boolean hasBpAocsUpdate(PhotoObservation observation);

    boolean hasBpComplexAocsUpdate(PhotoObservation observation);

    boolean hasRpAocsUpdate(PhotoObservation observation);

    boolean hasRpComplexAocsUpdate(PhotoObservation observation);

    /**
     * AC window coordinates are shorts and AL coordinates are long OBMT values, matching the SM
     * forms in AstroObservationDmUtils.
     */
    short getRpAcWinCoord(PhotoObservation obs);

    long getRpAlWinCoordObmt(PhotoObservation obs);

    short getBpAcWinCoord(PhotoObservation obs);

    long getBpAlWinCoordObmt(PhotoObservation obs);

    boolean isBpTruncated(PhotoObservation obs);

    boolean isRpTruncated(PhotoObservation obs);

    boolean isRpDataMissing(PhotoObservation obs);

    boolean isBpDataMissing(PhotoObservation obs);

    byte getWindowClass(PhotoObservation obs);

    boolean hasBpAbnormalCI(PhotoObservation obs);

    boolean hasRpAbnormalCI(PhotoObservation obs);

    boolean isXpDataFromSp3(PhotoObservation obs);

    boolean hasBpAuxiliaryFlag(PhotoObservation obs);

    boolean hasRpAuxiliaryFlag(PhotoObservation obs);

}
