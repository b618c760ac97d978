package gaia.cu1.tools.numeric.algebra;

/**
 * A vector of n doubles.
 */
public class GVectorNd {

    private final double[] v;

    /** Zero vector of dimension n */
    public GVectorNd(int n) {
        v = new double[n];
    }

    /** Vector holding a copy of a */
    public GVectorNd(double[] a) {
        v = a.clone();
    }

    public int dimensionality() {
        return v.length;
    }

    public double get(int i) {
        return v[i];
    }

    public void set(int i, double d) {
        v[i] = d;
    }

    /** @return a copy of the components */
    public double[] toArray() {
        return v.clone();
    }

    /** @return the component array itself */
    public double[] getArrayRef() {
        return v;
    }

    public double dot(GVectorNd a) {
        double s = 0.;
        for (int i = 0; i < v.length; i++) {
            s += v[i] * a.v[i];
        }
        return s;
    }
}
