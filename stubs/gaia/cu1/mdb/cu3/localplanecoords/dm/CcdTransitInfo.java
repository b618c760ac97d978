// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.localplanecoords.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The local plane coordinates of the samples of the AF windows of one FOV transit, in the frame of the LpcSample.
 */
public interface CcdTransitInfo extends GaiaRoot {

    long getTransitId();

    void setTransitId(long transitId);

    /** @return the number of AF CCDs */
    byte getNCcdTrans();

    void setNCcdTrans(byte nCcdTrans);

    /** @return the OBMT [ns] of the AF4 window */
    long getRefObsTime();

    void setRefObsTime(long refObsTime);

    /** @return the AL parallax factor */
    float getVarPiFactorAl();

    void setVarPiFactorAl(float varPiFactorAl);

    /** @return the AC parallax factor */
    float getVarPiFactorAc();

    void setVarPiFactorAc(float varPiFactorAc);

    /** @return the position angle of the scan direction, from north through east [rad] */
    double getScanPosAngle();

    void setScanPosAngle(double scanPosAngle);

    /** @return the number of AL samples per AF CCD */
    byte[] getNSampAl();

    void setNSampAl(byte[] nSampAl);

    /** @return the number of AC samples per AF CCD */
    byte[] getNSampAc();

    void setNSampAc(byte[] nSampAc);

    /** @return the AL coordinate of the first sample per AF CCD [rad] */
    float[] getSamplePosAl();

    void setSamplePosAl(float[] samplePosAl);

    /** @return the AC coordinate of the first sample per AF CCD [rad] */
    float[] getSamplePosAc();

    void setSamplePosAc(float[] samplePosAc);

    /** @return the AL step from sample to sample AL per AF CCD [rad] */
    float[] getSampleSizeAl();

    void setSampleSizeAl(float[] sampleSizeAl);

    /** @return the AC step from sample to sample AC per AF CCD [rad] */
    float[] getSampleSizeAc();

    void setSampleSizeAc(float[] sampleSizeAc);

    /** @return the AL step from sample to sample AC per AF CCD [rad] */
    float[] getShearTermAl();

    void setShearTermAl(float[] shearTermAl);

    /** @return the AC step from sample to sample AL per AF CCD [rad] */
    float[] getShearTermAc();

    void setShearTermAc(float[] shearTermAc);
}
