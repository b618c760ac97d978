// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A least-squares spline fit, kept to be evaluated later: knots, order and the triangular least-squares system.
 */
public interface SplineSolution extends GaiaRoot {

    double[] getXKnots();

    void setXKnots(double[] xKnots);

    int getSplineOrder();

    void setSplineOrder(int splineOrder);

    double[][] getLsqSolution();

    void setLsqSolution(double[][] lsqSolution);
}
