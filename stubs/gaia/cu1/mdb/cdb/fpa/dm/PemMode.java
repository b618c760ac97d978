// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.fpa.dm;

/**
 * A mode of the proximity electronics modules.
 */
public enum PemMode {
}
