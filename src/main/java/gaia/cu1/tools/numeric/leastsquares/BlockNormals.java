package gaia.cu1.tools.numeric.leastsquares;

import java.io.Serializable;

/**
 * Banded normal equations whose parameters are blocks (vectors) of blockSize components: {@link Normals} over the
 * blockSize * nPar scalar components, observations entered block-wise.
 */
public class BlockNormals implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int bs;
    private final Normals ne;

    /**
     * Empty normal equations for nPar block parameters, of which each observation involves at most bandwidth
     * consecutive ones.
     */
    public BlockNormals(int blockSize, int nPar, int bandwidth) {
        bs = blockSize;
        ne = new Normals(blockSize * nPar, blockSize * bandwidth);
    }

    /** Adds the vector observation value = sum_k c[k] x[firstIdx + k], k &lt; nc */
    public void addBlockData(int firstIdx, int nc, Block2d[] c, Block1d value) {
        double[] row = new double[nc * bs];
        for (int r = 0; r < bs; r++) {
            for (int k = 0; k < nc; k++) {
                System.arraycopy(c[k].m[r], 0, row, k * bs, bs);
            }
            ne.addData(firstIdx * bs, nc * bs, row, value.v[r]);
        }
    }

    /** Adds the scalar observation value = sum_k c[k] . x[firstIdx + k], k &lt; nc */
    public void addScalarData(int firstIdx, int nc, Block1d[] c, double value) {
        double[] row = new double[nc * bs];
        for (int k = 0; k < nc; k++) {
            System.arraycopy(c[k].v, 0, row, k * bs, bs);
        }
        ne.addData(firstIdx * bs, nc * bs, row, value);
    }

    public void reduceMatrix() {
        ne.reduceMatrix();
    }

    public int getRankDefect() {
        return ne.getRankDefect();
    }

    public void reduceRhs() {
        ne.reduceRhs();
    }

    public void solveRhs() {
        ne.solveRhs();
    }

    /** @return a copy of block i of the right-hand side (of the solution after {@link #solveRhs()}) */
    public Block1d getRhsElement(int i) {
        Block1d b = new Block1d(bs);
        for (int k = 0; k < bs; k++) {
            b.v[k] = ne.getRhsElement(i * bs + k);
        }
        return b;
    }

    public double getSsr() {
        return ne.getSsr();
    }
}
