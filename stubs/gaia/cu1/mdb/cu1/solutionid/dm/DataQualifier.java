// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A notice that data of some types and solution ids are retracted or qualified.
 */
public interface DataQualifier extends GaiaRoot {
}
