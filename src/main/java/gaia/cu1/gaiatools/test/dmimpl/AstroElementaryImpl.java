/*
 * Bean backing AstroElementary with a solution id, a transit id and two per-transit arrays;
 * setAfAlCentroid is public here, while the interface only reads the centroids.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/** Implementation of {@link AstroElementary}. */
public class AstroElementaryImpl extends GaiaRootImpl implements AstroElementary {

    private static final long serialVersionUID = 1L;

    private long solutionId;
    private long transitId;
    /**
     * Both arrays are stored and returned by reference, so editing one after setting it changes
     * this bean; unset arrays stay null.
     */
    private int[] afAcWinCoord;
    private double[] afAlCentroid;

    @Override public long getSolutionId() { return solutionId; }
    @Override public void setSolutionId(long solutionId) { this.solutionId = solutionId; }
    @Override public long getTransitId() { return transitId; }
    @Override public void setTransitId(long transitId) { this.transitId = transitId; }
    @Override public int[] getAfAcWinCoord() { return afAcWinCoord; }
    @Override public void setAfAcWinCoord(int[] afAcWinCoord) { this.afAcWinCoord = afAcWinCoord; }
    @Override public double[] getAfAlCentroid() { return afAlCentroid; }
    public void setAfAlCentroid(double[] afAlCentroid) { this.afAlCentroid = afAlCentroid; }
}
