// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.scanlaw.dm;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Parameters of a scanning law: scan rate [arcsec/s], solar aspect angle, precession and spin phases at the
 * reference epoch, AC window of the reduced precession speed [deg], precession rate [rev/yr], reduction factor of
 * the precession speed and the parallax factor it needs.
 */
public interface ScanLawParameters extends GaiaRoot {
    double getScanRate();

    void setScanRate(double scanRate);

    double getSolarAspectAngle();

    void setSolarAspectAngle(double solarAspectAngle);

    double getPrecessionRate();

    void setPrecessionRate(double precessionRate);

    double getPrecessPhase();

    void setPrecessPhase(double precessPhase);

    double getScanPhase();

    void setScanPhase(double scanPhase);

    double getMinCoordAC();

    void setMinCoordAC(double minCoordAC);

    double getMaxCoordAC();

    void setMaxCoordAC(double maxCoordAC);

    double getRedPrecFactor();

    void setRedPrecFactor(double redPrecFactor);

    double getS1min();

    void setS1min(double s1min);

    GaiaTime getRefEpoch();

    void setRefEpoch(GaiaTime refEpoch);
}
