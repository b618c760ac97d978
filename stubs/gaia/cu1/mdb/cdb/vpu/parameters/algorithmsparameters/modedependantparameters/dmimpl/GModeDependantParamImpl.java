// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link GModeDependantParam}.
 */
public class GModeDependantParamImpl extends GaiaRootImpl implements GModeDependantParam {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private byte ccdRow;

    private long timeStart;

    private long timeEnd;

    private byte[] permanentGate;

    private double[][][][] activeGateMagnitudes;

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

    @Override
    public byte[] getPermanentGate() {
        return permanentGate;
    }

    public void setPermanentGate(byte[] permanentGate) {
        this.permanentGate = permanentGate;
    }

    @Override
    public double[][][][] getActiveGateMagnitudes() {
        return activeGateMagnitudes;
    }

    public void setActiveGateMagnitudes(double[][][][] activeGateMagnitudes) {
        this.activeGateMagnitudes = activeGateMagnitudes;
    }
}
