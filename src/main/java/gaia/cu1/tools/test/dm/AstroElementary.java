package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/** Test data model: the astrometric measurements of one transit (table of seven columns). */
public interface AstroElementary extends GaiaRoot {
    long getId();
    double getBg();
    double getFlux();
    long[] getTransitTimes();
}
