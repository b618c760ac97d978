// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TCiParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TPattern;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H0Af;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Implementation of {@link H0Af}.
 */
public class H0AfImpl extends VpuParameterImpl implements H0Af {

    private static final long serialVersionUID = 1L;

    private long[] alPhasingOffset;

    private long[] algoPhasingAcShift;

    private boolean smDetectionEnabled;

    private TCiParam[] ciParam;

    private TPattern[] bamPattern;

    private byte[] bamFov;

    private Pair<Byte, Short>[][] prescanAcCoords;

    @Override
    public long[] getAlPhasingOffset() {
        return alPhasingOffset;
    }

    public void setAlPhasingOffset(long[] alPhasingOffset) {
        this.alPhasingOffset = alPhasingOffset;
    }

    @Override
    public long[] getAlgoPhasingAcShift() {
        return algoPhasingAcShift;
    }

    public void setAlgoPhasingAcShift(long[] algoPhasingAcShift) {
        this.algoPhasingAcShift = algoPhasingAcShift;
    }

    @Override
    public boolean getSmDetectionEnabled() {
        return smDetectionEnabled;
    }

    public void setSmDetectionEnabled(boolean smDetectionEnabled) {
        this.smDetectionEnabled = smDetectionEnabled;
    }

    @Override
    public TCiParam[] getCiParam() {
        return ciParam;
    }

    public void setCiParam(TCiParam[] ciParam) {
        this.ciParam = ciParam;
    }

    @Override
    public TPattern[] getBamPattern() {
        return bamPattern;
    }

    public void setBamPattern(TPattern[] bamPattern) {
        this.bamPattern = bamPattern;
    }

    @Override
    public byte[] getBamFov() {
        return bamFov;
    }

    public void setBamFov(byte[] bamFov) {
        this.bamFov = bamFov;
    }

    @Override
    public Pair<Byte, Short>[][] getPrescanAcCoords() {
        return prescanAcCoords;
    }

    public void setPrescanAcCoords(Pair<Byte, Short>[][] prescanAcCoords) {
        this.prescanAcCoords = prescanAcCoords;
    }
}
