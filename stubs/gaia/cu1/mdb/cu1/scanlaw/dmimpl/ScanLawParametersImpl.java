// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.scanlaw.dmimpl;

import gaia.cu1.mdb.cu1.scanlaw.dm.ScanLawParameters;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Implementation of {@link ScanLawParameters}.
 */
public class ScanLawParametersImpl extends GaiaRootImpl implements ScanLawParameters {

    private static final long serialVersionUID = 1L;
    private double scanRate;
    private double solarAspectAngle;
    private double precessionRate;
    private double precessPhase;
    private double scanPhase;
    private double minCoordAC;
    private double maxCoordAC;
    private double redPrecFactor;
    private double s1min;
    private GaiaTime refEpoch;

    public double getScanRate() {
        return scanRate;
    }

    public void setScanRate(double scanRate) {
        this.scanRate = scanRate;
    }

    public double getSolarAspectAngle() {
        return solarAspectAngle;
    }

    public void setSolarAspectAngle(double solarAspectAngle) {
        this.solarAspectAngle = solarAspectAngle;
    }

    public double getPrecessionRate() {
        return precessionRate;
    }

    public void setPrecessionRate(double precessionRate) {
        this.precessionRate = precessionRate;
    }

    public double getPrecessPhase() {
        return precessPhase;
    }

    public void setPrecessPhase(double precessPhase) {
        this.precessPhase = precessPhase;
    }

    public double getScanPhase() {
        return scanPhase;
    }

    public void setScanPhase(double scanPhase) {
        this.scanPhase = scanPhase;
    }

    public double getMinCoordAC() {
        return minCoordAC;
    }

    public void setMinCoordAC(double minCoordAC) {
        this.minCoordAC = minCoordAC;
    }

    public double getMaxCoordAC() {
        return maxCoordAC;
    }

    public void setMaxCoordAC(double maxCoordAC) {
        this.maxCoordAC = maxCoordAC;
    }

    public double getRedPrecFactor() {
        return redPrecFactor;
    }

    public void setRedPrecFactor(double redPrecFactor) {
        this.redPrecFactor = redPrecFactor;
    }

    public double getS1min() {
        return s1min;
    }

    public void setS1min(double s1min) {
        this.s1min = s1min;
    }

    public GaiaTime getRefEpoch() {
        return refEpoch;
    }

    public void setRefEpoch(GaiaTime refEpoch) {
        this.refEpoch = refEpoch;
    }
}
