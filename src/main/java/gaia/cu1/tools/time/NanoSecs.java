package gaia.cu1.tools.time;

/**
 * A duration given in nanoseconds.
 */
public class NanoSecs extends Duration {

    private static final long serialVersionUID = 1L;

    public NanoSecs(long ns) {
        super(ns);
    }

    /** @return the given nanoseconds in seconds */
    public static double asSecs(long ns) {
        return ns / 1e9;
    }
}
