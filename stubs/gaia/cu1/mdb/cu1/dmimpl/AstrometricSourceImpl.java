// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.dmimpl;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AstrometricSource}.
 */
public class AstrometricSourceImpl extends GaiaRootImpl implements AstrometricSource {

    private static final long serialVersionUID = 1L;
}
