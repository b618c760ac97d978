// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.localplanecoords.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The local plane coordinates of the FOV transits of a source, relative to (alpha0, delta0): AL and AC in the
 * directions of the scan and across it.
 */
public interface LpcCentroid extends GaiaRoot {

    long getSourceId();

    void setSourceId(long sourceId);

    /** @return the right ascension of the origin [rad] */
    double getAlpha0();

    void setAlpha0(double alpha0);

    /** @return the declination of the origin [rad] */
    double getDelta0();

    void setDelta0(double delta0);

    int getNTransits();

    void setNTransits(int nTransits);

    FovTransitInfo[] getTransits();

    void setTransits(FovTransitInfo[] transits);
}
