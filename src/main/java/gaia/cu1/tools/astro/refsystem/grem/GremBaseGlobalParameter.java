package gaia.cu1.tools.astro.refsystem.grem;

/**
 * The global parameters of the relativity model that partial derivatives of the proper direction can be taken by.
 */
public enum GremBaseGlobalParameter {
    /** The PPN parameter gamma of the light deflection */
    PPN_GAMMA
}
