package gaia.cu1.tools.graphics.util;

/**
 * The marker drawn at the points of a data set.
 */
public final class DatasetShape {

    private final double size;

    private DatasetShape(double size) {
        this.size = size;
    }

    /** @return a cross of the given size [pixels] */
    public static DatasetShape cross(double size) {
        return new DatasetShape(size);
    }

    public double getSize() {
        return size;
    }
}
