// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.fl.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.mdb.cu3.fl.dm.Oga2;

/**
 * Implementation of {@link Oga2}.
 */
public class Oga2Impl extends BSplineFittedAttitudeDataImpl implements Oga2 {

    private static final long serialVersionUID = 1L;
}
