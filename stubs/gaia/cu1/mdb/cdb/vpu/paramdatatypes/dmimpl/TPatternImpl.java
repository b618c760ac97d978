// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TPattern;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TPattern}.
 */
public class TPatternImpl extends GaiaRootImpl implements TPattern {

    private static final long serialVersionUID = 1L;
}
