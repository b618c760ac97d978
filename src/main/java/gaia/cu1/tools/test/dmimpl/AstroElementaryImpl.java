/*
 * Holds one transit's measurements as plain fields with getters and setters; only id, bg, flux and
 * transitTimes are reachable through the AstroElementary interface. The two fill methods preset
 * known values for tests; TableTesterImpl calls fillValues and then overrides the background.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.test.dm.AstroElementary;

/** Implementation of {@link AstroElementary}. */
public class AstroElementaryImpl extends GaiaRootImpl implements AstroElementary {

    private static final long serialVersionUID = 1L;

    private long id;
    private long transitId;
    private double bg;
    private double flux;
    private long[] transitTimes;
    private double[] alCentroids;
    private double[] acCentroids;

    // The values that the update-manager tests check: background 1, transit times 0 to 4
    public void fillValues() {
        bg = 1.0;
        // A new array on each call, so filled instances never share transit times.
        transitTimes = new long[] {0, 1, 2, 3, 4};
    }

    // A second set of values: background 2, no arrays
    public void fillValues2() {
        // Only the background changes; on a fresh instance every other field keeps its default.
        bg = 2.0;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getTransitId() { return transitId; }
    public void setTransitId(long transitId) { this.transitId = transitId; }
    @Override public double getBg() { return bg; }
    public void setBg(double bg) { this.bg = bg; }
    public double getFlux() { return flux; }
    public void setFlux(double flux) { this.flux = flux; }
    @Override public long[] getTransitTimes() { return transitTimes; }
    public void setTransitTimes(long[] transitTimes) { this.transitTimes = transitTimes; }
    public double[] getAlCentroids() { return alCentroids; }
    public void setAlCentroids(double[] alCentroids) { this.alCentroids = alCentroids; }
    public double[] getAcCentroids() { return acCentroids; }
    public void setAcCentroids(double[] acCentroids) { this.acCentroids = acCentroids; }
}
