// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * The virtual-object patterns in use by the VPU of a CCD row.
 */
public interface VoDefinition extends VpuParameter {

    /** @return the name of the routine pattern, null for none */
    String getRoutinePatternName();
}
