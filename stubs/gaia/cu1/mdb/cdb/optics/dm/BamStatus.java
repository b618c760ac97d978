// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.optics.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The status of the basic-angle monitor.
 */
public interface BamStatus extends GaiaRoot {
}
