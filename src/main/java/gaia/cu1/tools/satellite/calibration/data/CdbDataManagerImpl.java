/*
 * Answers calibration lookups by time for a CCD row, strip or FOV, and loads each record type on
 * its first use. Each stored-record lookup goes through data(), which asks the current loader to
 * load a type once and marks it in the loaded set. reloadData replaces the loader and empties that
 * set, and both steps run under the instance lock. Point lookups end in at(), which throws when no
 * record matches, and interval lookups end in between(), which returns an empty list instead. Most
 * public methods read one VPU record type (H0Af, GModeDependantParam, VPUMODEDEFINITION) or the
 * FPA Performance record and pick an array element by strip, FOV or gate.
 */
package gaia.cu1.tools.satellite.calibration.data;

import gaia.cu1.mdb.cdb.fpa.dm.FpaParameter;
import gaia.cu1.mdb.cdb.fpa.dm.PemMode;
import gaia.cu1.mdb.cdb.fpa.dm.Performance;
import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TCiParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TPattern;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.VoDefinition;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAcShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAlShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H0Af;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.RpAcZoom;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VPUMODEDEFINITION;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternDefinition;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_GATE;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.sws.SwsDataServer;
import gaia.cu1.tools.satellite.telemetry.GClass;
import gaia.cu1.tools.satellite.telemetry.GRvsClass;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.tuple.Pair;

/**
 * The calibration database: the records of a type (BAM status, VO patterns, each VPU and FPA parameter type) are
 * loaded by a {@link CdbDataLoader} through the generic data provider on the first lookup, and found by the time
 * range that holds the time (or by those that overlap an interval). Values of a strip are indexed as
 * {@link CCD_STRIP#getAlPhasingCcdStripIndex()} gives, values of a FOV by its index; the window classes come from the
 * SWS table ({@link SwsDataServer}). Each record handed out is recorded as input data of the thread
 * ({@link InputDataTracker}).
 */
public class CdbDataManagerImpl implements CdbDataManager {

    /**
     * Replaced by reloadData together with the clearing of loaded; every read of it goes through
     * data().
     */
    private CdbDataLoader loader;

    /** The types loaded so far */
    private final Set<Class<?>> loaded = new HashSet<Class<?>>();

    public CdbDataManagerImpl() throws GaiaException {
        loader = new CdbDataLoader();
    }

    @Override
    public synchronized void reloadData() throws GaiaException {
        // Both steps are needed: if loaded kept its entries, data() would hand out the new
        // loader's data without asking it to load those types.
        loader = new CdbDataLoader();
        loaded.clear();
    }

    /**
     * @return the data, with the records of the type loaded
     */
    @SuppressWarnings("unchecked")
    private synchronized CdbData data(Class<?> type) throws GaiaException {
        // Each type is loaded at most once per loader, and the check and the load hold the same
        // lock as reloadData.
        if (!loaded.contains(type)) {
            if (type == BamStatus.class) {
                loader.loadBamStatusData();
            } else if (type == VoPatternDefinition.class) {
                loader.loadVoPatternDefinitionData();
            } else if (VpuParameter.class.isAssignableFrom(type)) {
                loader.loadVpuParametersData((Class<? extends VpuParameter>) type);
            } else {
                // Any type that is not BAM status, VO pattern or a VpuParameter subtype is taken
                // as an FPA parameter type.
                loader.loadFpaParameterData((Class<? extends FpaParameter>) type);
            }
            // Marked only after the load returns, so a load that throws leaves the type unmarked
            // and the next lookup tries again.
            loaded.add(type);
        }
        return loader.getCdbData();
    }

    private NavigableMap<Range<Long>, VpuParameter> vpu(Class<? extends VpuParameter> type, CCD_ROW row)
            throws GaiaException {
        // Null when nothing of the type was stored; at() then throws and between() returns an
        // empty list.
        Map<CCD_ROW, NavigableMap<Range<Long>, VpuParameter>> rows = data(type).getVpuParameterMap().get(type);
        return rows == null ? null : rows.get(row);
    }

    private NavigableMap<Range<Long>, FpaParameter> fpa(Class<? extends FpaParameter> type, CCD_ROW row,
            CCD_STRIP strip, PemMode mode) throws GaiaException {
        Map<Integer, NavigableMap<Range<Long>, FpaParameter>> ids = data(type).getFpaParameterMap().get(type);
        // FPA records are keyed by one id built from row, strip and PEM mode; callers with no mode
        // pass null.
        return ids == null ? null : ids.get(CdbDataLoader.getCcdAndModeId(row, strip, mode));
    }

