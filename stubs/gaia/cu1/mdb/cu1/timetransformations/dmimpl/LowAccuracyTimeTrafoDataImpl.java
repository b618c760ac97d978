// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.timetransformations.dmimpl;

import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link LowAccuracyTimeTrafoData}.
 */
public class LowAccuracyTimeTrafoDataImpl extends GaiaRootImpl implements LowAccuracyTimeTrafoData {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private double[] gradient;

    private long[] offset;

    private long[] obmtValidityStart;

    private long[] utcValidityStart;

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public double[] getGradient() {
        return gradient;
    }

    @Override
    public void setGradient(double[] gradient) {
        this.gradient = gradient;
    }

    @Override
    public long[] getOffset() {
        return offset;
    }

    @Override
    public void setOffset(long[] offset) {
        this.offset = offset;
    }

    @Override
    public long[] getObmtValidityStart() {
        return obmtValidityStart;
    }

    @Override
    public void setObmtValidityStart(long[] obmtValidityStart) {
        this.obmtValidityStart = obmtValidityStart;
    }

    @Override
    public long[] getUtcValidityStart() {
        return utcValidityStart;
    }

    @Override
    public void setUtcValidityStart(long[] utcValidityStart) {
        this.utcValidityStart = utcValidityStart;
    }
}
