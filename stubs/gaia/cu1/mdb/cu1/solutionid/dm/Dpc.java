// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dm;

/**
 * The data processing centres.
 */
public enum Dpc {
    DPCB, DPCC, DPCE, DPCG, DPCI, DPCT
}
