// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.fpa.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A focal-plane assembly parameter of the calibration database.
 */
public interface FpaParameter extends GaiaRoot {
}
