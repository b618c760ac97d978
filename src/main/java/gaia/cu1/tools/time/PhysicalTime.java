package gaia.cu1.tools.time;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * An instant, held as the nanoseconds elapsed since {@link #JD_REF_EPOCH} in the time's own scale.
 */
public abstract class PhysicalTime implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Julian date of the origin of the nanosecond counts: J2010.0, 2010-01-01T00:00:00 in each scale. */
    public static final double JD_REF_EPOCH = 2455197.5;

    /** The origin as a calendar date. */
    static final LocalDateTime ORIGIN = LocalDateTime.of(2010, 1, 1, 0, 0);

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSSSSSSSS");

    protected long ns;

    PhysicalTime(long ns) {
        this.ns = ns;
    }

    /** @return the name of the time scale, as {@link TimeFactory} reads it */
    abstract String getScale();

    /** @return this instant in TCB nanoseconds, so that times of different scales compare */
    abstract long tcb();

    public long getElapsedNanoSecs() {
        return ns;
    }

    public boolean isEarlierThan(PhysicalTime t) {
        return tcb() < t.tcb();
    }

    public boolean isLaterThan(PhysicalTime t) {
        return tcb() > t.tcb();
    }

    public boolean isSameInstantAs(PhysicalTime t) {
        return tcb() == t.tcb();
    }

    /** @return the Julian date in this scale, in two parts to be added: the origin and the days since */
    public double[] getJulianDayNumber() {
        return new double[] { JD_REF_EPOCH, ns / 8.64e13 };
    }

    /** @return the Julian year in this scale, e.g. 2010.0 at the origin */
    public double getJulianYearNumber() {
        return 2010 + ns / (double) Duration.NS_PER_JULIAN_YEAR;
    }

    /** @return the calendar date in this scale to the nanosecond, followed by the scale, e.g. "2014-01-01T00:00:00.000000000 TCB" */
    public String asIsoDate() {
        return ISO.format(ORIGIN.plusNanos(ns)) + " " + getScale();
    }

    @Override
    public String toString() {
        return asIsoDate();
    }
}
