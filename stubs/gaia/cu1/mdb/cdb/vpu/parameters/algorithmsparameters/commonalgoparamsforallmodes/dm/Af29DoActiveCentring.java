// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Centring mode of the AF2 to AF9 windows.
 */
public interface Af29DoActiveCentring extends VpuParameter {

    /** @return per strip from AF2: 0 no centring, 1 standard, 2 forced */
    int[] getAf29DoActiveCentring();
}
