package gaia.cu1.tools.satellite.calibration.data;

import gaia.cu1.mdb.cdb.fpa.dm.FpaParameter;
import gaia.cu1.mdb.cdb.fpa.dm.PemMode;
import gaia.cu1.mdb.cdb.fpa.dm.Performance;
import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternDefinition;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.RangeTreeMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;

import org.apache.commons.lang3.Range;

/**
 * Loads calibration database items through the generic data provider and indexes them by time
 * range into one CdbData. Each item's range ends just before the start of its successor, so later
 * items cut earlier ones short.
 */
public class CdbDataLoader {

    private CdbData cdbData;
    
    /**
     * Constructs a new instance of CdbDataLoader
     * @throws GaiaException
     */
    public CdbDataLoader() throws GaiaException {
        // Only the VPU and FPA maps are created here, because their load methods add to them. BAM
        // status and VO patterns stay null until their own load methods run.
        cdbData = new CdbData();
        cdbData.setVpuParameterMap(new HashMap<Class<? extends VpuParameter>, Map<CCD_ROW,NavigableMap<Range<Long>,VpuParameter>>>());
        cdbData.setFpaParameterMap(new HashMap<Class<? extends FpaParameter>, Map<Integer, NavigableMap<Range<Long>,FpaParameter>>>());
    }
    
    /** 
     * Gives the CDB data loaded so far through {@link #loadBamStatusData()}, {@link #loadVoPatternDefinitionData()},
     * {@link #loadVpuParametersData(Class)} and {@link #loadFpaParameterData(Class)}.
     */
    public CdbData getCdbData() {
        return cdbData;
    }
    
    /**
     * Creates Treemap with {@link BamStatus} for each FOV
     * @throws GaiaException 
     */
    public void loadBamStatusData() throws GaiaException {
        // Each call replaces all BAM data loaded before. Only FOV1 and FOV2 get a map, so every
        // telescope value in the data must resolve to one of these two.
        cdbData.setBamStatus(new HashMap<FOV, Map<Range<Long>, BamStatus>>());
        cdbData.getBamStatus().put(FOV.FOV1, new RangeTreeMap<Long, BamStatus>());
        cdbData.getBamStatus().put(FOV.FOV2, new RangeTreeMap<Long, BamStatus>());

        Collection<BamStatus> bamData  = GaiaFactory.getGenericDataProvider().loadData(BamStatus.class);
        for (BamStatus bamItem : bamData) {
            FOV fov = FOV.getFov(bamItem.getTelescope());
            Map<Range<Long>,BamStatus> map = cdbData.getBamStatus().get(fov);
            
            /*
             * If nextBamData is not null, the time end of current BAM is set until just before the next
             * BAM start time, so that each pattern has its own time interval.
             * Otherwise the BAM keeps its own end time.
             */
            BamStatus nextBamData = findNextBamConfig(bamItem, bamData);
            if ( nextBamData != null ) {
                // This changes the loaded item itself. Example: next start 500 gives end 499. The
                // successor search reads only start times, so the order in which items are changed
                // does not matter. Items with equal start times for the same telescope get the
                // same successor and so the same range.
                bamItem.setTimeEnd(nextBamData.getTimeStart() - 1l);
            }
            
            Range<Long> range = Range.between(bamItem.getTimeStart(), bamItem.getTimeEnd());
            map.put(range, bamItem);
        }
    }
    
    public void loadVoPatternDefinitionData() throws GaiaException {
        
        Collection<VoPatternDefinition> voPatternDefinitions  = GaiaFactory.getGenericDataProvider().loadData(VoPatternDefinition.class);
        cdbData.setVoPatternDefinition(voPatternDefinitions);
        
    }
    
