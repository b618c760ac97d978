package gaia.cu1.tools.satellite.calibration.data;

import gaia.cu1.mdb.cdb.fpa.dm.FpaParameter;
import gaia.cu1.mdb.cdb.fpa.dm.PemMode;
import gaia.cu1.mdb.cdb.fpa.dm.Performance;
import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TCiParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TPattern;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.VoDefinition;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAcShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAlShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.RpAcZoom;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VPUMODEDEFINITION;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternDefinition;
import gaia.cu1.tools.data.DataReloader;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_GATE;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.GClass;
import gaia.cu1.tools.satellite.telemetry.GRvsClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Read access to calibration database parameters resolved by time, per FOV, CCD row, strip or PEM
 * mode. Single-time overloads give the configuration valid at that instant, while start/end
 * overloads cover every configuration in the interval. All lookups report failures through
 * GaiaException. For FPA data the row, strip and PEM mode form one key, as built by
 * CdbDataLoader.getCcdAndModeId.
 */
public interface CdbDataManager extends DataReloader {
    
    /**
     * Gets the status of the BAM for given FoV at a certain time.
     * @param fov The Field of View.
     * @param time The time when the BAM is in operation.
     * @return BAM configuration.
     * @throws GaiaException
     */
    BamStatus getBamStatus(FOV fov, long time) throws GaiaException;
    
    /**
     * Gets the BAM calculated pattern for given CCD at a certain time.
     * @param fov The Field of View.
     * @param ccdRow The ccd row identifies the gates to which the blocked CCDs belong.
     * @param time The time when the fix pattern is in operation.
     * @return Returns three BAM position calculated fix pattern for each gate of a given {@link CCD_ROW}.
     * @throws GaiaException
     */
    TPattern getBamPattern(FOV fov, CCD_ROW ccdRow, long time) throws GaiaException;
    
    /** 
     * Gives FoV that will be monitored by SM1.
     * @param telescope the telescope for which FOV is in question.
     * @param ccdRow the CCD row.
     * @param time the time for which the FoV to be fixed should be deduced.
     * @return the FOV that will be monitored by SM1.
     * @throws GaiaException
     */
    FOV getBamFov(int telescope, CCD_ROW ccdRow, long time) throws GaiaException;
    
