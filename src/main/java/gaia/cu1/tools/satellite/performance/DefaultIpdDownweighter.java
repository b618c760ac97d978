package gaia.cu1.tools.satellite.performance;

/**
 * Downweights an image-parameter fit whose reduced chi-square exceeds 1 by that chi-square, i.e. scales its error
 * by the square root of it; fits without degrees of freedom, or with a chi-square of at most 1 (or none), keep their
 * weight.
 */
public class DefaultIpdDownweighter implements ObsDownweighter {

    @Override
    public double getWeight(double gof, short dof) {
        return dof > 0 && gof > 1 ? 1 / gof : 1;
    }
}
