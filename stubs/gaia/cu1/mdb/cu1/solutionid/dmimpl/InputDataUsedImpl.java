// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dmimpl;

import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link InputDataUsed}.
 */
public class InputDataUsedImpl extends GaiaRootImpl implements InputDataUsed {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private String inputDmType;

    private long inputSolutionId;

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public String getInputDmType() {
        return inputDmType;
    }

    @Override
    public void setInputDmType(String inputDmType) {
        this.inputDmType = inputDmType;
    }

    @Override
    public long getInputSolutionId() {
        return inputSolutionId;
    }

    @Override
    public void setInputSolutionId(long inputSolutionId) {
        this.inputSolutionId = inputSolutionId;
    }
}
