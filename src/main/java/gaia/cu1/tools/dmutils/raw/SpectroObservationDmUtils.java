package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.SpectroObservation;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;

/**
 * Provides common utility functionality for SpectroObservation data model objects.
 *
 */
public interface SpectroObservationDmUtils extends BaseObservationDmUtils<SpectroObservation> {

    /**
     * Each observation utility declares its own getObjectType, bound to its own observation type.
     */
    SpObjectType getObjectType(SpectroObservation obs);

    /**
     * The RVS magnitude is a double, the same type getGMag returns in the AF and XP utilities.
     */
    double getRvsMag(SpectroObservation obs);

    /**
     * Get the mac macro-sample shape
     *
     * @param obs the observation
     * @param index the RVS window index
     *
     * @return the RVS mac macro-sample shape for the given RVS window, or an empty array in
     *         case there is no information
     */
    byte[][] getRvsMacroSampleShape(SpectroObservation obs, int index);

    /**
     * Get the mac macro-sample shape
     *
     * @param obs the observation
     *
     * @return the RVS mac macro-sample shape for RVS window 1, or an empty array in  case there is no
     *         information
     */
    byte[][] getRvs1MacroSampleShape(SpectroObservation obs);

    /**
     * Get the mac macro-sample shape
     *
     * @param obs the observation
     *
     * @return the RVS mac macro-sample shape for RVS window 2, or an empty array in  case there is no
     *         information
     */
    byte[][] getRvs2MacroSampleShape(SpectroObservation obs);

    /**
     * Get the mac macro-sample shape
     *
     * @param obs the observation
     *
     * @return the RVS mac macro-sample shape for RVS window 3, or an empty array in  case there is no
     *         information
     */
    byte[][] getRvs3MacroSampleShape(SpectroObservation obs);

    /**
     * Returns true if there is an AOCS update in RVS window 1 of 'this' observation.
     *
     * @param obs the observation
     *
     * @return true if there is an AOCS update in 'this' observation.
     */
    boolean hasRvs1AocsUpdate(SpectroObservation obs);

    /**
     * Returns true if there is an AOCS update in RVS window 2 of 'this' observation.
     *
     * @param obs the observation
     *
     * @return true if there is an AOCS update in 'this' observation.
     */
    boolean hasRvs2AocsUpdate(SpectroObservation obs);

    /**
     * Returns true if there is an AOCS update in RVS window 3 of 'this' observation.
     *
     * @param obs the observation
     *
     * @return true if there is an AOCS update in 'this' observation.
     */
    boolean hasRvs3AocsUpdate(SpectroObservation obs);

    /**
     * Returns true if there is a complex AOCS update in RVS window 1 of 'this' observation.
     *
     * @param obs the observation
     *
     * @return true if there is a complex AOCS update in 'this' observation.
     */
    boolean hasRvs1ComplexAocsUpdate(SpectroObservation obs);

    /**
     * Returns true if there is a complex AOCS update in RVS window 2 of 'this' observation.
     *
     * @param obs the observation
     *
     * @return true if there is a complex AOCS update in 'this' observation.
     */
    boolean hasRvs2ComplexAocsUpdate(SpectroObservation obs);

    /**
     * Returns true if there is a complex AOCS update in RVS window 3 of 'this' observation.
     *
     * @param obs the observation
     *
     * @return true if there is a complex AOCS update in 'this' observation.
     */
    boolean hasRvs3ComplexAocsUpdate(SpectroObservation obs);

    /**
     * Get the AOCS update macro-sample mask of the given RVS window.
     *
     * @param obs the observation
     * @param index the RVS window index
     *
     * @return the AOCS update macro-sample mask of the given RVS window.
     */
    byte[] getRvsAocsUpdateMacroSampleMask(SpectroObservation obs, int index);

    /**
     * Get the AOCS update macro-sample mask of RVS window 1.
     *
     * @param obs the observation
     *
     * @return the AOCS update macro-sample mask of RVS window 1.
     */
    byte[] getRvs1AocsUpdateMacroSampleMask(SpectroObservation obs);

    /**
     * Get the AOCS update macro-sample mask of RVS window 2.
     *
     * @param obs the observation
     *
     * @return the AOCS update macro-sample mask of RVS window 2.
     */
    byte[] getRvs2AocsUpdateMacroSampleMask(SpectroObservation obs);

    /**
     * Get the AOCS update macro-sample mask of RVS window 3.
     *
     * @param obs the observation
     *
     * @return the AOCS update macro-sample mask of RVS window 3.
     */
    byte[] getRvs3AocsUpdateMacroSampleMask(SpectroObservation obs);

    /**
     * Get the resolution macro-sample mask
     *
     * @param obs
     * @param index
     *
     * @return the resolution macro-sample mask, or an empty array in case there is no information
     */
    byte[] getRvsResolutionMacroSampleMask(SpectroObservation obs, int index);

    /**
     * Get the resolution macro-sample mask
     *
     * @param obs
     *
     * @return the resolution macro-sample mask for RVS window 1, or an empty array in case there is no
     *         information
     */
    byte[] getRvs1ResolutionMacroSampleMask(SpectroObservation obs);

    /**
     * Get the resolution macro-sample mask
     *
     * @param obs
     *
     * @return the resolution macro-sample mask for RVS window 2, or an empty array in case there is no
     *         information
     */
    byte[] getRvs2ResolutionMacroSampleMask(SpectroObservation obs);

    /**
     * Get the resolution macro-sample mask
     *
     * @param obs
     *
     * @return the resolution macro-sample mask for RVS window 3, or an empty array in case there is no
     *         information
     */
    byte[] getRvs3ResolutionMacroSampleMask(SpectroObservation obs);

    /**
     * Get the real macro-samples in the window
     *
     * @param obs
     * @param index
     *
     * @return the real macro-samples in the given RVS window
     */
    int getRvsMacroSamples(SpectroObservation obs, int index);

    /**
     * index selects the RVS window, as in getRvsMacroSamples; the numbered getters below fix the
     * window to 1, 2 or 3.
     */
    short getRvsAcWinCoord(SpectroObservation obs, int index);

    /**
     * The name ends in Ombt, unlike the numbered getters that end in Obmt; callers and
     * implementations must use this exact spelling. The AL position is an OBMT count in a long.
     */
    long getRvsAlWinCoordOmbt(SpectroObservation obs, int index);

    /**
     * Fixed-window forms of getRvsAcWinCoord; each should give the same result as the indexed call
     * for the matching window.
     */
    short getRvs1AcWinCoord(SpectroObservation obs);

    short getRvs2AcWinCoord(SpectroObservation obs);

    short getRvs3AcWinCoord(SpectroObservation obs);

    /**
     * Fixed-window forms of getRvsAlWinCoordOmbt; they keep the same OBMT long convention as the
     * indexed call.
     */
    long getRvs1AlWinCoordObmt(SpectroObservation obs);

    long getRvs2AlWinCoordObmt(SpectroObservation obs);

    long getRvs3AlWinCoordObmt(SpectroObservation obs);

    /**
     * SwsInfo has no indexed getter for RVS, so code that walks all windows must call the three
     * numbered methods in turn.
     */
    SwsInfo getRvs1SwsInfo(SpectroObservation obs);

    SwsInfo getRvs2SwsInfo(SpectroObservation obs);

    SwsInfo getRvs3SwsInfo(SpectroObservation obs);
}
