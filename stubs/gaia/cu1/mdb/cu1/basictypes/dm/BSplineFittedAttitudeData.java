// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Attitude given by B-splines fitted to the measurements: the knots and, per quaternion component, the coefficients
 * of the B-splines, over [startTime, endTime] (OBMT ns).
 */
public interface BSplineFittedAttitudeData extends GaiaRoot {

    long[] getKnotTimes();

    void setKnotTimes(long[] knotTimes);

    int getSplineOrder();

    void setSplineOrder(int splineOrder);

    /** @return the number of B-splines (degrees of freedom) */
    int getNDegFree();

    void setNDegFree(int nDegFree);

    long getStartTime();

    void setStartTime(long startTime);

    long getEndTime();

    void setEndTime(long endTime);

    /** @return the coefficients [component x, y, z, w][B-spline] */
    double[][] getSplineCoefficients();

    void setSplineCoefficients(double[][] splineCoefficients);

    /** @return the Cholesky factor U of the normal matrix of the coefficients, column by column (null: none) */
    float[] getLinDecompNormals();

    void setLinDecompNormals(float[] linDecompNormals);

    /** @return the first row stored of each column of linDecompNormals */
    int[] getColProfLinDecompNormals();

    void setColProfLinDecompNormals(int[] colProfLinDecompNormals);
}
