// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.timetransformations.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The on-board clock's relation to UTC, in granules: from its OBMT and UTC validity starts on, a granule i gives
 * UTC = gradient[i] * OBMT + offset[i] (ns; UTC counted from J2010.0, 86400 s a day).
 */
public interface LowAccuracyTimeTrafoData extends GaiaRoot {

    double[] getGradient();

    void setGradient(double[] gradient);

    long[] getOffset();

    void setOffset(long[] offset);

    long[] getObmtValidityStart();

    void setObmtValidityStart(long[] obmtValidityStart);

    long[] getUtcValidityStart();

    void setUtcValidityStart(long[] utcValidityStart);
}
