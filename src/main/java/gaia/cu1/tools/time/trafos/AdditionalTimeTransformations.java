package gaia.cu1.tools.time.trafos;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * UTC to TCB and back, at low accuracy: UTC to TAI through the leap seconds (to 2017-01-01, TAI - UTC = 37 s),
 * TT = TAI + 32.184 s, and TT to TCB by {@link BasicTimeTransformations}. Terms that depend on where the satellite
 * is (a few ms) are left out. Times are nanoseconds counted, each in its own scale, from the Julian date refEpoch.
 */
public final class AdditionalTimeTransformations {

    /** Months (yyyymm) from whose start TAI - UTC is one second more, starting from 10 s in 1972-01. */
    private static final int[] LEAP_MONTHS = { 197201, 197207, 197301, 197401, 197501, 197601, 197701, 197801, 197901,
        198001, 198107, 198207, 198307, 198507, 198801, 199001, 199101, 199207, 199307, 199407, 199601, 199707, 199901,
        200601, 200901, 201207, 201507, 201701 };

    /** The same months as UTC ns since J2010.0. */
    private static final long[] LEAP_STARTS = new long[LEAP_MONTHS.length];

    static {
        for (int i = 0; i < LEAP_MONTHS.length; i++) {
            LEAP_STARTS[i] = ChronoUnit.DAYS.between(LocalDate.of(2010, 1, 1),
                LocalDate.of(LEAP_MONTHS[i] / 100, LEAP_MONTHS[i] % 100, 1)) * 86400000000000L;
        }
    }

    private AdditionalTimeTransformations() {
    }

    /** @return TT - UTC in ns at t, UTC ns since J2010.0 (or TAI ns if tai) */
    private static long ttMinusUtc(long t, boolean tai) {
        int i = LEAP_STARTS.length - 1;
        while (i > 0 && LEAP_STARTS[i] + (tai ? (10L + i) * 1000000000L : 0L) > t) {
            i--;
        }
        return (10L + i) * 1000000000L + 32184000000L;
    }

    public static long UTC2TCBAtGaia(long ns, double refEpoch) {
        long tt = ns + ttMinusUtc(ns + BasicTimeTransformations.shift(refEpoch), false);
        return BasicTimeTransformations.TT2TCB(tt, refEpoch);
    }

    public static long TCB2UTCAtGaia(long ns, double refEpoch) {
        long tt = BasicTimeTransformations.TCB2TT(ns, refEpoch);
        return tt - ttMinusUtc(tt + BasicTimeTransformations.shift(refEpoch) - 32184000000L, true);
    }
}
