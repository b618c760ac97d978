package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.tools.time.ObmtUtils;

/**
 * Decodes transit ids: bits 17 and up hold the AF1 acquisition time in OBMT units of 50 ns, without its lowest 12
 * bits (the residual), then come 2 bits of field of view, 3 of CCD row and 12 of AC coordinate.
 */
public final class TransitIdParser {

    private TransitIdParser() {
    }

    /**
     * @param residual the lowest 12 bits of the time [OBMT, 50 ns]
     * @return the AF1 acquisition time [OBMT, 50 ns]
     */
    public static long getAf1Obmt50(long transitId, long residual) {
        return ((transitId >>> 17) << 12) | residual;
    }

    /**
     * @param residual the lowest 12 bits of the time [OBMT, 50 ns]
     * @return the AF1 acquisition time [OBMT, ns]
     */
    public static long getAf1Obmt(long transitId, long residual) {
        return getAf1Obmt50(transitId, residual) * ObmtUtils.OBMT50_TO_OBMT_FACTOR;
    }
}
