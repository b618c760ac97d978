// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.interm.dmimpl;

import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AstroElementary}.
 */
public class AstroElementaryImpl extends GaiaRootImpl implements AstroElementary {

    private static final long serialVersionUID = 1L;

    private long[] observingTime;

    private byte[] gates;

    private float[] alCentroidError;

    private float[] gof;

    private short[] dof;

    private double[] mu;

    private float[] muError;

    private long solutionId;

    private long transitId;

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public long getTransitId() {
        return transitId;
    }

    public void setTransitId(long transitId) {
        this.transitId = transitId;
    }

    @Override
    public long[] getObservingTime() {
        return observingTime;
    }

    @Override
    public void setObservingTime(long[] observingTime) {
        this.observingTime = observingTime;
    }

    @Override
    public byte[] getGates() {
        return gates;
    }

    @Override
    public void setGates(byte[] gates) {
        this.gates = gates;
    }

    @Override
    public float[] getAlCentroidError() {
        return alCentroidError;
    }

    @Override
    public void setAlCentroidError(float[] alCentroidError) {
        this.alCentroidError = alCentroidError;
    }

    @Override
    public float[] getGof() {
        return gof;
    }

    @Override
    public void setGof(float[] gof) {
        this.gof = gof;
    }

    @Override
    public short[] getDof() {
        return dof;
    }

    @Override
    public void setDof(short[] dof) {
        this.dof = dof;
    }

    @Override
    public double[] getMu() {
        return mu;
    }

    @Override
    public void setMu(double[] mu) {
        this.mu = mu;
    }

    @Override
    public float[] getMuError() {
        return muError;
    }

    @Override
    public void setMuError(float[] muError) {
        this.muError = muError;
    }
}
