package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.util.DatasetShape;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of points (x, y), each with its errors in x and y, to be plotted.
 */
public class XYDatasetImpl {

    private final String title;

    private String abscissaAxisLabel = "";

    private String ordinateAxisLabel = "";

    private String description = "";

    private DatasetShape shape;

    /** {x, y, x error, y error} of each point */
    private final List<double[]> points = new ArrayList<double[]>();

    public XYDatasetImpl(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getAbscissaAxisLabel() {
        return abscissaAxisLabel;
    }

    public void setAbscissaAxisLabel(String label) {
        abscissaAxisLabel = label;
    }

    public String getOrdinateAxisLabel() {
        return ordinateAxisLabel;
    }

    public void setOrdinateAxisLabel(String label) {
        ordinateAxisLabel = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** @return the marker of the points, null for dots */
    public DatasetShape getShape() {
        return shape;
    }

    public void setShape(DatasetShape shape) {
        this.shape = shape;
    }

    public void add(double x, double y) {
        add(x, y, 0, 0);
    }

    public void add(double x, double y, double xError, double yError) {
        points.add(new double[] { x, y, xError, yError });
    }

    /** @return {x, y, x error, y error} of each point */
    public List<double[]> getPoints() {
        return points;
    }
}
