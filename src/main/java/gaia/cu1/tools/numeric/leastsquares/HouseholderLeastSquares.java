package gaia.cu1.tools.numeric.leastsquares;

import java.util.Arrays;

/**
 * Linear least squares by Householder triangularisation of the (weighted) observation equations. Observations are
 * collected in a buffer of nObsMax rows below the nPar rows of the triangular system [R | d]; a full buffer is folded
 * into it, so any number of observations may be entered. A zero diagonal element of R (a parameter without data)
 * gives that parameter the value zero.
 */
public class HouseholderLeastSquares {

    protected final int nPar;

    /** rows 0..nPar-1: [R | d]; rows nPar..nRows-1: observations [coefficients | value] */
    protected final double[][] a;

    protected int nRows;

    private double[] solution;

    /**
     * @param nObsMax number of observations buffered between two triangularisations
     * @param nPar number of parameters
     */
    public HouseholderLeastSquares(int nObsMax, int nPar) {
        this.nPar = nPar;
        a = new double[nPar + nObsMax][nPar + 1];
        nRows = nPar;
    }

    /** Drops all observations */
    public void reinit() {
        for (double[] row : a) {
            Arrays.fill(row, 0.);
        }
        nRows = nPar;
        solution = null;
    }

    /** Adds the observation y = coeffs . x with unit weight */
    public void inputObs(double[] coeffs, double y) {
        inputObs(coeffs, y, 1.);
    }

    /** Adds the observation y = coeffs . x with standard error err */
    public void inputObs(double[] coeffs, double y, double err) {
        if (nRows == a.length) {
            triangularise();
        }
        double[] row = a[nRows++];
        for (int j = 0; j < nPar; j++) {
            row[j] = coeffs[j] / err;
        }
        row[nPar] = y / err;
    }

    /** Folds the buffered observations into [R | d] by Householder reflections */
    protected void triangularise() {
        for (int j = 0; j < nPar; j++) {
            double s = 0.;
            for (int i = j; i < nRows; i++) {
                s += a[i][j] * a[i][j];
            }
            if (s == 0.) {
                continue;
            }
            double x0 = a[j][j];
            double alpha = x0 > 0 ? -Math.sqrt(s) : Math.sqrt(s);
            // reflection vector v = (x0 - alpha, a[j+1..][j]), |v|^2 = 2 (s - alpha x0)
            double v0 = x0 - alpha;
            double vv = 2. * (s - alpha * x0);
            a[j][j] = alpha;
            for (int k = j + 1; k <= nPar; k++) {
                double d = v0 * a[j][k];
                for (int i = j + 1; i < nRows; i++) {
                    d += a[i][j] * a[i][k];
                }
                d *= 2. / vv;
                a[j][k] -= d * v0;
                for (int i = j + 1; i < nRows; i++) {
                    a[i][k] -= d * a[i][j];
                }
            }
            for (int i = j + 1; i < nRows; i++) {
                a[i][j] = 0.;
            }
        }
        for (int i = nPar; i < nRows; i++) {
            Arrays.fill(a[i], 0.);
        }
        nRows = nPar;
    }

    /** Computes the least-squares solution of the observations entered so far */
    public void solve() {
        triangularise();
        solution = new double[nPar];
        for (int j = nPar - 1; j >= 0; j--) {
            double s = a[j][nPar];
            for (int k = j + 1; k < nPar; k++) {
                s -= a[j][k] * solution[k];
            }
            solution[j] = a[j][j] == 0. ? 0. : s / a[j][j];
        }
    }

    /** @return params . x for the solution x */
    public double applySolution(double[] params) {
        double s = 0.;
        for (int j = 0; j < nPar; j++) {
            s += params[j] * solution[j];
        }
        return s;
    }

    /**
     * Sets out[0] = params . x for the solution x, and out[1] = its formal standard error sqrt(params^T C params),
     * C = (R^T R)^-1 the covariance of x as given by the observation errors.
     */
    public void applySolution(double[] params, double[] out) {
        out[0] = applySolution(params);
        double[] v = new double[nPar];
        double e = 0.;
        for (int j = 0; j < nPar; j++) {
            double s = params[j];
            for (int k = 0; k < j; k++) {
                s -= a[k][j] * v[k];
            }
            v[j] = a[j][j] == 0. ? 0. : s / a[j][j];
            e += v[j] * v[j];
        }
        out[1] = Math.sqrt(e);
    }

    /** @return a copy of the triangular system [R | d] (nPar rows of nPar + 1), from which the solution follows */
    public double[][] exportSolution() {
        triangularise();
        double[][] r = new double[nPar][];
        for (int j = 0; j < nPar; j++) {
            r[j] = a[j].clone();
        }
        return r;
    }
}