    /**
     * @return the value of the range that holds the time
     * @throws GaiaException if there is none
     */
    private static <V> V at(Map<Range<Long>, V> map, long time, String what) throws GaiaException {
        // A null map counts as no record; the key used is the one-point range of the time.
        V v = map == null ? null : map.get(Range.is(time));
        if (v == null) {
            throw new GaiaException("No " + what + " at OBMT " + time + " ns in the calibration database");
        }
        // Recorded only once a value is found, just before it is returned.
        InputDataTracker.recordInputDataUsed(v);
        return v;
    }

    /**
     * @return the values of the ranges that overlap [start, end], in time order
     */
    private static <E> ArrayList<E> between(NavigableMap<Range<Long>, ?> map, Class<E> type, long start, long end)
            throws GaiaException {
        ArrayList<E> list = new ArrayList<E>();
        // A start after the end gives an empty list, as does an absent map.
        if (map != null && start <= end) {
            // Both bounds are one-point ranges and are included.
            for (Object v : map.subMap(Range.is(start), true, Range.is(end), true).values()) {
                InputDataTracker.recordInputDataUsed(v);
                // type.cast throws ClassCastException if a stored value is not of the requested
                // type.
                list.add(type.cast(v));
            }
        }
        return list;
    }

    @Override
    public BamStatus getBamStatus(FOV fov, long time) throws GaiaException {
        return at(data(BamStatus.class).getBamStatus().get(fov), time, "BAM status of " + fov);
    }

    @Override
    public <E extends VpuParameter> E getVpuParameter(Class<E> vpuParameterType, CCD_ROW ccdRow, long time,
            boolean assumeNoSp1DataScience) throws GaiaException {
        // The flag does not change the lookup here; it is the three-argument lookup.
        return getVpuParameter(vpuParameterType, ccdRow, time);
    }

    @Override
    public <E extends VpuParameter> E getVpuParameter(Class<E> vpuParameterType, CCD_ROW ccdRow, long time)
            throws GaiaException {
        return vpuParameterType.cast(at(vpu(vpuParameterType, ccdRow), time,
                vpuParameterType.getSimpleName() + " of " + ccdRow));
    }

    @Override
    public <E extends VpuParameter> ArrayList<E> getVpuParameter(Class<E> vpuParameterType, CCD_ROW ccdRow,
            long startTime, long endTime) throws GaiaException {
        return between(vpu(vpuParameterType, ccdRow), vpuParameterType, startTime, endTime);
    }

    @Override
    public <E extends FpaParameter> E getFpaParameter(Class<E> fpaParameterType, CCD_ROW ccdRow, CCD_STRIP ccdStrip,
            long time) throws GaiaException {
        return fpaParameterType.cast(at(fpa(fpaParameterType, ccdRow, ccdStrip, null), time,
                fpaParameterType.getSimpleName() + " of " + ccdRow + " " + ccdStrip));
    }

    @Override
    public <E extends FpaParameter> E getFpaParameter(Class<E> fpaParameterType, CCD_ROW ccdRow, CCD_STRIP ccdStrip,
            long time, boolean assumeFpaStripDiagonal) throws GaiaException {
        // The flag does not change the lookup here; it is the four-argument lookup.
        return getFpaParameter(fpaParameterType, ccdRow, ccdStrip, time);
    }

    @Override
    public <E extends FpaParameter> ArrayList<E> getFpaParameter(Class<E> fpaParameterType, CCD_ROW ccdRow,
            CCD_STRIP ccdStrip, long startTime, long endTime) throws GaiaException {
        return between(fpa(fpaParameterType, ccdRow, ccdStrip, null), fpaParameterType, startTime, endTime);
    }

    @Override
    public Performance getFpaPerformance(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long startTime) throws GaiaException {
        // A null PEM mode goes into the FPA id, as in getFpaParameter.
        return getFpaPerformanceRvs(ccdRow, ccdStrip, null, startTime);
    }

    @Override
    public Performance getFpaPerformanceRvs(CCD_ROW ccdRow, CCD_STRIP ccdStrip, PemMode pemMode, long startTime)
            throws GaiaException {
        return (Performance) at(fpa(Performance.class, ccdRow, ccdStrip, pemMode), startTime,
                "FPA performance of " + ccdRow + " " + ccdStrip + " " + pemMode);
    }

    @Override
    public DynAlShift getDynAlShift(CCD_ROW ccdRow, long time) throws GaiaException {
        return getVpuParameter(DynAlShift.class, ccdRow, time);
    }

    @Override
    public DynAcShift getDynAcShift(CCD_ROW ccdRow, long time) throws GaiaException {
        return getVpuParameter(DynAcShift.class, ccdRow, time);
    }

