// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The virtual-object patterns in use.
 */
public interface VoDefinition extends GaiaRoot {
}
