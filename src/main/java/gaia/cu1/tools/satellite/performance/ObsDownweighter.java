package gaia.cu1.tools.satellite.performance;

/**
 * Weighs an observation by the quality of the fit that measured it. The implementation is the class named by the
 * property gaia.cu1.tools.satellite.performance.ObsDownweighter.
 */
public interface ObsDownweighter {

    /**
     * @param gof goodness of fit of the measurement (reduced chi-square)
     * @param dof its degrees of freedom
     * @return the factor in (0, 1] by which the weight of the observation is scaled
     */
    double getWeight(double gof, short dof);
}
