package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.sws.SwsDataServer;

import java.util.Arrays;

/**
 * Slices the AF samples of a transit, sent as one array, into the windows of the AF strips, AF1 first. The windows'
 * sizes come from {@link SwsDataServer}; AF1 windows are never truncated.
 */
public class AfSamplesParser {

    /**
     * @param truncated whether the AF2 to AF9 windows are truncated
     * @return whether the array holds as many samples as the windows of the window class
     * @throws GaiaException for an unknown window class
     */
    public static boolean checkAfSamples(long transitId, int[] samples, byte winClass, boolean truncated)
        throws GaiaException {
        return samples.length == offset(transitId, CCD_ROW.getNominalAfStripsCount(), winClass, truncated);
    }

    /**
     * @param afIndex 0 for AF1 to 8 for AF9
     * @return the samples of the AF strip's window
     * @throws GaiaException for an unknown window class or AF index, or if the array is too short
     */
    public static int[] getAfSamples(long transitId, int[] samples, byte afIndex, byte winClass, boolean truncated)
        throws GaiaException {
        if (CCD_STRIP.getAfStrip(afIndex) == null) {
            throw new GaiaException("Invalid AF index " + afIndex);
        }
        int from = offset(transitId, afIndex, winClass, truncated);
        int to = offset(transitId, afIndex + 1, winClass, truncated);
        if (to > samples.length) {
            throw new GaiaException("Only " + samples.length + " AF samples, " + to + " needed");
        }
        return Arrays.copyOfRange(samples, from, to);
    }

    /** @return the count of samples of the windows of the first n AF strips */
    private static int offset(long transitId, int n, byte winClass, boolean truncated) throws GaiaException {
        int total = 0;
        for (int i = 0; i < n; i++) {
            total += SwsDataServer.getTransitSwsInfo(transitId, CCD_STRIP.getAfStrip(i), winClass)
                .getTotalSamples(i > 0 && truncated);
        }
        return total;
    }
}
