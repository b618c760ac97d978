// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.dmimpl;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Implementation of {@link AstrometricSource}.
 */
public class AstrometricSourceImpl extends GaiaRootImpl implements AstrometricSource {

    private static final long serialVersionUID = 1L;

    protected double alpha, delta, varpi, muAlphaStar, muDelta, radialVelocity;

    protected GaiaTime refEpoch;

    protected long sourceId;

    public long getSourceId() {
        return sourceId;
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public double getDelta() {
        return delta;
    }

    public void setDelta(double delta) {
        this.delta = delta;
    }

    public double getVarpi() {
        return varpi;
    }

    public double getMuAlphaStar() {
        return muAlphaStar;
    }

    public double getMuDelta() {
        return muDelta;
    }

    public double getRadialVelocity() {
        return radialVelocity;
    }

    public GaiaTime getRefEpoch() {
        return refEpoch;
    }

    public void setRefEpoch(GaiaTime refEpoch) {
        this.refEpoch = refEpoch;
    }
}
