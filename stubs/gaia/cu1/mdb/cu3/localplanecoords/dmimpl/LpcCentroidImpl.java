// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.localplanecoords.dmimpl;

import gaia.cu1.mdb.cu3.localplanecoords.dm.FovTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcCentroid;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link LpcCentroid}.
 */
public class LpcCentroidImpl extends GaiaRootImpl implements LpcCentroid {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private long sourceId;

    private double alpha0;

    private double delta0;

    private int nTransits;

    private FovTransitInfo[] transits;

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public long getSourceId() {
        return sourceId;
    }

    @Override
    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public double getAlpha0() {
        return alpha0;
    }

    @Override
    public void setAlpha0(double alpha0) {
        this.alpha0 = alpha0;
    }

    @Override
    public double getDelta0() {
        return delta0;
    }

    @Override
    public void setDelta0(double delta0) {
        this.delta0 = delta0;
    }

    @Override
    public int getNTransits() {
        return nTransits;
    }

    @Override
    public void setNTransits(int nTransits) {
        this.nTransits = nTransits;
    }

    @Override
    public FovTransitInfo[] getTransits() {
        return transits;
    }

    @Override
    public void setTransits(FovTransitInfo[] transits) {
        this.transits = transits;
    }
}
