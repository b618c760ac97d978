package gaia.cu1.tools.satellite.attitude.fitting;

/**
 * A B-spline of the attitude quaternion: the knots and, per quaternion component, the B-spline coefficients.
 */
public interface Spline {

    KnotSequence getKnotSequence();

    /** @return the coefficients [component x, y, z, w][B-spline] */
    double[][] getSplineCoefficients();
}
