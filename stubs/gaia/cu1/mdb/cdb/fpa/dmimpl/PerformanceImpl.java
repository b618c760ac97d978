// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.fpa.dmimpl;

import gaia.cu1.mdb.cdb.fpa.dm.PemMode;
import gaia.cu1.mdb.cdb.fpa.dm.Performance;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Performance}.
 */
public class PerformanceImpl extends GaiaRootImpl implements Performance {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private byte ccdRow;

    private byte ccdStrip;

    private long startTime;

    private long endTime;

    private PemMode pemMode;

    private double gain;

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public byte getCcdRow() {
        return ccdRow;
    }

    public void setCcdRow(byte ccdRow) {
        this.ccdRow = ccdRow;
    }

    @Override
    public byte getCcdStrip() {
        return ccdStrip;
    }

    public void setCcdStrip(byte ccdStrip) {
        this.ccdStrip = ccdStrip;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public PemMode getPemMode() {
        return pemMode;
    }

    public void setPemMode(PemMode pemMode) {
        this.pemMode = pemMode;
    }

    @Override
    public double getGain() {
        return gain;
    }

    public void setGain(double gain) {
        this.gain = gain;
    }
}
