// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Astrometric calibration record.
 */
public interface AstroCalibration extends GaiaRoot {

    long getId();

    void setId(long id);

    double[] getRawDataAc();

    void setRawDataAc(double[] rawDataAc);
}