    @Override
    public RpAcZoom getRpAcZoom(CCD_ROW ccdRow, long time) throws GaiaException {
        return getVpuParameter(RpAcZoom.class, ccdRow, time);
    }

    @Override
    public ArrayList<VoDefinition> getVoDefinition(CCD_ROW ccdRow, long startTime, long endTime)
            throws GaiaException {
        return getVpuParameter(VoDefinition.class, ccdRow, startTime, endTime);
    }

    @Override
    public Collection<VoPatternDefinition> getVoPatternDefinition() throws GaiaException {
        return data(VoPatternDefinition.class).getVoPatternDefinition();
    }

    @Override
    public TPattern getBamPattern(FOV fov, CCD_ROW ccdRow, long time) throws GaiaException {
        // The BAM pattern array of H0Af is indexed by the FOV's index.
        return getVpuParameter(H0Af.class, ccdRow, time).getBamPattern()[fov.getIndex()];
    }

    @Override
    public FOV getBamFov(int telescope, CCD_ROW ccdRow, long time) throws GaiaException {
        // Indexed by telescope number, not by FOV; the stored value is turned back into a FOV.
        return FOV.getFov(getVpuParameter(H0Af.class, ccdRow, time).getBamFov()[telescope]);
    }

    @Override
    public long getAlPhasingOffset(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        // The strip index comes from getAlPhasingCcdStripIndex, as for the other per-strip H0Af
        // arrays.
        return getVpuParameter(H0Af.class, ccdRow, time).getAlPhasingOffset()[ccdStrip.getAlPhasingCcdStripIndex()];
    }

    @Override
    public long getAlgoPhasingAcShift(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        return getVpuParameter(H0Af.class, ccdRow, time).getAlgoPhasingAcShift()[ccdStrip.getAlPhasingCcdStripIndex()];
    }

    @Override
    public short getDynAlShift(CCD_ROW ccdRow, FOV fov, int gateNumber, int ccdNumber, long time)
            throws GaiaException {
        // Array order is [FOV index][gate number][CCD number]; numbers out of range throw
        // ArrayIndexOutOfBoundsException.
        return getDynAlShift(ccdRow, time).getAlShift()[fov.getIndex()][gateNumber][ccdNumber];
    }

    @Override
    public int[] getRpAcZoom(CCD_ROW ccdRow, FOV fov, long time) throws GaiaException {
        return getRpAcZoom(ccdRow, time).getAcWindow()[fov.getIndex()];
    }

    @Override
    public TCiParam getCiParam(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        return getVpuParameter(H0Af.class, ccdRow, time).getCiParam()[ccdStrip.getAlPhasingCcdStripIndex()];
    }

    @Override
    public boolean isCiEnabled(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        return getCiParam(ccdRow, ccdStrip, time).getEnabled();
    }

    @Override
    public boolean isPeriodicCi(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        return getCiParam(ccdRow, ccdStrip, time).getPeriodic();
    }

    @Override
    public boolean isPeriodicPlusTriggeredByStarCi(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time)
            throws GaiaException {
        // One lookup serves both flags.
        TCiParam ci = getCiParam(ccdRow, ccdStrip, time);
        return ci.getPeriodic() && ci.getTriggeredByStar();
    }

    @Override
    public long getCiPeriod(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        return getCiParam(ccdRow, ccdStrip, time).getPeriod();
    }

    @Override
    public long getCiDuration(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        return getCiParam(ccdRow, ccdStrip, time).getDuration();
    }

    @Override
    public String getVoPatternName(VoDefinition voDefinition) throws GaiaException {
        return voDefinition.getRoutinePatternName();
    }

    @Override
    public VoPatternDefinition getVoPatternDefinition(VoDefinition voDefinition) throws GaiaException {
        // Linear search of the loaded patterns by name, first match returned; a null routine name
        // matches no pattern and ends in the exception.
        for (VoPatternDefinition pattern : getVoPatternDefinition()) {
            if (pattern.getPatternName().equals(voDefinition.getRoutinePatternName())) {
                return pattern;
            }
        }
        throw new GaiaException("No VO pattern " + voDefinition.getRoutinePatternName()
                + " in the calibration database");
    }

