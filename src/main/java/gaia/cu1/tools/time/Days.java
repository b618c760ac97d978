package gaia.cu1.tools.time;

/**
 * A duration given in days.
 */
public class Days extends Duration {

    private static final long serialVersionUID = 1L;

    public Days(double value) {
        super(asNanoSecs(value));
    }

    /** @return the given days in nanoseconds */
    public static long asNanoSecs(double days) {
        return Math.round(days * 8.64e13);
    }
}
