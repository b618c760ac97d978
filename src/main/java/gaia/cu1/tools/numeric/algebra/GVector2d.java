/*
 * Holds two doubles that no shown method changes after construction, so sub and clone each build a
 * new vector; toString prints them as (x, y).
 */
package gaia.cu1.tools.numeric.algebra;

/**
 * A vector of two doubles.
 */
public class GVector2d {

    private double x;
    private double y;

    public GVector2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /** @return the new vector a - b */
    public static GVector2d sub(GVector2d a, GVector2d b) {
        return new GVector2d(a.x - b.x, a.y - b.y);
    }

    @Override
    public GVector2d clone() {
        return new GVector2d(x, y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
