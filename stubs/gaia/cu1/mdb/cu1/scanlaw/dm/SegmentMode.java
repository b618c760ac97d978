// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.scanlaw.dm;

/**
 * Kind of a segment of a scanning-law schedule: ecliptic-pole law following or preceding the Sun (or joined
 * smoothly), nominal law (or joined smoothly), modified law.
 */
public enum SegmentMode {
    EPSL_F, EPSL_P, EPSL_SMOOTH, NSL, NSL_SMOOTH, MSL
}
