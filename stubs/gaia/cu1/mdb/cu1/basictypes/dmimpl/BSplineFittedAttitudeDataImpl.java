// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.basictypes.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link BSplineFittedAttitudeData}.
 */
public class BSplineFittedAttitudeDataImpl extends GaiaRootImpl implements BSplineFittedAttitudeData {

    private static final long serialVersionUID = 1L;

    private float[] linDecompNormals;

    private int[] colProfLinDecompNormals;

    private long solutionId;

    private long[] knotTimes;

    private int splineOrder;

    private int nDegFree;

    private long startTime;

    private long endTime;

    private double[][] splineCoefficients;

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public long[] getKnotTimes() {
        return knotTimes;
    }

    @Override
    public void setKnotTimes(long[] knotTimes) {
        this.knotTimes = knotTimes;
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
    public int getNDegFree() {
        return nDegFree;
    }

    @Override
    public void setNDegFree(int nDegFree) {
        this.nDegFree = nDegFree;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public double[][] getSplineCoefficients() {
        return splineCoefficients;
    }

    @Override
    public void setSplineCoefficients(double[][] splineCoefficients) {
        this.splineCoefficients = splineCoefficients;
    }

    @Override
    public float[] getLinDecompNormals() {
        return linDecompNormals;
    }

    @Override
    public void setLinDecompNormals(float[] linDecompNormals) {
        this.linDecompNormals = linDecompNormals;
    }

    @Override
    public int[] getColProfLinDecompNormals() {
        return colProfLinDecompNormals;
    }

    @Override
    public void setColProfLinDecompNormals(int[] colProfLinDecompNormals) {
        this.colProfLinDecompNormals = colProfLinDecompNormals;
    }
}
