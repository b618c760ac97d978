package gaia.cu1.tools.satellite.telemetry;

/**
 * The G magnitude estimated on board, sent in units of 0.001 mag.
 */
public final class GMag {

    private GMag() {
    }

    /** @return the G magnitude [mag] */
    public static double decodeGMagnitude(short gMag) {
        return gMag / 1000.0;
    }
}
