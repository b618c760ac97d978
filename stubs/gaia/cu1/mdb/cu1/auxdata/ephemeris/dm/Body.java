// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.auxdata.ephemeris.dm;

/**
 * The solar-system bodies of the ephemerides.
 */
public enum Body {
    SUN
}
