package gaia.cu1.tools;

/**
 * The library itself.
 */
public final class GaiaTools {

    /** Version of the library (read by reflection) */
    public static String VERSION = "1.0";

    private GaiaTools() {
    }
}