    /**
     * Creates TreeMaps (one per {@link CCD_ROW}) with VPU parameters.
     * 
     * @param vpuType The {@link VpuParameter} type for which data is to be loaded
     * @throws GaiaException
     */
    public <E extends VpuParameter> void loadVpuParametersData(Class<E> vpuType) throws GaiaException {
        
        Collection<E> vpuData  = GaiaFactory.getGenericDataProvider().loadData(vpuType);
        for (VpuParameter vpuParam : vpuData) {
            CCD_ROW ccdRow = CCD_ROW.getCcdRow(vpuParam.getCcdRow());
            // Maps are created on first use, so calling this again for the same type adds to the
            // existing data instead of replacing it.
            if (cdbData.getVpuParameterMap().get(vpuType) == null) {
                cdbData.getVpuParameterMap().put(vpuType, new HashMap<CCD_ROW, NavigableMap<Range<Long>, VpuParameter>>());
            }
            if (cdbData.getVpuParameterMap().get(vpuType).get(ccdRow) == null) {
                cdbData.getVpuParameterMap().get(vpuType).put(ccdRow, new RangeTreeMap<Long, VpuParameter>());
            }
            
            /*
             * This represents the next VPU parameter for the same CCD row
             */
            
            VpuParameter nextVpuParam = findNextVpuConfig(vpuParam, vpuData);
            
            // if no others exist, the parameter keeps its own end time
            if ( nextVpuParam != null ) {
                // The end time is cut on the item itself and in the range key alike, so both
                // always agree.
                vpuParam.setTimeEnd(nextVpuParam.getTimeStart() - 1l);
                cdbData.getVpuParameterMap().get(vpuType).get(ccdRow).put(Range.between(vpuParam.getTimeStart(), nextVpuParam.getTimeStart() -1l), vpuParam);
            } else {
                // Without a successor the range runs to the item's own end time.
                cdbData.getVpuParameterMap().get(vpuType).get(ccdRow).put(Range.between(vpuParam.getTimeStart(), vpuParam.getTimeEnd()), vpuParam);
            }
        }
    }
    
    /**
     * Creates TreeMaps (one per combination of {@link CCD_ROW}, {@link CCD_STRIP} and PEM mode) with FPA parameters.
     * @param <E>
     * @param fpaParameterType
     * @throws GaiaException
     */
    public <E extends FpaParameter> void loadFpaParameterData(Class<E> fpaParameterType) throws GaiaException {

        Collection<E> fpaData  = GaiaFactory.getGenericDataProvider().loadData(fpaParameterType);
        
        for (FpaParameter fpaParam : fpaData) {
            if (cdbData.getFpaParameterMap().get(fpaParameterType) == null) {
                cdbData.getFpaParameterMap().put(fpaParameterType, new HashMap<Integer, NavigableMap<Range<Long>, FpaParameter>>());
            }
            Integer ccdId = ccdIdOf(fpaParam); //Id that represents the unique combination of CCD_ROW, CCD_STRIP and Pem_Mode (if any)
            if (cdbData.getFpaParameterMap().get(fpaParameterType).get(ccdId) == null) {
                cdbData.getFpaParameterMap().get(fpaParameterType).put(ccdId, new RangeTreeMap<Long, FpaParameter>());
            }
            /*
             * Find next configuration for the same CCD row
             */
            FpaParameter nextFpaParam = findNextFpaParameter(fpaParam, fpaData);
            
            // if no others exist, the parameter keeps its own end time
            if ( nextFpaParam != null ) {
                // Unlike the VPU and BAM loaders, the item's own end time is left unchanged here,
                // so it can differ from the end of its range key.
                cdbData.getFpaParameterMap().get(fpaParameterType).get(ccdId).put(Range.between(fpaParam.getStartTime(), nextFpaParam.getStartTime()-1l), fpaParam);
            } else {
                cdbData.getFpaParameterMap().get(fpaParameterType).get(ccdId).put(Range.between(fpaParam.getStartTime(), fpaParam.getEndTime()), fpaParam);
            }
        }
    }
    
    
    /**
     * Gives the id that uniquely identifies a FPA parameter
     * @param ccdRow CCD row
     * @param ccdStrip CCD strip/column
     * @param operationMode if none leave null
     * @return ccdId
     */
    public static Integer getCcdAndModeId(CCD_ROW ccdRow, CCD_STRIP ccdStrip, PemMode operationMode) {
        if ( operationMode != null ) {
            // Example: row ordinal 2, strip ordinal 3, mode ordinal 1 gives 2031. Ids stay
            // distinct only while mode ordinals are below 10 and strip ordinals below 100.
            return (ccdRow.ordinal() * 1000) + (ccdStrip.ordinal() * 10) + operationMode.ordinal();
        }
        // A null mode gives the same id as the mode with ordinal 0, e.g. 2030 for row 2, strip 3.
        return ccdRow.ordinal() * 1000 + ccdStrip.ordinal() * 10;
    }
    
