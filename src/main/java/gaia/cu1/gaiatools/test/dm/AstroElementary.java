package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/** Test data model: the astrometric measurements of one transit. */
public interface AstroElementary extends GaiaRoot {
    long getSolutionId();
    long getTransitId();
    void setTransitId(long transitId);
    int[] getAfAcWinCoord();
    void setAfAcWinCoord(int[] afAcWinCoord);
    double[] getAfAlCentroid();
}
