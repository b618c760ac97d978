package gaia.cu1.tools.satellite.attitude.fitting;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.numeric.leastsquares.Block1d;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The attitude of a server fitted by a B-spline of the quaternion: least squares over regular knots (Gaia time ns),
 * the quaternion sampled at regular steps.
 */
public class SplineFittedAttitude implements Spline {

    private static Logger logger = LoggerFactory.getLogger(SplineFittedAttitude.class);

    private final KnotSequence ks;

    private final double[][] coeff;

    /**
     * @param src the attitude to fit
     * @param tBeg start of the spline
     * @param tEnd end of the spline
     * @param order order of the B-splines
     * @param knotInterval knot interval (rounded so that a whole number of intervals spans [tBeg, tEnd])
     * @param samplesPerKnotInterval attitude samples per knot interval (the ends included)
     * @throws GaiaException if src fails to give an attitude
     */
    public SplineFittedAttitude(AttitudeDataServer<?> src, GaiaTime tBeg, GaiaTime tEnd, int order,
            Duration knotInterval, int samplesPerKnotInterval) throws GaiaException {
        long t0 = tBeg.getElapsedNanoSecs();
        long t1 = tEnd.getElapsedNanoSecs();
        int nIntervals = (int) Math.max(1, Math.round((double) (t1 - t0) / knotInterval.asNanoSecs()));
        ks = new KnotSequence(order, nIntervals + order - 1, t0, t1);
        FitBSplineBlock fit = new FitBSplineBlock(4, ks);
        fit.fitSetup();
        long n = (long) nIntervals * samplesPerKnotInterval;
        Block1d v = new Block1d(4);
        for (long i = 0; i <= n; i++) {
            long t = t0 + Math.round((double) (t1 - t0) * i / n);
            Quaternion q = src.getAttitude(TimeFactory.newGaiaTime(t)).getQuaternion();
            // q and -q are the same attitude: keep the sign of the sample before, for continuous components
            double s = v.get(0) * q.getX() + v.get(1) * q.getY() + v.get(2) * q.getZ() + v.get(3) * q.getW() < 0
                    ? -1 : 1;
            v.set(0, s * q.getX());
            v.set(1, s * q.getY());
            v.set(2, s * q.getZ());
            v.set(3, s * q.getW());
            fit.fitAddBlockData(t, v);
        }
        fit.fitSolve();
        coeff = new double[4][ks.getNDegsFreedomN()];
        for (int k = 0; k < coeff[0].length; k++) {
            for (int c = 0; c < 4; c++) {
                coeff[c][k] = fit.getCoeff(k).get(c);
            }
        }
        logger.info("Fitted " + coeff[0].length + " B-splines of order " + order + " to " + (n + 1)
                + " attitude samples, rank defect " + fit.fitGetRankDefect());
    }

    @Override
    public KnotSequence getKnotSequence() {
        return ks;
    }

    @Override
    public double[][] getSplineCoefficients() {
        return coeff;
    }
}
