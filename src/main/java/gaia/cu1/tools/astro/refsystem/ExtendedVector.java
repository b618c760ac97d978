package gaia.cu1.tools.astro.refsystem;

import gaia.cu1.tools.numeric.algebra.GVector3d;

/**
 * A unit direction with its partial derivatives with respect to the astrometric parameters of the source, in the
 * order alpha [rad], delta [rad], parallax [mas], proper motions in alpha * cos(delta) and in delta [mas/yr] (none
 * when they were not computed).
 */
public class ExtendedVector extends GVector3d {

    private final GVector3d[] derivatives;

    public ExtendedVector(GVector3d direction, GVector3d[] derivatives) {
        super(direction.getX(), direction.getY(), direction.getZ());
        this.derivatives = derivatives;
    }

    public GVector3d[] getDerivatives() {
        return derivatives;
    }

    /**
     * @return the angle between this direction and another one [rad], exact for small angles too
     */
    public double smallAngleTo(ExtendedVector v) {
        return 2 * Math.asin(Math.min(1, GVector3d.sub(this, v).norm() / 2));
    }
}
