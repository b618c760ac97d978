package gaia.cu1.tools.satellite.coordtrafo.utils;

import gaia.cu1.mdb.cu3.id.dm.AstroElementary;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.math3.util.Pair;

/**
 * Conversions of observation records into coordinate events.
 */
public final class CoordTrafoUtil {

    private CoordTrafoUtil() {
    }

    /**
     * @return one WRS event per AF window of the transit that has a centroid (observing time above 0), with the
     *         index of each in the arrays of the record (0 SM, 1 to 9 AF1 to AF9)
     */
    public static Pair<ArrayList<WrsEvent>, int[]> convertIdAstroElementrary(AstroElementary ae) {
        return convert(ae.getTransitId(), ae.getObservingTime(), ae.getGates(), ae.getMu());
    }

    /**
     * @return one WRS event per AF window of the transit that has a centroid (observing time above 0), with the
     *         index of each in the arrays of the record (0 SM, 1 to 9 AF1 to AF9)
     */
    public static Pair<ArrayList<WrsEvent>, int[]> convertIdAstroElementrary(
        gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary ae) {
        return convert(ae.getTransitId(), ae.getObservingTime(), ae.getGates(), ae.getMu());
    }

    /** @param mu AC coordinate per window, or one for all */
    private static Pair<ArrayList<WrsEvent>, int[]> convert(long transitId, long[] obmt, byte[] gates, double[] mu) {
        FOV fov = TransitIdParser.getFovEnum(transitId);
        byte row = TransitIdParser.getCcdRow(transitId);
        int nAf = BasicParam.Satellite.AF.CCD_NUMBER_AL[row - 1];
        ArrayList<WrsEvent> events = new ArrayList<WrsEvent>();
        int[] idx = new int[nAf];
        for (int i = 1; i <= nAf; i++) {
            if (obmt[i] > 0) {
                idx[events.size()] = i;
                events.add(GaiaCoordinateCentral.get().getWrsEvent(obmt[i], fov, row,
                    (byte) (i + BasicParam.Satellite.SM.CCD_NUMBER_AL), (byte) (gates[i] & 0x0F), mu[mu.length > 1 ? i
                        : 0]));
            }
        }
        return new Pair<ArrayList<WrsEvent>, int[]>(events, Arrays.copyOf(idx, events.size()));
    }
}
