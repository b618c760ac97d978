// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.dm;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.time.GaiaTime;

/**
 * The astrometric parameters of a source.
 */
public interface AstrometricSource extends GaiaRoot {

    long getSourceId();

    /** @return the right ascension at the reference epoch [rad] */
    double getAlpha();

    void setAlpha(double alpha);

    /** @return the declination at the reference epoch [rad] */
    double getDelta();

    void setDelta(double delta);

    /** @return the parallax [mas] */
    double getVarpi();

    /** @return the proper motion in right ascension times cos(delta) [mas/yr] */
    double getMuAlphaStar();

    /** @return the proper motion in declination [mas/yr] */
    double getMuDelta();

    /** @return the radial velocity [km/s] */
    double getRadialVelocity();

    /** @return the reference epoch of the parameters */
    GaiaTime getRefEpoch();

    void setRefEpoch(GaiaTime refEpoch);
}
