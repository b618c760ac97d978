package gaia.cu1.tools.satellite.fieldangles;

import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;

/**
 * Field angles of a direction u in the SRS (axes x, y, z): eta = phi - (+-) half the basic angle with
 * phi = atan2(u.y, u.x), zeta = asin(u.z); so d eta = (z x u) . du / cos^2(zeta), d zeta = z . du / cos(zeta).
 */
public class FieldAngleCalculatorImpl implements FieldAngleCalculator {

    private ExtendedVector dir;

    /** SRS axes in the ICRS */
    private GVector3d[] axes;

    @Override
    public void setProperDirAndAtt(ExtendedVector properDir, Quaternion attitude) {
        dir = properDir;
        axes = srsAxes(attitude);
    }

    /** @return the x, y, z axes of the SRS in the ICRS, for the attitude quaternion q */
    public static GVector3d[] srsAxes(Quaternion q) {
        double x = q.getX(), y = q.getY(), z = q.getZ(), w = q.getW();
        return new GVector3d[] { new GVector3d(1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w)),
            new GVector3d(2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w)),
            new GVector3d(2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y)) };
    }

    @Override
    public double[] computeDetaDs() {
        GVector3d z = axes[2];
        double sz = z.dot(dir);
        return derivatives(new GVector3d(z.getY() * dir.getZ() - z.getZ() * dir.getY(), z.getZ() * dir.getX()
            - z.getX() * dir.getZ(), z.getX() * dir.getY() - z.getY() * dir.getX()).scale(1 / (1 - sz * sz)));
    }

    @Override
    public double[] computeDzetaDs() {
        double sz = axes[2].dot(dir);
        return derivatives(axes[2].clone().scale(1 / Math.sqrt(1 - sz * sz)));
    }

    /** @return the dot products of g with the derivatives of the direction */
    private double[] derivatives(GVector3d g) {
        GVector3d[] d = dir.getDerivatives();
        double[] r = new double[d.length];
        for (int i = 0; i < d.length; i++) {
            r[i] = g.dot(d[i]);
        }
        return r;
    }

    @Override
    public double computeScanPositionAngle() {
        GVector3d[] t = GVector3d.localTriad(Math.atan2(dir.getY(), dir.getX()), Math.asin(dir.getZ()));
        return Math.atan2(t[1].dot(axes[2]), -t[0].dot(axes[2]));
    }
}
