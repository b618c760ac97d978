package gaia.cu1.tools.satellite.sws;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the geometry of the sample windows (SWS) per CCD row, strip and window class, from the table
 * {@value #TABLE} (key {@value #KEY}&lt;strip&gt;.&lt;class&gt;, value as {@link SwsInfo} parses it). When
 * {@value #KEY}cdbCentring is true, the centring of the AF2 to AF9 windows is taken from the calibration database
 * at the time asked for; else the windows are cached.
 */
public final class SwsDataServer {

    /** The table of the windows, loaded once (keys already defined keep their values) */
    public static final String TABLE = "sws.properties";

    /** Prefix of the table's keys */
    public static final String KEY = "gaia.cu1.tools.satellite.sws.SwsDataServer.";

    private static final Map<String, SwsInfo> cache = new ConcurrentHashMap<String, SwsInfo>();

    static {
        PropertyLoader.load(TABLE);
    }

    private SwsDataServer() {
    }

    /**
     * @param obmt time [OBMT, ns]
     * @return the window (not truncated)
     * @throws GaiaException if the strip has no window of the class
     */
    public static SwsInfo getSwsInfo(long obmt, CCD_ROW ccdRow, CCD_STRIP ccdStrip, byte winClass)
        throws GaiaException {
        return getSwsInfo(obmt, ccdRow, ccdStrip, winClass, false);
    }

    /**
     * @param obmt time [OBMT, ns]
     * @param truncated whether the AF2 to AF9 window is truncated (or wide)
     * @return the window
     * @throws GaiaException if the strip has no window of the class, or a truncated one is asked for outside AF2 to
     *             AF9
     */
    public static SwsInfo getSwsInfo(long obmt, CCD_ROW ccdRow, CCD_STRIP ccdStrip, byte winClass,
        boolean truncated) throws GaiaException {
        String key = ccdStrip + "." + winClass;
        String cacheKey = ccdRow + "." + key + "." + truncated;
        SwsInfo info = cache.get(cacheKey);
        if (info == null) {
            String params = PropertyLoader.getProperty(KEY + key);
            if (params == null) {
                throw new GaiaException("No window of class " + winClass + " in " + ccdStrip);
            }
            info = new SwsInfo(ccdRow, ccdStrip, winClass, params);
            if (truncated) {
                info = info.asNewSwsInfoTruncated();
                if (info == null) {
                    throw new GaiaException("No truncated windows in " + ccdStrip);
                }
            }
            SwsInfo cached = cache.putIfAbsent(cacheKey, info);
            info = cached == null ? info : cached;
        }
        if (ccdStrip.isAf29() && PropertyLoader.getPropertyAsBoolean(KEY + "cdbCentring")) {
            info = new SwsInfo(info);
            info.updateCentringBiasParameters(obmt);
        }
        return info;
    }

    /** @return the window of the transit's CCD row at its AF1 time (not truncated) */
    public static SwsInfo getTransitSwsInfo(long transitId, CCD_STRIP ccdStrip, byte winClass)
        throws GaiaException {
        return getTransitSwsInfo(transitId, ccdStrip, winClass, false);
    }

    /** @return the window of the transit's CCD row at its AF1 time */
    public static SwsInfo getTransitSwsInfo(long transitId, CCD_STRIP ccdStrip, byte winClass, boolean truncated)
        throws GaiaException {
        return getSwsInfo(TransitIdParser.getAf1Obmt(transitId, 0), TransitIdParser.getCcdRowEnum(transitId),
            ccdStrip, winClass, truncated);
    }

    /**
     * @param gMag magnitude (G, or G_RVS in the RVS strips)
     * @return the first window class of the strip whose range reaches fainter than the magnitude; the last class
     *         for fainter magnitudes
     * @throws GaiaException if the strip has no windows
     */
    public static byte getWinClass(long obmt, FOV fov, CCD_ROW ccdRow, CCD_STRIP ccdStrip, double gMag)
        throws GaiaException {
        byte winClass = 0;
        while (gMag >= getSwsInfo(obmt, ccdRow, ccdStrip, winClass).getMaxG()
            && PropertyLoader.getProperty(KEY + ccdStrip + "." + (winClass + 1)) != null) {
            winClass++;
        }
        return winClass;
    }
}
