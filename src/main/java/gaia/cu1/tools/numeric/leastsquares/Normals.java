package gaia.cu1.tools.numeric.leastsquares;

import gaia.cu1.tools.numeric.algebra.GVectorNd;

import java.io.Serializable;

/**
 * Normal equations N x = b of a linear least-squares problem with a sparse, profile-shaped (e.g. banded) symmetric
 * matrix N, solved by the Cholesky decomposition N = U^T U. The upper triangle is kept column by column: column j
 * holds the rows from its profile first[j] down to the diagonal j. A pivot that vanishes (relative to the diagonal
 * element it started from) marks a rank defect: its parameter is decoupled and solved as zero.
 */
public class Normals implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Relative size below which a Cholesky pivot counts as zero */
    private static final double EPS = 1e-12;

    private final int n;
    /** first stored row of each column */
    private final int[] first;
    /** index in a of the diagonal element of each column */
    private final int[] diag;
    /** upper triangle of N, replaced by U in {@link #reduceMatrix()} */
    private final double[] a;
    private double[] rhs;
    /** sum of the squared observed values */
    private double yy;
    private double ssr;
    private int rankDefect;

    /**
     * Empty normal equations for parameters of which each observation involves at most bandwidth consecutive ones.
     */
    public Normals(int nPar, int bandwidth) {
        int[] f = new int[nPar];
        for (int j = 0; j < nPar; j++) {
            f[j] = Math.max(0, j - bandwidth + 1);
        }
        first = f;
        diag = diagonals(f);
        n = nPar;
        a = new double[nPar == 0 ? 0 : diag[nPar - 1] + 1];
        rhs = new double[nPar];
    }

    /**
     * Normal equations already decomposed (as by {@link #reduceMatrix()}): u holds U column by column, column j from
     * row colProf[j] down to the diagonal.
     */
    public Normals(float[] u, int[] colProf) {
        first = colProf.clone();
        diag = diagonals(first);
        n = first.length;
        a = new double[u.length];
        for (int i = 0; i < u.length; i++) {
            a[i] = u[i];
        }
        rhs = new double[n];
    }

    private static int[] diagonals(int[] first) {
        int[] d = new int[first.length];
        for (int j = 0, k = -1; j < first.length; j++) {
            k += j - first[j] + 1;
            d[j] = k;
        }
        return d;
    }

    /** index of element (i, j), first[j] &lt;= i &lt;= j, in a */
    private int at(int i, int j) {
        return diag[j] - j + i;
    }

    /**
     * Adds the observation equation value = sum_k c[k] x[firstIdx + k], k &lt; nc.
     */
    public void addData(int firstIdx, int nc, double[] c, double value) {
        for (int k = 0; k < nc; k++) {
            int j = firstIdx + k;
            for (int l = 0; l <= k; l++) {
                a[at(firstIdx + l, j)] += c[l] * c[k];
            }
            rhs[j] += c[k] * value;
        }
        yy += value * value;
    }

    /** Replaces N by its Cholesky factor U and counts the rank defect */
    public void reduceMatrix() {
        rankDefect = 0;
        for (int j = 0; j < n; j++) {
            for (int i = first[j]; i <= j; i++) {
                double s = a[at(i, j)];
                for (int k = Math.max(first[i], first[j]); k < i; k++) {
                    s -= a[at(k, i)] * a[at(k, j)];
                }
                if (i < j) {
                    double u = a[diag[i]];
                    a[at(i, j)] = u == 0. ? 0. : s / u;
                } else if (s > EPS * a[diag[j]]) {
                    a[diag[j]] = Math.sqrt(s);
                } else {
                    a[diag[j]] = 0.;
                    rankDefect++;
                }
            }
        }
    }

    public int getRankDefect() {
        return rankDefect;
    }

    /** Uses the array of d itself as right-hand side: the reductions then work on d */
    public void setRhs(GVectorNd d) {
        rhs = d.getArrayRef();
    }

    /** Forward substitution: b := U^-T b; also computes the sum of squared residuals */
    public void reduceRhs() {
        reduceRhs(0);
    }

    /**
     * Forward substitution b := U^-T b for a right-hand side whose elements before firstNonZeroIdx are zero
     */
    public void reduceRhs(int firstNonZeroIdx) {
        double zz = 0.;
        for (int j = firstNonZeroIdx; j < n; j++) {
            double s = rhs[j];
            for (int k = Math.max(first[j], firstNonZeroIdx); k < j; k++) {
                s -= a[at(k, j)] * rhs[k];
            }
            double u = a[diag[j]];
            rhs[j] = u == 0. ? 0. : s / u;
            zz += rhs[j] * rhs[j];
        }
        ssr = yy - zz;
    }

    /** Back substitution: b := U^-1 b, the solution after {@link #reduceRhs()} */
    public void solveRhs() {
        for (int j = n - 1; j >= 0; j--) {
            double u = a[diag[j]];
            double x = u == 0. ? 0. : rhs[j] / u;
            rhs[j] = x;
            for (int i = first[j]; i < j; i++) {
                rhs[i] -= a[at(i, j)] * x;
            }
        }
    }

    public double getRhsElement(int i) {
        return rhs[i];
    }

    /** @return the sum of squared residuals of the least-squares solution (valid after {@link #reduceRhs()}) */
    public double getSsr() {
        return ssr;
    }
}
