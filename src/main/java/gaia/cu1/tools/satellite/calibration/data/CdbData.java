/*
 * Holds calibration database data that CdbDataLoader fills: BAM status per field of view, VO
 * pattern definitions, and VPU and FPA parameters, each kept in time-range maps keyed by parameter
 * class and then CCD row or CCD id. Getters hand back the stored collections themselves, so the
 * loader fills the nested maps through them after setting the outer maps.
 */
package gaia.cu1.tools.satellite.calibration.data;

import gaia.cu1.mdb.cdb.fpa.dm.FpaParameter;
import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternDefinition;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;

import java.util.Collection;
import java.util.Map;
import java.util.NavigableMap;

import org.apache.commons.lang3.Range;

public class CdbData {
    
    /**
     * Ranges are inclusive start-to-end times; the loader cuts each end to just before the next
     * start for the same telescope, so starts 100 and 250 give 100..249.
     */
    private Map<FOV, Map<Range<Long>, BamStatus>> bamStatus;
    
    private Collection<VoPatternDefinition> voPatterns;
    
    /**
     * Map with VPU parameters. Given a class, the map will give a map of {@link CCD_ROW} to 
     * time based treemaps that contain the configuration for that class for that particular row of CCDs
     */
    private Map<Class<? extends VpuParameter>, Map<CCD_ROW, NavigableMap<Range<Long>, VpuParameter>>> vpuParameterMap;
    /**
     * Integer keys come from CdbDataLoader.getCcdAndModeId: row ordinal 2, strip ordinal 3 and PEM
     * mode ordinal 1 give 2031.
     */
    private Map<Class<? extends FpaParameter>, Map<Integer, NavigableMap<Range<Long>, FpaParameter>>> fpaParameterMap;
    
    public Map<Class<? extends VpuParameter>, Map<CCD_ROW, NavigableMap<Range<Long>, VpuParameter>>> getVpuParameterMap() {
        return vpuParameterMap;
    }
    public void setVpuParameterMap(
            Map<Class<? extends VpuParameter>, Map<CCD_ROW, NavigableMap<Range<Long>, VpuParameter>>> vpuParameterMap) {
        this.vpuParameterMap = vpuParameterMap;
    }
    public Map<FOV, Map<Range<Long>, BamStatus>> getBamStatus() {
        return bamStatus;
    }
    public void setBamStatus(Map<FOV, Map<Range<Long>, BamStatus>> bamStatus) {
        this.bamStatus = bamStatus;
    }
    
    public Map<Class<? extends FpaParameter>, Map<Integer, NavigableMap<Range<Long>, FpaParameter>>> getFpaParameterMap() {
        return fpaParameterMap;
    }
    public void setFpaParameterMap(
            Map<Class<? extends FpaParameter>, Map<Integer, NavigableMap<Range<Long>, FpaParameter>>> fpaParameterMap) {
        this.fpaParameterMap = fpaParameterMap;
    }
    public Collection<VoPatternDefinition> getVoPatternDefinition() {
        return voPatterns;
    }
    public void setVoPatternDefinition(Collection<VoPatternDefinition> voPatterns) {
        this.voPatterns = voPatterns;
    }
}
