// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * The members that the implementations of the {@link VpuParameter} types share.
 */
public abstract class VpuParameterImpl extends GaiaRootImpl implements VpuParameter {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private byte ccdRow;

    private long timeStart;

    private long timeEnd;

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public byte getCcdRow() {
        return ccdRow;
    }

    @Override
    public void setCcdRow(byte ccdRow) {
        this.ccdRow = ccdRow;
    }

    @Override
    public long getTimeStart() {
        return timeStart;
    }

    @Override
    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    @Override
    public long getTimeEnd() {
        return timeEnd;
    }

    @Override
    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }
}
