// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Centring bias of the AF2 to AF9 windows.
 */
public interface Af29ActiveCentringBias extends VpuParameter {

    /** @return per strip from AF2 [samples] */
    int[] getAf29ActiveCentringBias();
}
