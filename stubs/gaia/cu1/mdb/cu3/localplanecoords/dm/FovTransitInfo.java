// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.localplanecoords.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The local plane coordinates of the centroid of one FOV transit (AF CCDs merged), in the frame of the LpcCentroid.
 */
public interface FovTransitInfo extends GaiaRoot {

    long getTransitId();

    void setTransitId(long transitId);

    /** @return [mas] */
    float getCentroidPosAl();

    void setCentroidPosAl(float centroidPosAl);

    /** @return [mas] */
    float getCentroidPosAc();

    void setCentroidPosAc(float centroidPosAc);

    /** @return [mas] (NaN: unknown) */
    float getCentroidPosErrorAl();

    void setCentroidPosErrorAl(float centroidPosErrorAl);

    /** @return [mas] (NaN: unknown) */
    float getCentroidPosErrorAc();

    void setCentroidPosErrorAc(float centroidPosErrorAc);

    /** @return the OBMT [ns] of the merged centroid */
    long getObsTime();

    void setObsTime(long obsTime);

    /** @return the AL parallax factor */
    float getVarPiFactorAl();

    void setVarPiFactorAl(float varPiFactorAl);

    /** @return the AC parallax factor */
    float getVarPiFactorAc();

    void setVarPiFactorAc(float varPiFactorAc);

    /** @return the position angle of the scan direction, from north through east [rad] */
    double getScanPosAngle();

    void setScanPosAngle(double scanPosAngle);
}
