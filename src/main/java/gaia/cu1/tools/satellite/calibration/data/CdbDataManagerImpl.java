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
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_GATE;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.GClass;
import gaia.cu1.tools.satellite.telemetry.GRvsClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.tuple.Pair;

/**
 * The calibration database: the records of a type (BAM status, VO patterns, each VPU and FPA parameter type) are
 * loaded by a {@link CdbDataLoader} through the generic data provider on the first lookup, and found by the time
 * range that holds the time. Values that the records would give only through a rule (phasing, charge injection, SM
 * detection, VPU modes, window classes, gates, FPA gains, ...) are not known here: their lookups throw.
 */
public class CdbDataManagerImpl implements CdbDataManager {

    private CdbDataLoader loader;

    /** The types loaded so far */
    private final Set<Class<?>> loaded = new HashSet<Class<?>>();

    public CdbDataManagerImpl() throws GaiaException {
        loader = new CdbDataLoader();
    }

    @Override
    public synchronized void reloadData() throws GaiaException {
        loader = new CdbDataLoader();
        loaded.clear();
    }

    /**
     * @return the data, with the records of the type loaded
     */
    @SuppressWarnings("unchecked")
    private synchronized CdbData data(Class<?> type) throws GaiaException {
        if (!loaded.contains(type)) {
            if (type == BamStatus.class) {
                loader.loadBamStatusData();
            } else if (type == VoPatternDefinition.class) {
                loader.loadVoPatternDefinitionData();
            } else if (VpuParameter.class.isAssignableFrom(type)) {
                loader.loadVpuParametersData((Class<? extends VpuParameter>) type);
            } else {
                loader.loadFpaParameterData((Class<? extends FpaParameter>) type);
            }
            loaded.add(type);
        }
        return loader.getCdbData();
    }

    private NavigableMap<Range<Long>, VpuParameter> vpu(Class<? extends VpuParameter> type, CCD_ROW row)
            throws GaiaException {
        Map<CCD_ROW, NavigableMap<Range<Long>, VpuParameter>> rows = data(type).getVpuParameterMap().get(type);
        return rows == null ? null : rows.get(row);
    }

    private NavigableMap<Range<Long>, FpaParameter> fpa(Class<? extends FpaParameter> type, CCD_ROW row,
            CCD_STRIP strip, PemMode mode) throws GaiaException {
        Map<Integer, NavigableMap<Range<Long>, FpaParameter>> ids = data(type).getFpaParameterMap().get(type);
        return ids == null ? null : ids.get(CdbDataLoader.getCcdAndModeId(row, strip, mode));
    }

    /**
     * @return the value of the range that holds the time
     * @throws GaiaException if there is none
     */
    private static <V> V at(Map<Range<Long>, V> map, long time, String what) throws GaiaException {
        V v = map == null ? null : map.get(Range.is(time));
        if (v == null) {
            throw new GaiaException("No " + what + " at OBMT " + time + " ns in the calibration database");
        }
        return v;
    }

    /**
     * @return the values of the ranges that overlap [start, end], in time order
     */
    private static <E> ArrayList<E> between(NavigableMap<Range<Long>, ?> map, Class<E> type, long start, long end) {
        ArrayList<E> list = new ArrayList<E>();
        if (map != null && start <= end) {
            for (Object v : map.subMap(Range.is(start), true, Range.is(end), true).values()) {
                list.add(type.cast(v));
            }
        }
        return list;
    }

    private static GaiaException unavailable(String what) {
        return new GaiaException(what + " is not available: the calibration database has no record or rule for it");
    }

    @Override
    public BamStatus getBamStatus(FOV fov, long time) throws GaiaException {
        return at(data(BamStatus.class).getBamStatus().get(fov), time, "BAM status of " + fov);
    }

    @Override
    public <E extends VpuParameter> E getVpuParameter(Class<E> vpuParameterType, CCD_ROW ccdRow, long time,
            boolean assumeNoSp1DataScience) throws GaiaException {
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
        return getFpaParameter(fpaParameterType, ccdRow, ccdStrip, time);
    }

    @Override
    public <E extends FpaParameter> ArrayList<E> getFpaParameter(Class<E> fpaParameterType, CCD_ROW ccdRow,
            CCD_STRIP ccdStrip, long startTime, long endTime) throws GaiaException {
        return between(fpa(fpaParameterType, ccdRow, ccdStrip, null), fpaParameterType, startTime, endTime);
    }

    @Override
    public Performance getFpaPerformance(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long startTime) throws GaiaException {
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
        throw unavailable("The BAM pattern");
    }

    @Override
    public FOV getBamFov(int telescope, CCD_ROW ccdRow, long time) throws GaiaException {
        throw unavailable("The FOV of the BAM");
    }

    @Override
    public long getAlPhasingOffset(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        throw unavailable("The AL phasing offset");
    }

    @Override
    public long getAlgoPhasingAcShift(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        throw unavailable("The AC shift of the phasing");
    }

