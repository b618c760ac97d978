// Stands in for the parameter library (gaia.cu1.params), which can't be had here.
package gaia.cu1.params;

/**
 * Version of the parameter database.
 */
public final class GaiaParam {

    public static final String DBVersion = "V19-2";
}
