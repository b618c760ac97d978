// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.localplanecoords.dmimpl;

import gaia.cu1.mdb.cu3.localplanecoords.dm.CcdTransitInfo;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link CcdTransitInfo}.
 */
public class CcdTransitInfoImpl extends GaiaRootImpl implements CcdTransitInfo {

    private static final long serialVersionUID = 1L;

    private long transitId;

    private byte nCcdTrans;

    private long refObsTime;

    private float varPiFactorAl;

    private float varPiFactorAc;

    private double scanPosAngle;

    private byte[] nSampAl;

    private byte[] nSampAc;

    private float[] samplePosAl;

    private float[] samplePosAc;

    private float[] sampleSizeAl;

    private float[] sampleSizeAc;

    private float[] shearTermAl;

    private float[] shearTermAc;

    @Override
    public long getTransitId() {
        return transitId;
    }

    @Override
    public void setTransitId(long transitId) {
        this.transitId = transitId;
    }

    @Override
    public byte getNCcdTrans() {
        return nCcdTrans;
    }

    @Override
    public void setNCcdTrans(byte nCcdTrans) {
        this.nCcdTrans = nCcdTrans;
    }

    @Override
    public long getRefObsTime() {
        return refObsTime;
    }

    @Override
    public void setRefObsTime(long refObsTime) {
        this.refObsTime = refObsTime;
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

    @Override
    public byte[] getNSampAl() {
        return nSampAl;
    }

    @Override
    public void setNSampAl(byte[] nSampAl) {
        this.nSampAl = nSampAl;
    }

    @Override
    public byte[] getNSampAc() {
        return nSampAc;
    }

    @Override
    public void setNSampAc(byte[] nSampAc) {
        this.nSampAc = nSampAc;
    }

    @Override
    public float[] getSamplePosAl() {
        return samplePosAl;
    }

    @Override
    public void setSamplePosAl(float[] samplePosAl) {
        this.samplePosAl = samplePosAl;
    }

    @Override
    public float[] getSamplePosAc() {
        return samplePosAc;
    }

    @Override
    public void setSamplePosAc(float[] samplePosAc) {
        this.samplePosAc = samplePosAc;
    }

    @Override
    public float[] getSampleSizeAl() {
        return sampleSizeAl;
    }

    @Override
    public void setSampleSizeAl(float[] sampleSizeAl) {
        this.sampleSizeAl = sampleSizeAl;
    }

    @Override
    public float[] getSampleSizeAc() {
        return sampleSizeAc;
    }

    @Override
    public void setSampleSizeAc(float[] sampleSizeAc) {
        this.sampleSizeAc = sampleSizeAc;
    }

    @Override
    public float[] getShearTermAl() {
        return shearTermAl;
    }

    @Override
    public void setShearTermAl(float[] shearTermAl) {
        this.shearTermAl = shearTermAl;
    }

    @Override
    public float[] getShearTermAc() {
        return shearTermAc;
    }

    @Override
    public void setShearTermAc(float[] shearTermAc) {
        this.shearTermAc = shearTermAc;
    }
}
