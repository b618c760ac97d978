// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAcShift;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link DynAcShift}.
 */
public class DynAcShiftImpl extends VpuParameterImpl implements DynAcShift {

    private static final long serialVersionUID = 1L;
}