    @Override
    public boolean voRoutinePatternActive(CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException {
        // True when any VO definition overlapping the interval names a routine pattern; with none
        // overlapping the result is false.
        for (VoDefinition vo : getVoDefinition(ccdRow, startTime, endTime)) {
            if (vo.getRoutinePatternName() != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public VPUMODEDEFINITION getVpuMode(CCD_ROW ccdRow, long time) throws GaiaException {
        return getVpuParameter(VPUMODEDEFINITION.class, ccdRow, time);
    }

    @Override
    public boolean someVpuInOperationalMode(long time) throws GaiaException {
        // Rows are checked in enum order, stopping at the first in operational mode; a row with no
        // mode record at the time throws before later rows are checked.
        for (CCD_ROW row : CCD_ROW.values()) {
            if (VPUMODEDEFINITION.OPERATIONAL_MODE.equals(getVpuMode(row, time).getModeName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean someVpuInOperationalMode(long start, long end) throws GaiaException {
        // Unlike the point version, a row with no record in the interval gives an empty list and
        // so false, not an exception.
        for (CCD_ROW row : CCD_ROW.values()) {
            if (vpuInOperationalMode(row, start, end)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean vpuInOperationalMode(CCD_ROW ccdRow, long start, long end) throws GaiaException {
        for (VPUMODEDEFINITION mode : getVpuParameter(VPUMODEDEFINITION.class, ccdRow, start, end)) {
            if (VPUMODEDEFINITION.OPERATIONAL_MODE.equals(mode.getModeName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSmDetectionEnabled(CCD_ROW ccdRow, long time) throws GaiaException {
        return getVpuParameter(H0Af.class, ccdRow, time).getSmDetectionEnabled();
    }

    @Override
    public boolean isSmDetectionEnabled(long time) throws GaiaException {
        // Any one row with SM detection enabled is enough; a row with no H0Af at the time throws.
        for (CCD_ROW row : CCD_ROW.values()) {
            if (isSmDetectionEnabled(row, time)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSmDetectionEnabled(CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException {
        // True if any H0Af record overlapping the interval enables SM detection.
        for (H0Af h0Af : getVpuParameter(H0Af.class, ccdRow, startTime, endTime)) {
            if (h0Af.getSmDetectionEnabled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSmDetectionEnabled(long startTime, long endTime) throws GaiaException {
        for (CCD_ROW row : CCD_ROW.values()) {
            if (isSmDetectionEnabled(row, startTime, endTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the parts of [startTime, endTime] in which no VPU is in the operational mode
     */
    @Override
    public ArrayList<Range<Long>> getNoSp1DataTimeIntervals(long startTime, long endTime) throws GaiaException {
        // Operational records of all rows are pooled, so a time falls in a gap only when no row is
        // operational.
        ArrayList<VPUMODEDEFINITION> operational = new ArrayList<VPUMODEDEFINITION>();
        for (CCD_ROW row : CCD_ROW.values()) {
            for (VPUMODEDEFINITION mode : getVpuParameter(VPUMODEDEFINITION.class, row, startTime, endTime)) {
                if (VPUMODEDEFINITION.OPERATIONAL_MODE.equals(mode.getModeName())) {
                    operational.add(mode);
                }
            }
        }
        // Sorting by start lets one sweep merge overlapping records from different rows.
        operational.sort(Comparator.comparingLong(VPUMODEDEFINITION::getTimeStart));
        ArrayList<Range<Long>> intervals = new ArrayList<Range<Long>>();
        // from is the first time not yet known to be covered. Example: start 0, end 100,
        // operational [10,20], [15,30], [50,60]: gap [0,9], from 21, then 31 because [15,30]
        // overlaps, gap [31,49], from 61, and the tail [61,100].
        long from = startTime;
        for (VPUMODEDEFINITION mode : operational) {
            if (mode.getTimeStart() > from) {
                // Range ends are inclusive, hence the -1 here and the +1 below.
                intervals.add(Range.between(from, mode.getTimeStart() - 1));
            }
            // The max keeps from from moving back when a record ends inside time already swept.
            from = Math.max(from, mode.getTimeEnd() + 1);
        }
        // With no operational record this returns the whole [startTime, endTime]; a start after
        // the end gives an empty list.
        if (from <= endTime) {
            intervals.add(Range.between(from, endTime));
        }
        return intervals;
    }

    /**
     * @return the G class of the window classes that the SWS table gives the magnitude in the SM strip of the FOV,
     *         AF1 and BP
     */
    @Override
    public GClass.VALUES getSp1Class(CCD_ROW ccdRow, FOV fov, double magnitude, long time) throws GaiaException {
        // codeGClass turns the three window classes into the ordinal of a GClass value.
        return GClass.VALUES.values()[GClass.codeGClass(
                SwsDataServer.getWinClass(time, fov, ccdRow, fov.getSmCcdStrip(), magnitude),
                SwsDataServer.getWinClass(time, fov, ccdRow, CCD_STRIP.AF1, magnitude),
                SwsDataServer.getWinClass(time, fov, ccdRow, CCD_STRIP.BP, magnitude))];
    }

    /**
     * @return the RVS window class that the SWS table gives the magnitude (G_RVS)
     */
    @Override
    public GRvsClass.VALUES getSp2Class(CCD_ROW ccdRow, FOV fov, double rvsFrameTime, long time)
            throws GaiaException {
        // The window class of strip RVS1 is used directly as the ordinal of the RVS class.
        return GRvsClass.VALUES.values()[SwsDataServer.getWinClass(time, fov, ccdRow, CCD_STRIP.RVS1, rvsFrameTime)];
    }

    @Override
    public CCD_GATE getPermanentGate(CCD_ROW ccdRow, CCD_STRIP strip, long time) throws GaiaException {
        // Fetched before the SM test, so an SM strip also needs a GModeDependantParam record at
        // the time.
        byte[] gates = getVpuParameter(GModeDependantParam.class, ccdRow, time).getPermanentGate();
        // SM strips always get the SM gate; other strips take the gate code stored at their strip
        // index.
        return strip.isSm() ? CCD_GATE.getSmCcdGate() : CCD_GATE.getCcdGate(gates[strip.getAlPhasingCcdStripIndex()]);
    }

    /**
     * @return the gates active at the first appearance
     */
    @Override
    public CCD_GATE[] getActiveGates(CCD_ROW ccdRow, CCD_STRIP strip, long time) throws GaiaException {
        // Same as asking for one appearance.
        return getActiveGates(ccdRow, strip, 1, time);
    }

    @Override
    public CCD_GATE[] getActiveGates(CCD_ROW ccdRow, CCD_STRIP strip, int nAppearances, long time)
            throws GaiaException {
        // Gates come in CCD_GATE declaration order, the iteration order of the EnumMap.
        return getActiveGateToMagMap(ccdRow, strip, nAppearances, time).keySet().toArray(new CCD_GATE[0]);
    }

    /**
     * @return the first active gate whose magnitudes hold the magnitude, NOGATE if none
     */
    @Override
    public CCD_GATE getDynamicGate(CCD_ROW ccdRow, CCD_STRIP strip, int nAppearances, double magnitude, long time)
            throws GaiaException {
        for (Map.Entry<CCD_GATE, double[]> gate : getActiveGateToMagMap(ccdRow, strip, nAppearances, time)
                .entrySet()) {
            // Bounds are inclusive, value[0] the upper and value[1] the lower magnitude: {16, 13}
            // holds 14 and 13 but not 16.5. On overlap the first gate in enum order wins.
            if (magnitude <= gate.getValue()[0] && magnitude >= gate.getValue()[1]) {
                return gate.getKey();
            }
        }
        return CCD_GATE.NOGATE;
    }

    @Override
    public Map<CCD_GATE, double[]> getActiveGateToMagMap(CCD_ROW ccdRow, CCD_STRIP strip, int nAppearances,
            long time) throws GaiaException {
        // nAppearances counts from 1; 0, or a count beyond the table, throws
        // ArrayIndexOutOfBoundsException.
        double[][] magnitudes = getVpuParameter(GModeDependantParam.class, ccdRow, time)
                .getActiveGateMagnitudes()[strip.getAlPhasingCcdStripIndex()][nAppearances - 1];
        Map<CCD_GATE, double[]> gates = new EnumMap<CCD_GATE, double[]>(CCD_GATE.class);
        for (int gate = 0; gate < magnitudes.length; gate++) {
            // A null entry means the gate is not active; the array position is the gate number.
            if (magnitudes[gate] != null) {
                gates.put(CCD_GATE.getCcdGate(gate), magnitudes[gate]);
            }
        }
        return gates;
    }

    @Override
    public Pair<Byte, Short>[] getPrescanAcCoords(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time)
            throws GaiaException {
        return getVpuParameter(H0Af.class, ccdRow, time).getPrescanAcCoords()[ccdStrip.getAlPhasingCcdStripIndex()];
    }

    @Override
    public double getFpaGain(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long startTime) throws GaiaException {
        // Goes through the lookup without a PEM mode.
        return getFpaPerformance(ccdRow, ccdStrip, startTime).getGain();
    }

    @Override
    public double getFpaGainRvs(CCD_ROW ccdRow, CCD_STRIP ccdStrip, PemMode pemMode, long startTime)
            throws GaiaException {
        return getFpaPerformanceRvs(ccdRow, ccdStrip, pemMode, startTime).getGain();
    }
}
