// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.localplanecoords.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The local plane coordinates of the AF samples of the transits of a source, relative to (alpha0, delta0).
 */
public interface LpcSample extends GaiaRoot {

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

    CcdTransitInfo[] getTransits();

    void setTransits(CcdTransitInfo[] transits);
}
