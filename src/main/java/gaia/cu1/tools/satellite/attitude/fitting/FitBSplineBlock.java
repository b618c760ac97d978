package gaia.cu1.tools.satellite.attitude.fitting;

import gaia.cu1.tools.numeric.leastsquares.Block1d;
import gaia.cu1.tools.numeric.leastsquares.Block2d;
import gaia.cu1.tools.numeric.leastsquares.BlockNormals;

import java.io.Serializable;

/**
 * This class combines KnotSequence and BlockNormals to enable overdetermined
 * fitting of spherical B-splines to data valued in a vector space (modelled by
 * e.g. Block1d).
 *
 * Methods:
 * <ul>
 * <li> public FitBSplineBlock(int blockSize, KnotSequence ks) Constructor
 * <li> public Block1d value(long t) Return spline value at time t
 * <li> public Block1d[] valueDerivs(long t) Return value and first derivative at
 * time t
 * <li> public void fitSetup() Sets up normal matrix and rhs
 * <li> public void fitAddBlockData(long t, Block1d value) Adds matrix elements at
 * t for value
 * <li> public void fitAddScalarData(long t, Block1d a, double value)Adds matrix
 * elements at t for scalar value which is the inner product of a with the vector
 * space spline value.
 * <li> public void fitSolve() Solve fit
 * <li> public void fitUpdate() Solve fit and add the result to the coefficients
 * <li> public int fitGetRankDefect() Get the rank defect of the normal matrix
 * <li> public Block1d[] getCoeff() Returns the spline coefficients
 * <li> public KnotSequence fitGetKnotSequence Returns the knotSequence field
 * <li> public double fitGetSsr() Return the sum of squares of the residuals
 * </ul>
 *
 */
public class FitBSplineBlock implements Serializable {

    private static final long serialVersionUID = 1L;

    // ******************************************************************************
    private int blockSize = 0; // size of the blocks, i.e., the dimension of the vector space
    private KnotSequence ks; // knotSequence object B-splines are based on
    private Block1d[] coeff; // array of coefficients of fitted spline
    private BlockNormals ne = null; // Gauss matrix/rhs
    private double ssr = 0; // Sum of squares of weighted residuals
    private double ssu = 0; // sum of squares of coefficient correction
    private int rankDefect = 0; // Rank Defect of normal matrix
    // ******************************************************************************

    /**
     * Constructor.
     * <ul>
     * <li>Setup Knot structure for fitting
     * </ul>
     *
     * @param blockSize: int gets passed to BlockNormals constructor as block size
     * @param ks: KnotSequence gets passed to Normals constructor
     */
    public FitBSplineBlock(int blockSize, KnotSequence ks) {
        this.ks = ks;
        this.blockSize = blockSize;
        // Elements start as null. value(), valueDerivs(), addCoeff() and fitUpdate() dereference
        // them, so fitSolve must set them first.
        this.coeff = new Block1d[ks.getNDegsFreedomN()];
    }

    /**
     * Return spline value at location t, t is a universal time in nanoseconds
     * 
     * @param t: long universal time
     * @return value of spline at t.
     */
    public Block1d value(long t) {
        int left;
        double[] b;
        Block1d v = new Block1d(blockSize);
        // find the B-splines b[k] that will be non-zero at the given time t
        left = ks.findLeft(t); // index of the knot interval containing t
        // get the non-zero b-splines
        b = ks.bSplines(t, left);
        // no derivatives here, just the values

        // get the correct coefficients and sum up
        for (int m = left - ks.getSplineOrderM() + 1, k = 0; k < ks.getSplineOrderM(); m++, k++) {
            // This uses the same pairing as the scalar fit: b[k] scales coeff[left-M+1+k], and v
            // accumulates the weighted vector sum.
            v.addScaled(coeff[m], b[k]);
        }

        return v;
    }

    /**
     * Return spline value and first derivative at location t, t is a universal
     * time in nanoseconds
     * 
     * @param t : long universal time
     * @return value and first derivative of spline at t.
     */

    public Block1d[] valueDerivs(long t) {
        int left;
        double[][] b;
        Block1d[] v = { new Block1d(blockSize), new Block1d(blockSize) };

        // find the B-splines b[k] that will be non-zero at the given time t
        left = ks.findLeft(t); // index of the knot interval containing t
        // get the non-zero b-splines
        b = ks.bSplinesDerivs(t, left);

        for (int m = left - ks.getSplineOrderM() + 1, k = 0; k < ks.getSplineOrderM(); m++, k++) {
            // b[0] gives the value and b[1] the first derivative per unit of t.
            v[0].addScaled(coeff[m], b[0][k]); // value
            v[1].addScaled(coeff[m], b[1][k]); // first derivative
        }

        return v;
    }

    /**
     * Get the n-th spline coefficient
     * 
     * @param n index of the coefficient
     * @return coefficient.
     */
    public Block1d getCoeff(int n) {
        return coeff[n];
    }

    /**
     * Get the spline coefficients
     * 
     * @return Block1d[]  coefficients.
     */
    public Block1d[] getCoeff() {
        // Returns the internal array itself, so changing its entries changes this spline.
        return coeff;
    }

