// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.agis.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.mdb.cu3.agis.dm.Oga3;

/**
 * Implementation of {@link Oga3}.
 */
public class Oga3Impl extends BSplineFittedAttitudeDataImpl implements Oga3 {

    private static final long serialVersionUID = 1L;
}
