// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * The VPU parameters that depend on the G mode.
 */
public interface GModeDependantParam extends VpuParameter {
}
