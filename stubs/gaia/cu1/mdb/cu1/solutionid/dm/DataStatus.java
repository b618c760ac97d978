// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dm;

/**
 * The status a data qualifier gives to the data sets it names.
 */
public enum DataStatus {
    RETRACTED, SUPERSEEDED
}
