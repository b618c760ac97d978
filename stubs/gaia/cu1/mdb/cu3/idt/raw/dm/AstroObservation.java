// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The raw record of an astrometric (SM and AF) observation of one transit.
 */
public interface AstroObservation extends GaiaRoot {

    long getTransitId();

    void setTransitId(long transitId);

    /** @return the lowest 12 bits of the AF1 acquisition time [OBMT, 50 ns] */
    short getResRefTime();

    void setResRefTime(short resRefTime);

    /** @return the G magnitude estimated on board [0.001 mag] */
    short getGMag();

    void setGMag(short gMag);

    /** @return the AC offsets of the SM and AF1-AF9 windows from the AF1 AC coordinate of the transit id */
    byte[] getAcWinCoord();

    void setAcWinCoord(byte[] acWinCoord);

    /** @return the AL coordinates of the SM and AF1-AF9 windows [TDI; 0 is 16384 TDI after the AF1 time] */
    short[] getAlWinCoord();

    void setAlWinCoord(short[] alWinCoord);

    /** @return the acquisition flags of the SM and AF1-AF9 windows */
    byte[] getCcdAcqFlags();

    void setCcdAcqFlags(byte[] ccdAcqFlags);

    /** @return the gate flags of the SM and AF1-AF9 windows */
    byte[] getGates();

    void setGates(byte[] gates);

    /** @return the distance of the SM and AF1-AF9 windows to the last charge injection [TDI] */
    short[] getDistToLastCi();

    void setDistToLastCi(short[] distToLastCi);

    /** @return the AOCS update (line and level) of the SM and AF1-AF9 windows */
    byte[] getAocsUpdate();

    void setAocsUpdate(byte[] aocsUpdate);

    /** @return the active centring of the AF windows, 4 bits each */
    byte[] getAf19Centring();

    void setAf19Centring(byte[] af19Centring);

    /** @return the truncation of the AF2-AF9 samples */
    byte[] getShapeAf();

    void setShapeAf(byte[] shapeAf);

    /** @return the samples of the AF1-AF9 windows */
    int[] getAfSamples();

    void setAfSamples(int[] afSamples);

    /** @return the G class code (GClass) */
    byte getGClass();

    void setGClass(byte gClass);

    /** @return the type of the object (SpObjectType code) */
    byte getObjectType();

    void setObjectType(byte objectType);

    /** @return the acquisition flags of the transit */
    short getTransitAcqFlags();

    void setTransitAcqFlags(short transitAcqFlags);
}
