package gaia.cu1.tools.satellite.fieldangles;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.SplineFittedAttitudeDataServer;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;

/**
 * Sensitivity of the field angles to the attitude.
 */
public final class FieldAngleUtils {

    private static final double HALF_BASIC_ANGLE = 0.5 * Math.toRadians(BasicParam.Satellite.BASICANGLE_NOMINAL);

    private FieldAngleUtils() {
    }

    /**
     * The derivatives of the field angles at the centres of the FOVs by the coefficients of the B-spline attitude
     * that {@link GaiaCoordinateCentral} serves (4 per B-spline, components x, y, z, w).
     *
     * @param nQuatDerivs the number of derivatives of the three field angles by the four components of the
     *            quaternion (12)
     * @param splineOrder the order of the B-splines
     * @param att the attitude at the time of the observation
     * @param fa the calculator to use (its direction and attitude are replaced)
     * @return the derivatives of eta, of zeta in telescope 1 and of zeta in telescope 2
     * @throws GaiaException if there is no attitude server (ClassCastException if it is not a B-spline one)
     */
    public static GVectorNd[] computePartialDerivVectors(int nQuatDerivs, int splineOrder, BSplineAttitude att,
        FieldAngleCalculator fa) throws GaiaException {
        Quaternion q = att.getQuaternion();
        GVector3d[] axes = FieldAngleCalculatorImpl.srsAxes(q);
        double[] dfdq = new double[nQuatDerivs];
        for (int tel = 0; tel < 2; tel++) {
            double phi = tel == 0 ? HALF_BASIC_ANGLE : -HALF_BASIC_ANGLE, cx = Math.cos(phi), cy = Math.sin(phi);
            GVector3d u = icrs(axes, cx, cy, 0);
            // turning the SRS by the small angles delta changes the SRS coordinates c of a fixed direction by
            // -delta x c, as the direction changed by that in the SRS would
            GVector3d[] du = new GVector3d[4];
            for (int k = 0; k < 4; k++) {
                Quaternion d = q.clone().inverse().mult(new Quaternion(k == 0 ? 1 : 0, k == 1 ? 1 : 0, k == 2 ? 1 : 0,
                    k == 3 ? 1 : 0));
                du[k] = icrs(axes, 2 * d.getZ() * cy, -2 * d.getZ() * cx, 2 * (d.getY() * cx - d.getX() * cy));
            }
            fa.setProperDirAndAtt(new ExtendedVector(u, du), q);
            double[] deta = fa.computeDetaDs(), dzeta = fa.computeDzetaDs();
            for (int k = 0; k < 4; k++) {
                dfdq[k] = deta[k];
                dfdq[4 * (tel + 1) + k] = dzeta[k];
            }
        }
        int n = 4 * ((SplineFittedAttitudeDataServer) GaiaCoordinateCentral.get().getAttitudeDataServer())
            .getDegreesOfFreedom();
        double[] b = att.getNonZeroBSpline();
        GVectorNd[] d = { new GVectorNd(n), new GVectorNd(n), new GVectorNd(n) };
        for (int row = 0; row < 3; row++) {
            for (int j = 0; j < splineOrder; j++) {
                for (int k = 0; k < 4; k++) {
                    d[row].set(4 * (att.getLeftIndex() + j) + k, b[j] * dfdq[4 * row + k]);
                }
            }
        }
        return d;
    }

    private static GVector3d icrs(GVector3d[] axes, double x, double y, double z) {
        return axes[0].clone().scale(x).scaleAdd(y, axes[1]).scaleAdd(z, axes[2]);
    }
}
