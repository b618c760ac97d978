package gaia.cu1.tools.satellite.attitude.fitting;

import gaia.cu1.tools.numeric.leastsquares.Normals;

/**
 * This class combines KnotSqeunce and Normals to enable overdetermined fitting
 * of spherical B-splines to data.
 *
 * Methods:
 * <ul>
 * <li> public FitBSpline(KnotSequence ks) Constructor
 * <li> public double value(long t) Return value of spline at time t
 * <li> public double[] valueDerivs(long t) Return value and first derivative at time t
 * <li> public double getCoeff(int n) Returns the n-th spline coefficient
 * <li> public void fitSetup() Sets up normal matrix and rhs
 * <li> public void fitAddData(long t, double value) Adds matrix elements at t for value
 * <li> public void fitSolve() Solve fit
 * <li> public int fitGetRankDefect() Get the rank defect of the normal matrix
 * <li> public KnotSequence fitGetKnotSequence Returns the knotSequence field
 * <li> public double fitGetSsr() Return the sum of squares of the residuals
 * </ul>
 */
public class FitBSpline {
    // ******************************************************************************
    private KnotSequence ks; // knotSequence object B-splines are based on
    /**
     * Entry j multiplies B-spline j of ks, for j from 0 to N-1. All entries are zero until
     * fitSolve fills them, so value() returns 0 before a fit.
     */
    private double[] coeff; // array of coefficients of fitted spline
    private Normals ne = null; // Gauss matrix/rhs
    private double ssr = 0.; // Sum of squares of weighted residuals
    private int rankDefect = 0; // Rank Defect of normal matrix
    // ******************************************************************************

    /**
     * Constructor.
     * <ul>
     * <li>Setup Knot structure for fitting to TU measurements
     * </ul>
     * @param ks : KnotSequence gets passed to Normals constructor
     */
    public FitBSpline(KnotSequence ks) {
        this.ks = ks;
        this.coeff = new double[ks.getNDegsFreedomN()];
    }

    /**
     * Return spline value at location t, t is a universal time in nanoseconds
     * @param t : long universal time
     * @return  value of spline at t.
     */
    public double value(long t) {
        int left;
        double[] b, v = new double[2];
        // find the B-splines b[k] that will be non-zero at the given time t
        left = ks.findLeft(t); // index of the knot interval containing t
        // get the non-zero b-splines
        b = ks.bSplines(t, left);
        // no derivatives here, just the values

        // get the correct coefficients and sum up
        for (int m = left - ks.getSplineOrderM() + 1, k = 0; k < ks.getSplineOrderM(); m++, k++) {
            // Only the M B-splines ending at left are non-zero at t, and b[k] pairs with
            // coefficient left-M+1+k. With M = 4 and left = 7, that is coeff[4..7] against
            // b[0..3].
            v[0] += coeff[m] * b[k];
        }

        return v[0];
    }

    /**
     * Return spline value and first derivative at location t, t is a universal time in nanoseconds
     * @param t : long universal time
     * @return  value and first derivative of spline at t.
     */

    public double[] valueDerivs(long t) {
        int left;
        double[][] b;
        double[] v = { 0., 0. };
        // find the B-splines b[k] that will be non-zero at the given time t
        left = ks.findLeft(t); // index of the knot interval containing t
        // get the non-zero b-splines
        b = ks.bSplinesDerivs(t, left);

        for (int m = left - ks.getSplineOrderM() + 1, k = 0; k < ks.getSplineOrderM(); m++, k++) {
            // b[0] holds the values and b[1] the first derivatives. The derivative is per unit of
            // t, because the knot spans are in the same units as t.
            v[0] += coeff[m] * b[0][k]; // value
            v[1] += coeff[m] * b[1][k]; // first derivative
        }

        return v;
    }

    /**
     * Get the n-th spline coefficient
     * @param n index of the coefficient
     * @return  coefficient.
     */
    public double getCoeff(int n) {
        return coeff[n];
    }

    /**
     * This is the setup step that involve the call to Normals constructor, using the KnotSequence reference.
     * This call has been separated from the constructor because one needs special (blocking) access to the
     * Normals constructor if the number of variables is too large for the stack and memory from the normal
     * constructor cannot be claimed any more.
     */
    public void fitSetup() {
        // create and initialise Normals object
        this.ne = new Normals(this.ks.getNDegsFreedomN(), this.ks.getSplineOrderM());
        return;
    }

    /**
     * Adds matrix elements at t for value
     * @param t time at which value is to be added
     * @param value value that should be added to the normals
     */

    public void fitAddData(long t, double value) {
        // fitSetup must run first, otherwise ne is null and the addData call throws
        // NullPointerException. The first parameter touched is left+1-M, the same mapping as
        // value().
        int left;

        // find the B-splines b[k] that will be non-zero at the given time t
        left = ks.findLeft(t); // index of the knot interval containing t

        // get the non-zero b-splines
        ne.addData((left + 1 - ks.getSplineOrderM()), ks.getSplineOrderM(), ks.bSplines(t, left), value);
        return;
    }

    /**
     * Solve fit.
     */

    public void fitSolve() {
        // The matrix is reduced before the rank defect is read and before the rhs is reduced and
        // solved. The solution is then read back from the rhs elements.
        ne.reduceMatrix();
        this.rankDefect = ne.getRankDefect();
        ne.reduceRhs();
        ne.solveRhs();
        // extract parameters
        for (int k = 0; k < ks.getNDegsFreedomN(); k++) {
            this.coeff[k] = ne.getRhsElement(k);
        }
        this.ssr = ne.getSsr();
        // Releases the normal matrix. Another fit needs a new fitSetup, and a second fitSolve
        // without one throws NullPointerException.
        ne = null;
    }

    /**
     * Get sum of squares of formal residuals.
     * Needs to be called after fitSolve
     * @return  sum of squares  of formal residuals.
     */
    public double fitGetSsr() {
        return this.ssr;
    }

    /**
     * Return the knot sequence of this fit.
     * @return KnotSequence (reference to the Knot work space of the fit).
     */
    public KnotSequence fitGetKnotSequence() {
        return this.ks;
    }

    /**
     * Return the rank defect of the normal matrix.
     * @return rankDefect = 0 for full rank.
     */
    public int fitGetRankDefect() {
        return this.rankDefect;
    }
}
