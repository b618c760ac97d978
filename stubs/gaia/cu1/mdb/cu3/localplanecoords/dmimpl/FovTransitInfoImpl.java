// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.localplanecoords.dmimpl;

import gaia.cu1.mdb.cu3.localplanecoords.dm.FovTransitInfo;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link FovTransitInfo}.
 */
public class FovTransitInfoImpl extends GaiaRootImpl implements FovTransitInfo {

    private static final long serialVersionUID = 1L;

    private long transitId;

    private float centroidPosAl;

    private float centroidPosAc;

    private float centroidPosErrorAl;

    private float centroidPosErrorAc;

    private long obsTime;

    private float varPiFactorAl;

    private float varPiFactorAc;

    private double scanPosAngle;

    @Override
    public long getTransitId() {
        return transitId;
    }

    @Override
    public void setTransitId(long transitId) {
        this.transitId = transitId;
    }

    @Override
    public float getCentroidPosAl() {
        return centroidPosAl;
    }

    @Override
    public void setCentroidPosAl(float centroidPosAl) {
        this.centroidPosAl = centroidPosAl;
    }

    @Override
    public float getCentroidPosAc() {
        return centroidPosAc;
    }

    @Override
    public void setCentroidPosAc(float centroidPosAc) {
        this.centroidPosAc = centroidPosAc;
    }

    @Override
    public float getCentroidPosErrorAl() {
        return centroidPosErrorAl;
    }

    @Override
    public void setCentroidPosErrorAl(float centroidPosErrorAl) {
        this.centroidPosErrorAl = centroidPosErrorAl;
    }

    @Override
    public float getCentroidPosErrorAc() {
        return centroidPosErrorAc;
    }

    @Override
    public void setCentroidPosErrorAc(float centroidPosErrorAc) {
        this.centroidPosErrorAc = centroidPosErrorAc;
    }

    @Override
    public long getObsTime() {
        return obsTime;
    }

    @Override
    public void setObsTime(long obsTime) {
        this.obsTime = obsTime;
    }

    @Override
    public float getVarPiFactorAl() {
        return varPiFactorAl;
    }

    @Override
    public void setVarPiFactorAl(float varPiFactorAl) {
        this.varPiFactorAl = varPiFactorAl;
    }

    @Override
    public float getVarPiFactorAc() {
        return varPiFactorAc;
    }

    @Override
    public void setVarPiFactorAc(float varPiFactorAc) {
        this.varPiFactorAc = varPiFactorAc;
    }

    @Override
    public double getScanPosAngle() {
        return scanPosAngle;
    }

    @Override
    public void setScanPosAngle(double scanPosAngle) {
        this.scanPosAngle = scanPosAngle;
    }
}
