package gaia.cu1.tools.numeric.sort;

import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.algebra.GVectorNi;

/**
 * Heap sort in ascending order.
 */
public class HeapSort {

    /**
     * Sorts values in place, ascending, and applies the same permutation to perm: filled with 0..n-1 beforehand, perm
     * then gives the original index of each sorted value.
     */
    public void doSorting(GVectorNd values, GVectorNi perm) {
        double[] a = values.getArrayRef();
        int n = a.length;
        for (int i = n / 2 - 1; i >= 0; i--) {
            siftDown(a, perm, i, n);
        }
        for (int end = n - 1; end > 0; end--) {
            swap(a, perm, 0, end);
            siftDown(a, perm, 0, end);
        }
    }

    private static void siftDown(double[] a, GVectorNi perm, int i, int n) {
        for (int c = 2 * i + 1; c < n; i = c, c = 2 * i + 1) {
            if (c + 1 < n && a[c + 1] > a[c]) {
                c++;
            }
            if (a[i] >= a[c]) {
                return;
            }
            swap(a, perm, i, c);
        }
    }

    private static void swap(double[] a, GVectorNi perm, int i, int j) {
        double t = a[i];
        a[i] = a[j];
        a[j] = t;
        int p = perm.get(i);
        perm.set(i, perm.get(j));
        perm.set(j, p);
    }
}
