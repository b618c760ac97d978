package gaia.cu1.tools.time;

import gaia.cu1.tools.time.trafos.AdditionalTimeTransformations;
import gaia.cu1.tools.time.trafos.BasicTimeTransformations;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Creates times and durations, from numbers or from text.
 * <p>
 * Times read from text: "now", an ISO date ("2013-09-01T00:00:00", fractions of a second allowed), a Julian year
 * ("J1974") or a bare number of nanoseconds since J2010.0, each optionally followed by a scale: TCB, TT, TG (the
 * satellite's proper time) or UTC. Without a scale the text is in the scale of the time made (GaiaTime: TCB,
 * EarthTime: TT). Durations read from text: a number followed by yr, d, h, m (minutes) or s; a bare number is
 * nanoseconds. Text that cannot be read throws an IllegalArgumentException.
 */
public final class TimeFactory {

    private static final List<String> SCALES = Arrays.asList("TCB", "TT", "TG", "UTC");

    private static final Pattern DURATION = Pattern.compile("([-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?)\\s*(yr|d|h|m|s)?");

    private TimeFactory() {
    }

    public static GaiaTime newGaiaTime(long nsTcb) {
        return new GaiaTime(nsTcb);
    }

    public static GaiaTime newGaiaTime(String time) {
        return new GaiaTime(parse(time, "TCB"));
    }

    public static GaiaTime newGaiaTimeFromNsTcb(long nsTcb) {
        return new GaiaTime(nsTcb);
    }

    public static GaiaTime newGaiaTimeFromJyTcb(double julianYear) {
        return new GaiaTime(julianYearToNs(julianYear));
    }

    public static GaiaTime newGaiaTimeFromJyTg(double julianYear) {
        return new GaiaTime(toTcb(julianYearToNs(julianYear), "TG"));
    }

    /** @return the TCB time of the given OBMT (ns), by the nominal clock of {@link ObmtUtils} */
    public static GaiaTime newGaiaTimeTcbFromObmt(long obmt) {
        return new GaiaTime(obmt + ObmtUtils.OBMT_ZERO_TCB);
    }

    public static EarthTime newEarthTime(String time) {
        return new EarthTime(parse(time, "TT"));
    }

    public static EarthTime newEarthTimeFromJyTcb(double julianYear) {
        return new EarthTime(fromTcb(julianYearToNs(julianYear), "TT"));
    }

    public static Duration newDuration(String duration) {
        Matcher m = DURATION.matcher(duration.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Cannot read a duration from \"" + duration + "\"");
        }
        double v = Double.parseDouble(m.group(1));
        String unit = m.group(2) == null ? "" : m.group(2);
        switch (unit) {
        case "yr":
            return new JulianYears(v);
        case "d":
            return new Days(v);
        case "h":
            return new Hours(v);
        case "m":
            return new Secs(60 * v);
        case "s":
            return new Secs(v);
        default:
            return new NanoSecs(Math.round(v));
        }
    }

    private static long julianYearToNs(double julianYear) {
        return Math.round((julianYear - 2010) * Duration.NS_PER_JULIAN_YEAR);
    }

    /** @return the text as ns since J2010.0 in the given scale */
    private static long parse(String time, String scale) {
        String v = time.trim();
        String from = scale;
        int sp = v.lastIndexOf(' ');
        if (sp > 0 && SCALES.contains(v.substring(sp + 1))) {
            from = v.substring(sp + 1);
            v = v.substring(0, sp).trim();
        }
        long ns;
        try {
            if (v.equals("now")) {
                ns = ChronoUnit.NANOS.between(PhysicalTime.ORIGIN.toInstant(ZoneOffset.UTC), Instant.now());
                from = "UTC";
            } else if (v.startsWith("J")) {
                ns = julianYearToNs(Double.parseDouble(v.substring(1)));
            } else if (v.matches("[-+]?\\d+")) {
                ns = Long.parseLong(v);
            } else {
                ns = ChronoUnit.NANOS.between(PhysicalTime.ORIGIN, LocalDateTime.parse(v));
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Cannot read a time from \"" + time + "\"", e);
        }
        return from.equals(scale) ? ns : fromTcb(toTcb(ns, from), scale);
    }

    /** @return ns since J2010.0 in the given scale as TCB ns */
    static long toTcb(long ns, String scale) {
        double ref = PhysicalTime.JD_REF_EPOCH;
        switch (scale) {
        case "TT":
            return BasicTimeTransformations.TT2TCB(ns, ref);
        case "TG":
            return BasicTimeTransformations.TG2TCB(ns, ref);
        case "UTC":
            return AdditionalTimeTransformations.UTC2TCBAtGaia(ns, ref);
        default:
            return ns;
        }
    }

    /** @return TCB ns as ns since J2010.0 in the given scale */
    static long fromTcb(long tcb, String scale) {
        double ref = PhysicalTime.JD_REF_EPOCH;
        switch (scale) {
        case "TT":
            return BasicTimeTransformations.TCB2TT(tcb, ref);
        case "TG":
            return BasicTimeTransformations.TCB2TG(tcb, ref);
        case "UTC":
            return AdditionalTimeTransformations.TCB2UTCAtGaia(tcb, ref);
        default:
            return tcb;
        }
    }
}
