// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.id.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The intermediate record of an astrometric (SM and AF) observation of one transit.
 */
public interface AstroElementary extends GaiaRoot {

    /** @return the acquisition flags of the SM and AF1-AF9 windows */
    byte[] getCcdAcqFlags();

    void setCcdAcqFlags(byte[] ccdAcqFlags);

    /** @return the processing flags of the SM and AF1-AF9 windows */
    short[] getCcdProcFlags();

    void setCcdProcFlags(short[] ccdProcFlags);

    /** @return the processing geometry (sub-window) of the SM and AF1-AF9 windows, null if nominal */
    int[] getCcdProcGeom();

    void setCcdProcGeom(int[] ccdProcGeom);

    /** @return the distance of the SM and AF1-AF9 windows to the last charge injection [TDI] */
    short[] getDistToLastCi();

    void setDistToLastCi(short[] distToLastCi);

    /** @return the gate flags of the SM and AF1-AF9 windows */
    byte[] getGates();

    void setGates(byte[] gates);

    /** @return the acquisition flags of the transit */
    short getTransitAcqFlags();

    void setTransitAcqFlags(short transitAcqFlags);

    /** @return the type of the object (SpObjectType code) */
    byte getObjectType();

    void setObjectType(byte objectType);

    /** @return the processing flags of the transit */
    short getTransitProcFlags();

    void setTransitProcFlags(short transitProcFlags);

    long getTransitId();

    void setTransitId(long transitId);

    /**
     * @return the OBMT [ns] at which the centroid of the SM and AF1-AF9 windows crossed the fiducial line of its gate
     *         (0: no centroid)
     */
    long[] getObservingTime();

    void setObservingTime(long[] observingTime);

    /** @return the AC pixel coordinate of the centroid of the SM and AF1-AF9 windows (one value for 1D windows) */
    double[] getMu();

    void setMu(double[] mu);
}
