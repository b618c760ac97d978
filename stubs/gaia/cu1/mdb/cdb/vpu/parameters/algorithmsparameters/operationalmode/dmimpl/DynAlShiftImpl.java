// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAlShift;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link DynAlShift}.
 */
public class DynAlShiftImpl extends VpuParameterImpl implements DynAlShift {

    private static final long serialVersionUID = 1L;

    private short[][][] alShift;

    @Override
    public short[][][] getAlShift() {
        return alShift;
    }

    public void setAlShift(short[][][] alShift) {
        this.alShift = alShift;
    }
}
