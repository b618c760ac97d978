// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.scanlaw.dm;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.time.GaiaTime;

/**
 * One segment of a scanning-law schedule, from its start time on.
 */
public interface ScanLawModel extends GaiaRoot {
    String getClassName();

    void setClassName(String className);

    SegmentMode getSegmentName();

    void setSegmentName(SegmentMode segmentName);

    GaiaTime getStartTime();

    void setStartTime(GaiaTime startTime);

    /** @return the duration of the transition into the segment [ns] */
    long getRampDuration();

    void setRampDuration(long rampDuration);

    ScanLawParameters getScanLaw();

    void setScanLaw(ScanLawParameters scanLaw);

    /** @return the high-density regions, each a group of circles */
    DensityRegion[][] getRegions();

    void setRegions(DensityRegion[][] regions);
}