    /**
     * Gives next BAM configuration for the same telescope
     * 
     * @param bamItem A BAM configuration for which a successor is required
     * @param bamData The BAM data collection which may contain bamItem
     * @return next BAM configuration or null if none exists
     */
    private BamStatus findNextBamConfig(BamStatus bamItem, Collection<BamStatus> bamData) {
        BamStatus nextBamConfig = null;
        for (BamStatus v : bamData) {
            // Picks the earliest start strictly after the given one for the same telescope. On
            // equal later starts the first one met in iteration order is kept. Returns null when
            // nothing later exists.
            if (    v.getTimeStart() != bamItem.getTimeStart() && 
                    v.getTelescope() == bamItem.getTelescope() && 
                    v.getTimeStart() > bamItem.getTimeStart() &&
                    (nextBamConfig == null || v.getTimeStart() < nextBamConfig.getTimeStart()) ) {
                nextBamConfig = v;
            }
        }
        return nextBamConfig;
    }
    
    /**
     * Gives next VPU configuration for the same CCD row
     * 
     * @param vpu A VPU configuration for which a successor is required
     * @param vpuData The VPU data collection which may contain vpu
     * @return next VPU configuration or null if none exists
     */
    private VpuParameter findNextVpuConfig(VpuParameter vpu, Collection<? extends VpuParameter> vpuData) {
        VpuParameter nextVpuConfig = null;
        for (VpuParameter v : vpuData) {
            // Picks the earliest start strictly after the given one for the same CCD row. On ties
            // the first one met is kept, and null means no later entry.
            if (    v.getTimeStart() != vpu.getTimeStart() && 
                    v.getCcdRow() == vpu.getCcdRow() && 
                    v.getTimeStart() > vpu.getTimeStart() &&
                    (nextVpuConfig == null || v.getTimeStart() < nextVpuConfig.getTimeStart()) ) {
                nextVpuConfig = v;
            }
        }
        return nextVpuConfig;
    }
    
    /**
     * Gives next FPA parameter for the same {@link CCD_ROW}, {@link CCD_STRIP} and PEM mode
     * 
     * @param param A FPA parameter for which a successor is required
     * @param paramData The FPA data collection which may contain param
     * @return next FPA parameter or null if none exists
     */
    private FpaParameter findNextFpaParameter(FpaParameter param, Collection<? extends FpaParameter> paramData) {
        FpaParameter nextFpaParameter = null;
        for (FpaParameter p : paramData) {
            // Matches on CCD row, strip and mode (if any). Picks the earliest later start, keeping
            // the first one met on ties.
            if (    p.getStartTime() != param.getStartTime() && 
                    p.getCcdRow() == param.getCcdRow() && 
                    ccdIdOf(p).equals(ccdIdOf(param)) && 
                    p.getStartTime() > param.getStartTime() &&
                    (nextFpaParameter == null || p.getStartTime() < nextFpaParameter.getStartTime()) ) {
                nextFpaParameter = p;
            }
        }
        return nextFpaParameter;
    }

    /**
     * Only Performance items carry a PEM mode. All others share the id for "no mode".
     */
    private static Integer ccdIdOf(FpaParameter f) {
        CCD_ROW row = CCD_ROW.getCcdRow(f.getCcdRow());
        CCD_STRIP strip = CCD_STRIP.getCcdStrip(f.getCcdStrip());
        return getCcdAndModeId(row, strip, f instanceof Performance ? ((Performance) f).getPemMode() : null);
    }
}
