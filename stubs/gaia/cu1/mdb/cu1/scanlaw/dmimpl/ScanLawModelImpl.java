// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.scanlaw.dmimpl;

import gaia.cu1.mdb.cu1.scanlaw.dm.DensityRegion;
import gaia.cu1.mdb.cu1.scanlaw.dm.ScanLawModel;
import gaia.cu1.mdb.cu1.scanlaw.dm.ScanLawParameters;
import gaia.cu1.mdb.cu1.scanlaw.dm.SegmentMode;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Implementation of {@link ScanLawModel}.
 */
public class ScanLawModelImpl extends GaiaRootImpl implements ScanLawModel {

    private static final long serialVersionUID = 1L;

    private String className;
    private SegmentMode segmentName;
    private GaiaTime startTime;
    private long rampDuration;
    private ScanLawParameters scanLaw;
    private DensityRegion[][] regions;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public SegmentMode getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(SegmentMode segmentName) {
        this.segmentName = segmentName;
    }

    public GaiaTime getStartTime() {
        return startTime;
    }

    public void setStartTime(GaiaTime startTime) {
        this.startTime = startTime;
    }

    public long getRampDuration() {
        return rampDuration;
    }

    public void setRampDuration(long rampDuration) {
        this.rampDuration = rampDuration;
    }

    public ScanLawParameters getScanLaw() {
        return scanLaw;
    }

    public void setScanLaw(ScanLawParameters scanLaw) {
        this.scanLaw = scanLaw;
    }

    public DensityRegion[][] getRegions() {
        return regions;
    }

    public void setRegions(DensityRegion[][] regions) {
        this.regions = regions;
    }
}