    @Override
    public short getDynAlShift(CCD_ROW ccdRow, FOV fov, int gateNumber, int ccdNumber, long time)
            throws GaiaException {
        throw unavailable("The dynamic AL shift of a gate");
    }

    @Override
    public int[] getRpAcZoom(CCD_ROW ccdRow, FOV fov, long time) throws GaiaException {
        throw unavailable("The RP AC zoom window of a FOV");
    }

    @Override
    public TCiParam getCiParam(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        throw unavailable("The charge injection");
    }

    @Override
    public boolean isCiEnabled(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        throw unavailable("The charge injection");
    }

    @Override
    public boolean isPeriodicCi(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        throw unavailable("The charge injection");
    }

    @Override
    public boolean isPeriodicPlusTriggeredByStarCi(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time)
            throws GaiaException {
        throw unavailable("The charge injection");
    }

    @Override
    public long getCiPeriod(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        throw unavailable("The charge injection");
    }

    @Override
    public long getCiDuration(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time) throws GaiaException {
        throw unavailable("The charge injection");
    }

    @Override
    public String getVoPatternName(VoDefinition voDefinition) throws GaiaException {
        throw unavailable("The VO pattern of a VO definition");
    }

    @Override
    public VoPatternDefinition getVoPatternDefinition(VoDefinition voDefinition) throws GaiaException {
        throw unavailable("The VO pattern of a VO definition");
    }

    @Override
    public boolean voRoutinePatternActive(CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException {
        throw unavailable("The VO routine pattern");
    }

    @Override
    public VPUMODEDEFINITION getVpuMode(CCD_ROW ccdRow, long time) throws GaiaException {
        throw unavailable("The VPU mode");
    }

    @Override
    public boolean someVpuInOperationalMode(long time) throws GaiaException {
        throw unavailable("The VPU mode");
    }

    @Override
    public boolean someVpuInOperationalMode(long start, long end) throws GaiaException {
        throw unavailable("The VPU mode");
    }

    @Override
    public boolean vpuInOperationalMode(CCD_ROW ccdRow, long start, long end) throws GaiaException {
        throw unavailable("The VPU mode");
    }

    @Override
    public boolean isSmDetectionEnabled(CCD_ROW ccdRow, long time) throws GaiaException {
        throw unavailable("The SM detection");
    }

    @Override
    public boolean isSmDetectionEnabled(long time) throws GaiaException {
        throw unavailable("The SM detection");
    }

    @Override
    public boolean isSmDetectionEnabled(CCD_ROW ccdRow, long startTime, long endTime) throws GaiaException {
        throw unavailable("The SM detection");
    }

    @Override
    public boolean isSmDetectionEnabled(long startTime, long endTime) throws GaiaException {
        throw unavailable("The SM detection");
    }

    @Override
    public ArrayList<Range<Long>> getNoSp1DataTimeIntervals(long startTime, long endTime) throws GaiaException {
        throw unavailable("The intervals without SP1 data");
    }

    @Override
    public GClass.VALUES getSp1Class(CCD_ROW ccdRow, FOV fov, double magnitude, long time) throws GaiaException {
        throw unavailable("The SP1 window class");
    }

    @Override
    public GRvsClass.VALUES getSp2Class(CCD_ROW ccdRow, FOV fov, double rvsFrameTime, long time)
            throws GaiaException {
        throw unavailable("The SP2 window class");
    }

    @Override
    public CCD_GATE getPermanentGate(CCD_ROW ccdRow, CCD_STRIP strip, long time) throws GaiaException {
        throw unavailable("The gates");
    }

    @Override
    public CCD_GATE[] getActiveGates(CCD_ROW ccdRow, CCD_STRIP strip, long time) throws GaiaException {
        throw unavailable("The gates");
    }

    @Override
    public CCD_GATE[] getActiveGates(CCD_ROW ccdRow, CCD_STRIP strip, int nAppearances, long time)
            throws GaiaException {
        throw unavailable("The gates");
    }

    @Override
    public CCD_GATE getDynamicGate(CCD_ROW ccdRow, CCD_STRIP strip, int nAppearances, double magnitude, long time)
            throws GaiaException {
        throw unavailable("The gates");
    }

    @Override
    public Map<CCD_GATE, double[]> getActiveGateToMagMap(CCD_ROW ccdRow, CCD_STRIP strip, int nAppearances,
            long time) throws GaiaException {
        throw unavailable("The gates");
    }

    @Override
    public Pair<Byte, Short>[] getPrescanAcCoords(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long time)
            throws GaiaException {
        throw unavailable("The AC coordinates of the prescan");
    }

    @Override
    public double getFpaGain(CCD_ROW ccdRow, CCD_STRIP ccdStrip, long startTime) throws GaiaException {
        throw unavailable("The FPA gain");
    }

    @Override
    public double getFpaGainRvs(CCD_ROW ccdRow, CCD_STRIP ccdStrip, PemMode pemMode, long startTime)
            throws GaiaException {
        throw unavailable("The FPA gain");
    }
}
