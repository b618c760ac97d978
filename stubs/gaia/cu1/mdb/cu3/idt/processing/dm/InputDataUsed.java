// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.processing.dm;

/**
 * The input-data record of the initial data treatment: a type and solution id that one of its runs used.
 */
public interface InputDataUsed extends gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed {
}
