package gaia.cu1.tools.satellite.fieldangles;

import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.numeric.algebra.Quaternion;

/**
 * The field angles of a proper direction in the scanning reference system (SRS) of an attitude: their derivatives
 * by the parameters the direction depends on, and the scan position angle. The implementation is the class named by
 * the property gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculator.
 */
public interface FieldAngleCalculator {

    /**
     * Sets the direction (ICRS axes) with its derivatives (see {@link ExtendedVector}) and the attitude quaternion
     * that the next computations use.
     */
    void setProperDirAndAtt(ExtendedVector properDir, Quaternion attitude);

    /** @return the derivatives of the AL field angle eta by the parameters of the direction [rad per unit] */
    double[] computeDetaDs();

    /** @return the derivatives of the AC field angle zeta by the parameters of the direction [rad per unit] */
    double[] computeDzetaDs();

    /** @return the position angle of the scan direction at the direction, from north through east [rad] */
    double computeScanPositionAngle();
}