    /**
     * Adds a vector to the coefficient of the given degree of freedom
     * 
     * @param dofIdx of type int
     * @param bsCoeff of type Block1d
     */
    public void addCoeff(int dofIdx, Block1d bsCoeff) {
        // Adds in place to the stored vector, which must already be non-null.
        coeff[dofIdx].add(bsCoeff);
    }

    /**
     * This is the setup step that involve the call to Normals constructor, using the
     * KnotSequence reference. This call has been separated from the constructor
     * because one needs special (blocking) access to the Normals constructor if
     * the number of variables is too large for the stack and memory from the
     * normal constructor cannot be claimed any more.
     */
    public void fitSetup() {
        // create and initialize Normals object
        this.ne = new BlockNormals(this.blockSize, this.ks.getNDegsFreedomN(), this.ks.getSplineOrderM());
        return;

    }

    /**
     * Adds matrix elements at t for a vector value
     * 
     * @param t time at which value is to be added
     * @param value value that should be added to the normals
     */

    public void fitAddBlockData(long t, Block1d value) {
        int left;

        // find the B-splines b[k] that will be non-zero at the given time t
        left = ks.findLeft(t); // index of the knot interval containing t

        // Weights
        double[] bsc = ks.bSplines(t, left);

        // Each weight becomes a blockSize x blockSize scaled identity b_k*I, so every vector
        // component sees the same design weight. For example, blockSize 3 and b_k 0.25 give
        // diag(0.25, 0.25, 0.25).
        Block2d c[] = new Block2d[ks.getSplineOrderM()];
        for (int i = 0; i < ks.getSplineOrderM(); i++) {
            c[i] = new Block2d(blockSize);
            c[i].unit();
            c[i].mult(bsc[i]);
        }

        // The first parameter touched is left+1-M. fitSetup must have run, since ne is null
        // otherwise.
        ne.addBlockData((left + 1 - ks.getSplineOrderM()), ks.getSplineOrderM(), c, value);

        return;
    }

    /**
     * Adds matrix elements at t for a scalar value resulting from taking the inner product of a vector value with a
     * 
     * @param t time at which value is to be added
     * @param a vector a in the inner product with value
     * @param value scalar value that should be added to the normals
     */

    public void fitAddScalarData(long t, Block1d a, double value) {
        int left;

        // find the B-splines b[k] that will be non-zero at the given time t
        left = ks.findLeft(t); // index of the knot interval containing t

        // Weights
        double[] bsc = ks.bSplines(t, left);

        Block1d c[] = new Block1d[ks.getSplineOrderM()];
        for (int i = 0; i < ks.getSplineOrderM(); i++) {
            // c[i] is bsc[i]*a, so the modelled scalar is the inner product of a with the sum of
            // b_i times coefficient i.
            c[i] = new Block1d(a);
            c[i].mult(bsc[i]);
        }

        ne.addScalarData((left + 1 - ks.getSplineOrderM()), ks.getSplineOrderM(), c, value);

        return;
    }

    /**
     * Solve fit.
     */

    public void fitSolve() {
        // The matrix must be reduced before the rank defect is read and before the rhs is reduced
        // and solved.
        ne.reduceMatrix();
        this.rankDefect = ne.getRankDefect();
        ne.reduceRhs();
        ne.solveRhs();
        // extract parameters
        this.ssu = 0.;
        for (int k = 0; k < ks.getNDegsFreedomN(); k++) {
            this.coeff[k] = ne.getRhsElement(k);
            // ssu is the sum of squared norms of all solved coefficients.
            this.ssu += this.coeff[k].squaredNorm();
        }
        this.ssr = ne.getSsr();
        ne = null;
    }

    /**
     * Computes an update to the BSpline by solving a normal equation
     */

    public void fitUpdate() {
        ne.reduceMatrix();
        this.rankDefect = ne.getRankDefect();
        ne.reduceRhs();
        ne.solveRhs();
        // extract parameters
        this.ssu = 0.;
        for (int k = 0; k < ks.getNDegsFreedomN(); k++) {
            Block1d update = ne.getRhsElement(k);
            // The solution is added as a correction to the existing coefficients, which must
            // already be set. Here ssu measures only the correction, so it can be compared with
            // the coefficients.
            this.coeff[k].add(update);
            this.ssu += update.squaredNorm();
        }
        this.ssr = ne.getSsr();
        // Releases the normals. Each further fitSolve or fitUpdate needs a fresh fitSetup and new
        // data.
        ne = null;
    }

    /**
     * Get sum of squares of formal residuals. Needs to be called after fitSolve
     * 
     * @return sum of squares of formal residuals.
     */
    public double fitGetSsr() {
        return this.ssr;
    }

    /**
     * Get sum of squares of updates Needs to be called after fitSolve. Used to
     * check that an update is actually much smaller than the B-spline coefficients
     * 
     * @return sum of squares updates
     */
    public double fitGetSsu() {
        return this.ssu;
    }

    /**
     * Return the rank defect of the normal matrix.
     * 
     * @return rankDefect = 0 for full rank.
     */
    public int fitGetRankDefect() {
        return this.rankDefect;
    }

    /**
     * Return the knot sequence of this fit.
     * 
     * @return KnotSequence (reference to the Knot work space of the fit).
     */
    public KnotSequence fitGetKnotSequence() {
        return this.ks;
    }

    /**
     * Returns the block size of the spline
     * 
     * @return int the  block size
     */
    public int getBlockSize() {
        return this.blockSize;
    }
}
