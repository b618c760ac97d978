package gaia.cu1.tools.numeric.leastsquares;

import java.io.Serializable;

/**
 * A small vector, one block of parameters or observations. The modifying methods work in place.
 */
public class Block1d implements Serializable {

    private static final long serialVersionUID = 1L;

    final double[] v;

    /** Zero vector of the given size */
    public Block1d(int size) {
        v = new double[size];
    }

    public Block1d(Block1d b) {
        v = b.v.clone();
    }

    /** this += s * b */
    public void addScaled(Block1d b, double s) {
        for (int i = 0; i < v.length; i++) {
            v[i] += s * b.v[i];
        }
    }

    /** this += b */
    public void add(Block1d b) {
        addScaled(b, 1.);
    }

    /** this *= s */
    public void mult(double s) {
        for (int i = 0; i < v.length; i++) {
            v[i] *= s;
        }
    }

    public double squaredNorm() {
        double s = 0.;
        for (double d : v) {
            s += d * d;
        }
        return s;
    }

    public double get(int i) {
        return v[i];
    }

    public void set(int i, double d) {
        v[i] = d;
    }
}
