package gaia.cu1.tools.time;

import java.io.Serializable;

/**
 * A time span, held in whole nanoseconds; the subclasses name the unit it is given in.
 */
public abstract class Duration implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Nanoseconds in a Julian year of 365.25 days. */
    public static final long NS_PER_JULIAN_YEAR = 31557600000000000L;

    private final long ns;

    Duration(long ns) {
        this.ns = ns;
    }

    public long asNanoSecs() {
        return ns;
    }

    public double asSecs() {
        return ns / 1e9;
    }

    public double asMins() {
        return ns / 6e10;
    }

    public double asHours() {
        return ns / 3.6e12;
    }

    public double asDays() {
        return ns / 8.64e13;
    }

    public double asJulianYears() {
        return ns / (double) NS_PER_JULIAN_YEAR;
    }
}
