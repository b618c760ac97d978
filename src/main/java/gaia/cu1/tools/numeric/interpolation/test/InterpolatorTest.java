/*
 * Checks the linear interpolator and the least-squares spline against 31 samples of sin(x) at 0.0,
 * 0.1, …, 3.0, which the constructor builds once for each test instance. The linear tests check
 * exact interpolation weights, the exception raised outside the sample range and the value given
 * once extrapolation is enabled. The spline tests check value and slope against sin and cos, and
 * that a spline rebuilt from its extracted solution gives the same value. The last test checks
 * that vector evaluation puts NaN at out-of-range abscissae.
 */
package gaia.cu1.tools.numeric.interpolation.test;

import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.interpolation.HouseholderSpline;
import gaia.cu1.tools.numeric.interpolation.LinearInterpolator;

import org.junit.Assert;
import org.junit.Test;

/**
 * Linear interpolation and the least-squares spline of a sample of sin(x) on [0, 3].
 */
public class InterpolatorTest {

    /**
     * 31 points at a spacing of 0.1 span exactly [0, 3].
     */
    private static final int N = 31;

    private final GVectorNd x = new GVectorNd(N);

    private final GVectorNd y = new GVectorNd(N);

    public InterpolatorTest() {
        // For i = 0 the abscissa is 3.0 and for i = 30 it is 0.0, so the sample arrives in reverse
        // order.
        for (int i = 0; i < N; i++) {
            // descending: the linear interpolator sorts the sample
            x.set(i, 0.1 * (N - 1 - i));
            y.set(i, Math.sin(x.get(i)));
        }
    }

    @Test
    public void testLinear() throws Exception {
        LinearInterpolator li = new LinearInterpolator();
        li.setSample(x, y);
        // 1.24 lies 0.4 of the way from 1.2 to 1.3, so the two end values get the weights 0.6 and
        // 0.4.
        Assert.assertEquals(0.6 * Math.sin(1.2) + 0.4 * Math.sin(1.3), li.getValue(1.24), 1e-14);
        try {
            // 3.1 lies beyond the largest abscissa, 3.0.
            li.getValue(3.1);
            Assert.fail("out of range");
        } catch (GaiaInvalidDataException e) {
            // expected
        }
        li.enableExtrapolation();
        // The straight line through the last interval (2.9, 3.0) is extended by one step: sin(3) +
        // (sin(3) - sin(2.9)).
        Assert.assertEquals(2 * Math.sin(3.) - Math.sin(2.9), li.getValue(3.1), 1e-14);
    }

    @Test
    public void testHouseholderSpline() throws Exception {
        HouseholderSpline hs = new HouseholderSpline(N, new double[] { 0.5, 1, 1.5, 2, 2.5 }, 3);
        hs.setSample(x, y);
        // The spline is a least-squares fit rather than an interpolant, so value and slope are
        // only checked to 1e-4 and 1e-3.
        Assert.assertEquals(Math.sin(1.234), hs.getValue(1.234), 1e-4);
        Assert.assertEquals(Math.cos(1.234), hs.getYp(1.234), 1e-3);
        // kept as a data-model object and restored
        Assert.assertEquals(hs.getValue(1.234), new HouseholderSpline(hs.extractSolution()).getValue(1.234), 1e-14);
    }

    /** An abscissa out of range gives NaN in the vector of values, the others their values */
    @Test
    public void testValuesOutOfRange() throws Exception {
        LinearInterpolator li = new LinearInterpolator();
        li.setSample(x, y);
        // This is the same spline setup as in testHouseholderSpline.
        HouseholderSpline hs = new HouseholderSpline(N, new double[] { 0.5, 1, 1.5, 2, 2.5 }, 3);
        hs.setSample(x, y);
        GVectorNd xp = new GVectorNd(new double[] { 1.24, 3.1 });
        // With a delta of 0 the values must match exactly; JUnit counts NaN as equal to NaN, so
        // the second slot must be NaN and nothing else.
        Assert.assertArrayEquals(new double[] { li.getValue(1.24), Double.NaN }, li.getValues(xp).toArray(), 0.);
        Assert.assertArrayEquals(new double[] { hs.getValue(1.24), Double.NaN }, hs.getValues(xp).toArray(), 0.);
    }
}