    /**
     * Give the offset between the first sample of the AL samples
     * and inner prescan pixel window.
     * 
     * @param ccdRow CCD row for which phasing offset is needed
     * @param ccdStrip CCD strip for which phasing offset is needed
     * @param time time for which the phasing offset is needed
     * @return
     * @throws GaiaException
     */
    long getAlPhasingOffset(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    /**
     * Gives the algorithm internal value to the phasing translate in the AC direction in px. 
     * 
     * @param ccdRow The ccd (row) included in the star to which the algorithm apply.
     * @param ccdStrip The ccd strip to which the algorithm apply.
     * @param time The time stamp for which the parameter is required.
     * @return Phasing translate in the AC direction in px.
     * @throws GaiaException
     */
    long getAlgoPhasingAcShift(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    
    /**
     * 
     * @return The parameters for the dynamic shifting of AL phase window.
     * @param ccdRow The ccd (row) included in the star to which the algorithm apply.
     * @param time The time stamp for which the parameter is required.
     * @throws GaiaException
     */
    DynAlShift getDynAlShift(CCD_ROW ccdRow, long time) throws GaiaException;
    
    /**
     * Get the shift, in px, between phase center of the PSF in AL and the center of AL window.
     * @param ccdRow The ccd (row) included in the star to which the algorithm apply.
     * @param fov The FOV containing the star.
     * @param gateNumber The gate number for which positions are needed.
     * @param ccdNumber The CCD number.
     * @param time The time stamp used to identify one {@link DynAlShift} entry.
     */
    short getDynAlShift(CCD_ROW ccdRow, FOV fov, int gateNumber, int ccdNumber, long time) throws GaiaException;
    
    /**
     * Gets the dynamic AC shift parameters for the given CCD row at a certain time.
     * 
     * @param ccdRow The ccd (row) included in the star to which the algorithm apply.
     * @param time The time stamp for which the parameter is required.
     */
    DynAcShift getDynAcShift(CCD_ROW ccdRow, long time) throws GaiaException;
    
    /**
     * Gets the parameters that define a window in the AC Pixel Processor pixel array, 
     * defined in CCD coordinates, where Pixel Values has to be transmitted according to this {@link RpAcZoom} zoom mode. 
     * @param ccdRow The ccd (row) included in the star to which the algorithm apply.
     * @param fov The FOV containing the star.
     * @param time The time stamp for which the parameter is required.
     * @return
     */
    int[] getRpAcZoom(CCD_ROW ccdRow, FOV fov, long time) throws GaiaException;
    
    /**
     * Gets the parameters that define a window in the AC Pixel Processor pixel array, 
     * defined in CCD coordinates, where Pixel Values has to be transmitted according to this {@link RpAcZoom} zoom mode. 
     * @param ccdRow The ccd (row) included in the star to which the algorithm apply.
     * @param time The time stamp for which the parameter is required.
     * @return
     */
    RpAcZoom getRpAcZoom(CCD_ROW ccdRow, long time) throws GaiaException;
    
    /**
    * Get the parameters for periodic or triggered by star charge injection
    * @param ccdRow
    * @param ccdStrip
    * @param time
    * @return
    */
    TCiParam getCiParam(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    /**
     * Tells CI is enabled
     * @param ccdRow
     * @param ccdStrip
     * @param time
     * @return
     * @throws GaiaException
     */
    boolean isCiEnabled(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    /**
     * 
     * @param ccdRow
     * @param ccdStrip
     * @param time
     * @return true if ci is periodic
     * @throws GaiaException
     */
    boolean isPeriodicCi(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    /**
     * Indicates CI is both periodic and triggered by star
     * @param ccdRow
     * @param ccdStrip
     * @param time
     * @return
     * @throws GaiaException
     */
    boolean isPeriodicPlusTriggeredByStarCi(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    /**
     * Gets the period of time in which CI is executed.
     * @param ccdRow
     * @param ccdStrip
     * @param time
     * @return CI period
     * @throws GaiaException
     */
    long getCiPeriod(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;

    /**
     * Gets the duration of CI.
     * @param ccdRow
     * @param ccdStrip
     * @param time
     * @return CI duration
     * @throws GaiaException
     */
    long getCiDuration(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    /**
     * Gets the name of the routine pattern associated with the given VO definition. 
     * @param voDefinition VO definition
     * @return The name of the pattern
     * @throws GaiaException
     */
    String getVoPatternName(VoDefinition voDefinition) throws GaiaException;
    
    /**
     * Gets the pattern associated with the given VO definition. 
     * @param voDefinition VO definition
     * @return The pattern associated with the given VO definition.
     * @throws GaiaException
     */
    VoPatternDefinition getVoPatternDefinition(VoDefinition voDefinition) throws GaiaException;
    
    /**
     * Gets the VPU mode at given time. Returns {@link VPUMODEDEFINITION} with the current operational mode.
     * @param ccdRow The ID that identifies the CCD row to which the VPU belongs. 
     * @param time time stamp
     * @return The current VPU operational mode.
     * @throws GaiaException
     */
    VPUMODEDEFINITION getVpuMode(CCD_ROW ccdRow, long time) throws GaiaException;
    
    /**
     * Checks if at least one VPU is in operational mode.
     * @param time time stamp
     * @return true if at least one VPU is in operational mode.
     * @throws GaiaException
     */
    boolean someVpuInOperationalMode(long time) throws GaiaException;
    
    /**
     * Checks if at least one VPU is in operational mode.
     * @param start start time stamp
     * @param end end time stamp
     * @return true if at least one VPU is in operational mode.
     * @throws GaiaException
     */
    boolean someVpuInOperationalMode(long start, long end) throws GaiaException;
    
    /**
     * Checks if the VPU of a CCD row is in {@link VPUMODEDEFINITION#OPERATIONAL_MODE}
     * @param ccdRow The ID that identifies the CCD row to which the VPU belongs. 
     * @param start start time stamp
     * @param end end time stamp
     * @return true if VPU is Operational mode.
     * @throws GaiaException
     */
    boolean vpuInOperationalMode(CCD_ROW ccdRow, long start, long end) throws GaiaException;
    
    /**
     * Returns boolean if AL contents for given ccd at given time stamp indicates that there was an AL sample with SM bit indicating a detection.
     * @param ccdRow The ID that identifies the CCD row to which the VPU belongs.
     * @param time The Onboard Mission Time (OBMT) at which the relevant Monochromatic Level 0 Packet was generated
     * in the PDHU and to which this algorithm is to be applied.
     * @return true if SM detection was enabled
     * @throws GaiaException 
     */
    boolean isSmDetectionEnabled(CCD_ROW ccdRow, long time) throws GaiaException;
    
    /**
     * Returns boolean if AL contents at given time stamp indicates that there was an AL sample with SM bit indicating a detection.
     * @param time The Onboard Mission Time (OBMT) at which the relevant Monochromatic Level 0 Packet was generated
     * in the PDHU and to which this algorithm is to be applied.
     * @return true if SM detection was enabled
     * @throws GaiaException
     */
    boolean isSmDetectionEnabled(long time) throws GaiaException;
    
    /**
     * Returns boolean if AL contents during any sample for given CCD row in the given time window indicates that there was at least one AL sample with SM bit indicating a detection.
     * @param ccdRow The ID that identifies the CCD row to which the VPU belongs.
     * @param startTime The Onboard Mission Time (OBMT) at which the relevant Monochromatic Level 0 Packet was generated in the PDHU and to which this algorithm is to be applied
     * @param endTime The Onboard Mission Time (OBMT) at which the relevant Monochromatic Level 0 Packet was generated in the PDHU and to which this algorithm is to be applied
     * @return true if SM detection was enabled
     * @throws GaiaException
     */
    boolean isSmDetectionEnabled(CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException;
    
    /**
     * Returns boolean if at least for one (or both) ccd rows in the given time window indicates that there was an AL sample with SM bit indicating a detection.
     * @param startTime The Onboard Mission Time (OBMT) at which the relevant Monochromatic Level 0 Packet was generated
     * in the PDHU and to which this algorithm is to be applied.
     * @param endTime The Onboard Mission Time (OBMT) at which the relevant Monochromatic Level 0 Packet was generated
     * in the PDHU and to which this algorithm is to be applied.
     * @return true if SM detection was enabled
     * @throws GaiaException
     */
    boolean isSmDetectionEnabled(long startTime, long endTime) throws GaiaException;
    
    /**
     * Gets time intervals for which SP1 data can be assumed as missing.
     * @param startTime Start time to calculate intervals
     * @param endTime End time to calculate intervals
     * @return List of time intervals without SP1 data
     */
    ArrayList<Range<Long>> getNoSp1DataTimeIntervals(long startTime, long endTime) throws GaiaException;
    
    /**
     * Gets all the VO pattern definitions
     * @return Collection of all VO pattern definitions
     * @throws GaiaException
     */
    Collection<VoPatternDefinition> getVoPatternDefinition() throws GaiaException;
    
    /**
     * Finds the VO definitions that are being used in the time interval for the given CCD row
     * @param ccdRow The ID that identifies the CCD row to which the VPU belongs.
     * @param startTime The Onboard Mission Time (OBMT) at which the relevant Monochromatic Level 0 Packet was generated
     * in the PDHU and to which this algorithm is to be applied.
     * @param endTime The Onboard Mission Time (OBMT) at which the relevant Monochromatic Level 0 Packet was generated
     * in the PDHU and to which this algorithm is to be applied.
     * @return VO definitions for the time interval
     * @throws GaiaException
     */
    ArrayList<VoDefinition> getVoDefinition(CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException;
    
    /**
     * Checks if a VO routine pattern is active
     * @param ccdRow CCD row for which routine pattern parameters are required
     * @param startTime Start of time interval
     * @param endTime End of time interval
     * @return
     * @throws GaiaException
     */
    boolean voRoutinePatternActive(CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException;
    
    /**
     * Gets class based on acquired magnitude for SP1 Windows
     * @param ccdRow CCD row for which SP1 class is required
     * @param fov FOV for which SP1 class is required
     * @param magnitude value acquired to identify SP1 class
     * @param time
     * @return the SP1 class
     * @throws GaiaException
     */
    GClass.VALUES getSp1Class(CCD_ROW ccdRow, FOV fov, double magnitude, long time) throws GaiaException;
    
    /**
     * Gets class based on acquired magnitude/RVS frame time for SP2 Windows
     * @param ccdRow CCD row for which SP2 class is required
     * @param fov FOV for which SP2 class is required
     * @param rvsFrameTime 
     * @param time
     * @return the SP2 class
     * @throws GaiaException
     */
    GRvsClass.VALUES getSp2Class(CCD_ROW ccdRow, FOV fov, double rvsFrameTime, long time) throws GaiaException;
    
    /**
     * Calculates the permanent gate for SP1 windows
     * @param ccdRow CCD row for which the permanent gate is required
     * @param strip CCD strip
     * @param time
     * @return permanent gate
     * @throws GaiaException
     */
    CCD_GATE getPermanentGate(CCD_ROW ccdRow, CCD_STRIP strip, long time) throws GaiaException;
    
    /**
     * Calculates the array of active gates
     * @param ccdRow CCD row for which Active Gates are required
     * @param strip The current strip to which the window belongs
     * @param time Time in which target is observed
     * @return active gates
     * @throws GaiaException
     */
    CCD_GATE[] getActiveGates(CCD_ROW ccdRow, CCD_STRIP strip, long time) throws GaiaException;
    
    /**
     * Calculates the array of active gates
     * @param ccdRow CCD row for which Active Gate is required
     * @param strip The current strip to which the window belongs
     * @param nAppearances Number of appearances of the target along the CCD row
     * @param time Time in which target is observed
     * @return Array of Active Gates
     * @throws GaiaException
     */
    CCD_GATE[] getActiveGates(CCD_ROW ccdRow, CCD_STRIP strip, int nAppearances, long time) throws GaiaException;
    
    /**
     * Calculates the Dynamic gate
     * @param ccdRow CCD row for which the dynamic gate is required
     * @param strip The window strip to which the window belongs.
     * @param nAppearances The number of appearance along the CCD row of the window.
     * @param magnitude The magnitude for which DynamicGate need to be calculated.
     * @param time
     * @return dynamic gate
     * @throws GaiaException
     */
    CCD_GATE getDynamicGate(CCD_ROW ccdRow, CCD_STRIP strip, int nAppearances, double magnitude, long time) throws GaiaException;
    
    /**
     * Calculates a Map (CCD_GATE to min/max magnitude) of the active gates
     * @param ccdRow CCD row for which the map is required
     * @param strip The window strip to which the window belongs.
     * @param nAppearances The number of appearance along the CCD row of the window.
     * @param time
     * @return min/max magnitudes to activate gates. The key is the Active Gate and the double array are the maximum and the minimum
     * magnitudes in which the gate is active, respectively
     * @throws GaiaException
     */
    Map<CCD_GATE, double[]> getActiveGateToMagMap(CCD_ROW ccdRow, CCD_STRIP strip, int nAppearances, long time) throws GaiaException;
    
    /**
     * Gets Ac coordinates considering prescan value
     * @param ccdRow CCD row for which coordinates are required
     * @param ccdStrip to identify the prescan for which the map is required
     * @param time the time for which the map is required
     * @return AC coordinates for prescan
     * @throws GaiaException 
     */
    Pair<Byte,Short>[] getPrescanAcCoords(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    /**
     * Gets VPU parameters for given CCD row at given time
     * @param vpuParameterType
     * @param ccdRow
     * @param time
     * @param assumeNoSp1DataScience
     * @return vpu parameter
     * @throws GaiaException
     */
    public <E extends VpuParameter> E getVpuParameter(Class<E> vpuParameterType, CCD_ROW ccdRow, long time, boolean assumeNoSp1DataScience) throws GaiaException;
    
    /**
     * Gets VPU parameters for given CCD row at given time
     * @param vpuParameterType
     * @param ccdRow
     * @param time
     * @return vpu parameter
     * @throws GaiaException
     */
    public <E extends VpuParameter> E getVpuParameter(Class<E> vpuParameterType, CCD_ROW ccdRow, long time) throws GaiaException;

    /**
     * Gives all the VPU parameters for given CCD row between the time interval
     * @param vpuParameterType
     * @param ccdRow
     * @param startTime start time
     * @param endTime end time
     * @return list of parameters
     * @throws GaiaException
     */
    public <E extends VpuParameter> ArrayList<E> getVpuParameter(Class<E> vpuParameterType, CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException;
    
    /**
     * Gets fpa parameters for given CCD row at given time
     * @param fpaParameterType
     * @param ccdRow
     * @param ccdStrip
     * @param time
     * @return fpa parameter
     * @throws GaiaException
     */
    public <E extends FpaParameter> E getFpaParameter(Class<E> fpaParameterType, CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException;
    
    /**
     * Gets fpa parameters for given CCD row at given time
     * @param fpaParameterType
     * @param ccdRow
     * @param ccdStrip
     * @param time
     * @param assumeFpaStripDiagonal
     * @return fpa parameter
     * @throws GaiaException
     */
    public <E extends FpaParameter> E getFpaParameter(Class<E> fpaParameterType, CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time, boolean assumeFpaStripDiagonal) throws GaiaException;
    
    /**
     * Gives all fpa parameters for given CCD row between the time interval
     * @param fpaParameterType
     * @param ccdRow
     * @param ccdStrip
     * @param startTime
     * @param endTime
     * @return list of parameters
     * @throws GaiaException
     */
    public <E extends FpaParameter> ArrayList<E> getFpaParameter(Class<E> fpaParameterType, CCD_ROW ccdRow, CCD_STRIP ccdStrip, long startTime, long endTime) throws GaiaException;
    
    /**
     * Gets the FPA gain for given CCD row and strip at given start time
     * @param ccdRow
     * @param ccdStrip
     * @param startTime
     * @return fpa gain in Photoelectrons per Volt
     * @throws GaiaException
     */
    double getFpaGain(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long startTime) throws GaiaException;
    
    /**
     * Gets the FPA performance given start time.
     * @param ccdRow
     * @param ccdStrip
     * @param startTime
     * @return fpa performance
     * @throws GaiaException
     */
    Performance getFpaPerformance(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long startTime) throws GaiaException;
    
    /**
     * Gets the FPA gain for given CCD row, strip and pem mode (null for all)
     * @param ccdRow for which gain is desired for.
     * @param ccdStrip for which gain is desired for,
     * @param pemMode for which gain is desired for.
     * @param startTime is the time when the pem mode
     * @return fpa gain in Photoelectrons per Volt
     * @throws GaiaException
     */
    double getFpaGainRvs(CCD_ROW ccdRow, CCD_STRIP ccdStrip, PemMode pemMode, long startTime) throws GaiaException;
    
    /**
     * Gets the performance parameters for CCD row, strip and pem mode (null for all)
     * @param ccdRow for which performance is desired for.
     * @param ccdStrip for which performance is desired for,
     * @param pemMode for which performance is desired for.
     * @param startTime is the time when the pem mode
     * @return fpa performance
     * @throws GaiaException
     */
    Performance getFpaPerformanceRvs(CCD_ROW ccdRow, CCD_STRIP ccdStrip, PemMode pemMode, long startTime) throws GaiaException;
}
