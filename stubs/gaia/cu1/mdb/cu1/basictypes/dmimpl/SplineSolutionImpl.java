// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.basictypes.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dm.SplineSolution;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SplineSolution}.
 */
public class SplineSolutionImpl extends GaiaRootImpl implements SplineSolution {

    private static final long serialVersionUID = 1L;

    private double[] xKnots;

    private int splineOrder;

    private double[][] lsqSolution;

    @Override
    public double[] getXKnots() {
        return xKnots;
    }

    @Override
    public void setXKnots(double[] xKnots) {
        this.xKnots = xKnots;
    }

    @Override
    public int getSplineOrder() {
        return splineOrder;
    }

    @Override
    public void setSplineOrder(int splineOrder) {
        this.splineOrder = splineOrder;
    }

    @Override
    public double[][] getLsqSolution() {
        return lsqSolution;
    }

    @Override
    public void setLsqSolution(double[][] lsqSolution) {
        this.lsqSolution = lsqSolution;
    }
}
