// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Parameters of the dynamic AL shift of the windows.
 */
public interface DynAlShift extends VpuParameter {

    /** @return per FOV (index of FOV), gate number and CCD number: the AL shift of the PSF phase centre from the
     *          window centre [px] */
    short[][][] getAlShift();
}
