// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.interm.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;

/**
 * Implementation of {@link Oga1}.
 */
public class Oga1Impl extends BSplineFittedAttitudeDataImpl implements Oga1 {

    private static final long serialVersionUID = 1L;
}
