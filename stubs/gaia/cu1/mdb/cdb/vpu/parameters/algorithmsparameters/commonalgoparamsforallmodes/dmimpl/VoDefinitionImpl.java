// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.VoDefinition;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link VoDefinition}.
 */
public class VoDefinitionImpl extends VpuParameterImpl implements VoDefinition {

    private static final long serialVersionUID = 1L;

    private String routinePatternName;

    @Override
    public String getRoutinePatternName() {
        return routinePatternName;
    }

    public void setRoutinePatternName(String routinePatternName) {
        this.routinePatternName = routinePatternName;
    }
}
