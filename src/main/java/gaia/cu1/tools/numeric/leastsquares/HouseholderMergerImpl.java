package gaia.cu1.tools.numeric.leastsquares;

/**
 * Householder least squares that starts from an exported solution: further observations are merged into it.
 */
public class HouseholderMergerImpl extends HouseholderLeastSquares {

    /**
     * @param nObsMax number of observations buffered between two triangularisations
     * @param solution the triangular system [R | d] from {@link HouseholderLeastSquares#exportSolution()}
     */
    public HouseholderMergerImpl(int nObsMax, double[][] solution) {
        super(nObsMax, solution.length);
        for (int j = 0; j < nPar; j++) {
            System.arraycopy(solution[j], 0, a[j], 0, nPar + 1);
        }
    }
}
