package gaia.cu1.tools.numeric.leastsquares;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A small square matrix, the coefficients linking one block of parameters to one block of observations. The
 * modifying methods work in place.
 */
public class Block2d implements Serializable {

    private static final long serialVersionUID = 1L;

    final double[][] m;

    /** Zero matrix of the given size */
    public Block2d(int size) {
        m = new double[size][size];
    }

    /** Makes this the unit matrix */
    public void unit() {
        for (int i = 0; i < m.length; i++) {
            Arrays.fill(m[i], 0.);
            m[i][i] = 1.;
        }
    }

    /** this *= s */
    public void mult(double s) {
        for (double[] row : m) {
            for (int j = 0; j < row.length; j++) {
                row[j] *= s;
            }
        }
    }
}
