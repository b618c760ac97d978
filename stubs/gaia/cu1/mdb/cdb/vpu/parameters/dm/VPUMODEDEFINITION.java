// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The mode of a video processing unit.
 */
public interface VPUMODEDEFINITION extends GaiaRoot {
}
