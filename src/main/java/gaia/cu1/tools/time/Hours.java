package gaia.cu1.tools.time;

/**
 * A duration given in hours.
 */
public class Hours extends Duration {

    private static final long serialVersionUID = 1L;

    public Hours(double value) {
        super(Math.round(value * 3.6e12));
    }
}
