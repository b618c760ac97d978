package gaia.cu1.tools.numeric.algebra;

/**
 * A vector of n ints.
 */
public class GVectorNi {

    private final int[] v;

    /** Vector of the given size holding start, start + step, start + 2 step, ... */
    public GVectorNi(int size, int start, int step) {
        v = new int[size];
        for (int i = 0; i < size; i++) {
            v[i] = start + i * step;
        }
    }

    public int get(int i) {
        return v[i];
    }

    public void set(int i, int k) {
        v[i] = k;
    }
}
