package gaia.cu1.tools.time;

/**
 * Constants of OBMT, the on-board mission time in nanoseconds.
 */
public final class ObmtUtils {

    /** OBMT50 (the packets' 50 ns ticks) to OBMT nanoseconds. */
    public static final long OBMT50_TO_OBMT_FACTOR = 50L;

    /**
     * Nominal clock, as no clock-correlation data exists here: the on-board clock runs at the rate of TCB and reads
     * zero at this TCB time (ns since J2010.0 TCB), 80 days before J2010.0.
     */
    public static final long OBMT_ZERO_TCB = -80L * 86400000000000L;

    private ObmtUtils() {
    }
}
