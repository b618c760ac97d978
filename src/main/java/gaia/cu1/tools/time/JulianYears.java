package gaia.cu1.tools.time;

/**
 * A duration given in Julian years of 365.25 days.
 */
public class JulianYears extends Duration {

    private static final long serialVersionUID = 1L;

    public JulianYears(double value) {
        super(Math.round(value * NS_PER_JULIAN_YEAR));
    }
}
