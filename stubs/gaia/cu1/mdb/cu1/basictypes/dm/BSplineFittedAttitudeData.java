// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Attitude given by B-splines fitted to the measurements.
 */
public interface BSplineFittedAttitudeData extends GaiaRoot {

    long[] getKnotTimes();

    void setKnotTimes(long[] knotTimes);
}
