package gaia.cu1.tools.time;

/**
 * Constants of OBMT, the on-board mission time in nanoseconds.
 */
public final class ObmtUtils {

    /** OBMT50 (the packets' 50 ns ticks) to OBMT nanoseconds. */
    public static final long OBMT50_TO_OBMT_FACTOR = 50L;

    /**
     * Nominal clock, as no clock-correlation data exists here: the on-board clock counts the satellite's proper time
     * TG in ns and reads zero at this TG time (ns since J2010.0 TG), which keeps the OBMT of the mission years positive.
     */
    public static final long OBMT_ZERO_TG = 0L;

    private ObmtUtils() {
    }
}
