// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.scanlaw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A circle of a high-density region: centre and radius [rad] and the name of its region.
 */
public interface DensityRegion extends GaiaRoot {
    double getRa();

    void setRa(double ra);

    double getDec();

    void setDec(double dec);

    double getRadius();

    void setRadius(double radius);

    String getRegionName();

    void setRegionName(String regionName);
}
