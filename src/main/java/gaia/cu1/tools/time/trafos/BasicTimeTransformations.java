package gaia.cu1.tools.time.trafos;

import gaia.cu1.tools.time.PhysicalTime;

/**
 * Linear relations between TCB, TT and TG, the satellite's proper time. Times are nanoseconds counted, each in its own
 * scale, from the Julian date refEpoch.
 */
public final class BasicTimeTransformations {

    /** IAU 2006 B3: TDB = TCB - L_B (JD_TCB - T0) 86400 s + TDB0; TT is taken as TDB (periodic terms, below 1.7 ms, left out). */
    private static final double L_B = 1.550519768e-8;

    /** T0, the Julian date of 1977-01-01T00:00:32.184 TAI. */
    private static final double T0 = 2443144.5003725;

    /** TDB0 in ns. */
    private static final double TDB0 = -6.55e4;

    /** ns from T0 to J2010.0. */
    private static final double NS_T0_TO_REF = (PhysicalTime.JD_REF_EPOCH - T0) * 8.64e13;

    /**
     * Mean rate of TCB with respect to TG. The satellite, near L2, moves with the Earth but outside its potential
     * well, so its proper time runs on average at the geocentre's rate, L_C (IAU 2000). TG equals TCB at J2010.0.
     */
    private static final double L_TG = 1.48082686741e-8;

    private BasicTimeTransformations() {
    }

    /** @return ns from J2010.0 to refEpoch */
    static long shift(double refEpoch) {
        return Math.round((refEpoch - PhysicalTime.JD_REF_EPOCH) * 8.64e13);
    }

    public static long TCB2TT(long ns, double refEpoch) {
        return ns - Math.round(L_B * (ns + shift(refEpoch) + NS_T0_TO_REF) - TDB0);
    }

    public static long TT2TCB(long ns, double refEpoch) {
        return ns + Math.round((L_B * (ns + shift(refEpoch) + NS_T0_TO_REF) - TDB0) / (1 - L_B));
    }

    public static long TCB2TG(long ns, double refEpoch) {
        return ns - Math.round(L_TG * (ns + shift(refEpoch)));
    }

    public static long TG2TCB(long ns, double refEpoch) {
        return ns + Math.round(L_TG * (ns + shift(refEpoch)) / (1 - L_TG));
    }
}
