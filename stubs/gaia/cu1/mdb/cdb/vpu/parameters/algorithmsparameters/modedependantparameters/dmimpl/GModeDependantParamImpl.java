// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link GModeDependantParam}.
 */
public class GModeDependantParamImpl extends VpuParameterImpl implements GModeDependantParam {

    private static final long serialVersionUID = 1L;

    private byte[] permanentGate;

    private double[][][][] activeGateMagnitudes;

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
