package gaia.cu1.tools.astro.refsystem.grem;

/**
 * Physical parameters of the relativity model.
 */
public final class GremParameters {

    /** Speed of light [m/s] */
    public static final double C = 299792458.0;

    /** 1/c [s/m] */
    public static final double CM1 = 1.0 / C;

    /** Heliocentric gravitational constant, TCB-compatible (IAU 2009) [m^3/s^2] */
    public static final double GM_SUN = 1.32712442099e20;

    /** PPN parameter gamma (1 in general relativity) */
    public static final double PPN_GAMMA = 1.0;

    private GremParameters() {
    }
}
