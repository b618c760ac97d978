package gaia.cu1.tools.numeric.algebra;

/**
 * A quaternion x i + y j + z k + w with the Hamilton product. The modifying methods work in place and return this.
 */
public class Quaternion {

    private double x;
    private double y;
    private double z;
    private double w;

    /** Rotation by angle [rad] about the unit vector axis */
    public Quaternion(GVector3d axis, double angle) {
        double s = Math.sin(0.5 * angle);
        x = s * axis.getX();
        y = s * axis.getY();
        z = s * axis.getZ();
        w = Math.cos(0.5 * angle);
    }

    public Quaternion(double x, double y, double z, double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Quaternion(Quaternion q) {
        this(q.x, q.y, q.z, q.w);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getW() {
        return w;
    }

    /** Sets the components; note the order: scalar part w first (unlike the constructor) */
    public Quaternion set(double w, double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        return this;
    }

    /** this = this * q */
    public Quaternion mult(Quaternion q) {
        return set(w * q.w - x * q.x - y * q.y - z * q.z, w * q.x + x * q.w + y * q.z - z * q.y,
                w * q.y - x * q.z + y * q.w + z * q.x, w * q.z + x * q.y - y * q.x + z * q.w);
    }

    /** this = this^-1 */
    public Quaternion inverse() {
        double n = normSquared();
        return set(w / n, -x / n, -y / n, -z / n);
    }

    public double normSquared() {
        return x * x + y * y + z * z + w * w;
    }

    /**
     * @return the small rotation angles [rad] about the x, y, z axes of the frame of this (unit) quaternion that turn
     *         this into q, i.e. twice the vector part of this^-1 * q, with q and -q giving the same angles
     */
    public double[] smallAngularDifference(Quaternion q) {
        Quaternion d = clone().inverse().mult(q);
        double f = d.w < 0 ? -2. : 2.;
        return new double[] { f * d.x, f * d.y, f * d.z };
    }

    @Override
    public Quaternion clone() {
        return new Quaternion(this);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ", " + w + ")";
    }
}
