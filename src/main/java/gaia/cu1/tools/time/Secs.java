package gaia.cu1.tools.time;

/**
 * A duration given in seconds.
 */
public class Secs extends Duration {

    private static final long serialVersionUID = 1L;

    public Secs(double value) {
        super(Math.round(value * 1e9));
    }
}
