// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The astrometric parameters of a source.
 */
public interface AstrometricSource extends GaiaRoot {
}
