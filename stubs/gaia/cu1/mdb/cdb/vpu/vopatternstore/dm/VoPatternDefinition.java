// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.vopatternstore.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A virtual-object pattern.
 */
public interface VoPatternDefinition extends GaiaRoot {

    String getPatternName();
}
