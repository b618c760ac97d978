package gaia.cu1.tools.satellite.attitude.test;

import gaia.cu1.tools.numeric.GMath;

import java.util.Random;

/**
 * Adds noise to the B-spline coefficients of an attitude (test helper): each coefficient quaternion is turned by a
 * small rotation.
 */
public class NoisyAttitudeGenerator {

    /**
     * Changes the coefficients in place.
     *
     * @param knotTimes the knots [ns]
     * @param coeffs the coefficients [component x, y, z, w][B-spline]
     * @param systematic add a rotation about the SRS z axis of amplitude level varying with the spin period (6 h),
     *            taken at the first knot of each B-spline
     * @param random add a rotation of standard deviation level per axis, independent per B-spline
     * @param level the size of the noise [mas]
     * @param seed seed of the random numbers
     */
    public void addNoise(long[] knotTimes, double[][] coeffs, boolean systematic, boolean random, double level,
            int seed) {
        Random r = new Random(seed);
        double a = GMath.masToRad(level);
        for (int k = 0; k < coeffs[0].length; k++) {
            double[] e = new double[3];
            if (systematic) {
                e[2] = a * Math.sin(2 * Math.PI * knotTimes[k] / 21600e9);
            }
            for (int i = 0; random && i < 3; i++) {
                e[i] += a * r.nextGaussian();
            }
            // q * (e/2, 1): the small rotation e in the SRS
            double x = coeffs[0][k], y = coeffs[1][k], z = coeffs[2][k], w = coeffs[3][k];
            coeffs[0][k] = x + 0.5 * (w * e[0] + y * e[2] - z * e[1]);
            coeffs[1][k] = y + 0.5 * (w * e[1] + z * e[0] - x * e[2]);
            coeffs[2][k] = z + 0.5 * (w * e[2] + x * e[1] - y * e[0]);
            coeffs[3][k] = w - 0.5 * (x * e[0] + y * e[1] + z * e[2]);
        }
    }
}
