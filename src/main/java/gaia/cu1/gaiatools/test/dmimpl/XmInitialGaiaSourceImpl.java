/*
 * Bean backing XmInitialGaiaSource; besides the interface's two setters it adds public accessors
 * for the source id, alpha, delta and G magnitude, and a getter for idxm.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/** Implementation of {@link XmInitialGaiaSource}. */
public class XmInitialGaiaSourceImpl extends GaiaRootImpl implements XmInitialGaiaSource {

    private static final long serialVersionUID = 1L;

    private long idxm;
    private long sourceId;
    /**
     * Stored as a boolean, not a long, and no method here returns it, so once set it cannot be
     * read back through this class or the interface.
     */
    private boolean solutionId;
    private double alpha;
    private double delta;
    private double gMag;

    public long getIdxm() { return idxm; }
    @Override public void setIdxm(long idxm) { this.idxm = idxm; }
    public long getSourceId() { return sourceId; }
    public void setSourceId(long sourceId) { this.sourceId = sourceId; }
    @Override public void setSolutionId(boolean solutionId) { this.solutionId = solutionId; }
    public double getAlpha() { return alpha; }
    public void setAlpha(double alpha) { this.alpha = alpha; }
    public double getDelta() { return delta; }
    public void setDelta(double delta) { this.delta = delta; }
    public double getGMag() { return gMag; }
    public void setGMag(double gMag) { this.gMag = gMag; }
}
