package gaia.cu1.tools.numeric.algebra;

import java.util.Random;

/**
 * A vector of three doubles. The modifying methods work in place and return this.
 */
public class GVector3d {

    private static Random random = new Random();

    private final double[] v = new double[3];

    /** Zero vector */
    public GVector3d() {
    }

    /** Vector with all three components set to d */
    public GVector3d(double d) {
        v[0] = d;
        v[1] = d;
        v[2] = d;
    }

    /** Unit vector towards the spherical coordinates (alpha, delta) [rad] */
    public GVector3d(double alpha, double delta) {
        this(Math.cos(delta) * Math.cos(alpha), Math.cos(delta) * Math.sin(alpha), Math.sin(delta));
    }

    public GVector3d(double x, double y, double z) {
        v[0] = x;
        v[1] = y;
        v[2] = z;
    }

    /** Sets the seed of the generator used by {@link #random()} */
    public static void setSeed(long seed) {
        random = new Random(seed);
    }

    /** @return a random unit vector, uniform on the sphere */
    public static GVector3d random() {
        return new GVector3d(random.nextGaussian(), random.nextGaussian(), random.nextGaussian()).normalize();
    }

    /**
     * @return the local triad at (alpha, delta) [rad]: unit vectors towards increasing alpha, increasing delta and
     *         the direction itself
     */
    public static GVector3d[] localTriad(double alpha, double delta) {
        double ca = Math.cos(alpha), sa = Math.sin(alpha), cd = Math.cos(delta), sd = Math.sin(delta);
        return new GVector3d[] { new GVector3d(-sa, ca, 0.), new GVector3d(-sd * ca, -sd * sa, cd),
                new GVector3d(cd * ca, cd * sa, sd) };
    }

    /** @return the new vector a - b */
    public static GVector3d sub(GVector3d a, GVector3d b) {
        return a.clone().sub(b);
    }

    public double getX() {
        return v[0];
    }

    public double getY() {
        return v[1];
    }

    public double getZ() {
        return v[2];
    }

    public double get(int i) {
        return v[i];
    }

    public void set(int i, double d) {
        v[i] = d;
    }

    /** Copies the components of a */
    public GVector3d set(GVector3d a) {
        System.arraycopy(a.v, 0, v, 0, 3);
        return this;
    }

    /** this -= a */
    public GVector3d sub(GVector3d a) {
        return scaleAdd(-1., a);
    }

    /** this *= s */
    public GVector3d scale(double s) {
        for (int i = 0; i < 3; i++) {
            v[i] *= s;
        }
        return this;
    }

    /** this += s * a */
    public GVector3d scaleAdd(double s, GVector3d a) {
        for (int i = 0; i < 3; i++) {
            v[i] += s * a.v[i];
        }
        return this;
    }

    public double dot(GVector3d a) {
        return v[0] * a.v[0] + v[1] * a.v[1] + v[2] * a.v[2];
    }

    public double norm() {
        return Math.sqrt(dot(this));
    }

    public GVector3d normalize() {
        return scale(1. / norm());
    }

    /** Rotates this vector by the angle [rad] about the x axis (counter-clockwise seen from +x) */
    public GVector3d rotateAroundX(double angle) {
        double c = Math.cos(angle), s = Math.sin(angle), y = v[1];
        v[1] = c * y - s * v[2];
        v[2] = s * y + c * v[2];
        return this;
    }

    @Override
    public GVector3d clone() {
        return new GVector3d(v[0], v[1], v[2]);
    }

    @Override
    public String toString() {
        return "(" + v[0] + ", " + v[1] + ", " + v[2] + ")";
    }
}
