package gaia.cu1.tools.satellite.attitude.impl;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.fitting.KnotSequence;

/**
 * The attitude of a B-spline of the quaternion at one time, with the non-zero B-splines there.
 */
public class ConcreteBSplineAttitude extends ConcreteAttitude implements BSplineAttitude {

    private static final double NS_PER_DAY = BasicParam.Nature.DAY_SECOND * 1e9;

    /** index of the first non-zero B-spline, that of its leftmost knot */
    private final int first;

    /** values and first derivatives [1/ns] of the non-zero B-splines */
    private final double[][] b;

    /**
     * @param t the time, on the axis of the knots
     * @param ctx that axis
     * @param ks the knots
     * @param coeff the coefficients [component x, y, z, w][B-spline]
     */
    public ConcreteBSplineAttitude(long t, TimeContext ctx, KnotSequence ks, double[][] coeff) {
        this(t, ctx, ks.findLeft(t), ks, coeff);
    }

    private ConcreteBSplineAttitude(long t, TimeContext ctx, int left, KnotSequence ks, double[][] coeff) {
        this(t, ctx, left - ks.getSplineOrderM() + 1, ks.bSplinesDerivs(t, left), coeff);
    }

    private ConcreteBSplineAttitude(long t, TimeContext ctx, int first, double[][] b, double[][] coeff) {
        super(t, ctx, sum(coeff, b[0], first, 1.), sum(coeff, b[1], first, NS_PER_DAY), false);
        this.first = first;
        this.b = b;
    }

    /** @return scale * sum_k b[k] coeff[.][first + k] */
    private static Quaternion sum(double[][] coeff, double[] b, int first, double scale) {
        double[] q = new double[4];
        for (int c = 0; c < 4; c++) {
            for (int k = 0; k < b.length; k++) {
                q[c] += coeff[c][first + k] * b[k];
            }
        }
        return new Quaternion(scale * q[0], scale * q[1], scale * q[2], scale * q[3]);
    }

    @Override
    public int getLeftIndex() {
        return first;
    }

    @Override
    public double[] getNonZeroBSpline() {
        return b[0];
    }

    @Override
    public double[] getNonZeroBSplineDot() {
        return b[1];
    }
}
