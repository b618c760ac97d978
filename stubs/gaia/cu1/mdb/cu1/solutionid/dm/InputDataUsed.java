// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The data of a type and solution id that a run (its solution id) used as input.
 */
public interface InputDataUsed extends GaiaRoot {

    String getInputDmType();

    void setInputDmType(String inputDmType);

    long getInputSolutionId();

    void setInputSolutionId(long inputSolutionId);
}
