// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AstroObservation}.
 */
public class AstroObservationImpl extends GaiaRootImpl implements AstroObservation {

    private static final long serialVersionUID = 1L;

    private long transitId;

    private short resRefTime;

    private short gMag;

    private byte[] acWinCoord;

    private short[] alWinCoord;

    private byte[] ccdAcqFlags;

    private byte[] gates;

    private short[] distToLastCi;

    private byte[] aocsUpdate;

    private byte[] af19Centring;

    private byte[] shapeAf;

    private int[] afSamples;

    private byte gClass;

    private byte objectType;

    private short transitAcqFlags;

    @Override
    public long getTransitId() {
        return transitId;
    }

    @Override
    public void setTransitId(long transitId) {
        this.transitId = transitId;
    }

    @Override
    public short getResRefTime() {
        return resRefTime;
    }

    @Override
    public void setResRefTime(short resRefTime) {
        this.resRefTime = resRefTime;
    }

    @Override
    public short getGMag() {
        return gMag;
    }

    @Override
    public void setGMag(short gMag) {
        this.gMag = gMag;
    }

    @Override
    public byte[] getAcWinCoord() {
        return acWinCoord;
    }

    @Override
    public void setAcWinCoord(byte[] acWinCoord) {
        this.acWinCoord = acWinCoord;
    }

    @Override
    public short[] getAlWinCoord() {
        return alWinCoord;
    }

    @Override
    public void setAlWinCoord(short[] alWinCoord) {
        this.alWinCoord = alWinCoord;
    }

    @Override
    public byte[] getCcdAcqFlags() {
        return ccdAcqFlags;
    }

    @Override
    public void setCcdAcqFlags(byte[] ccdAcqFlags) {
        this.ccdAcqFlags = ccdAcqFlags;
    }

    @Override
    public byte[] getGates() {
        return gates;
    }

    @Override
    public void setGates(byte[] gates) {
        this.gates = gates;
    }

    @Override
    public short[] getDistToLastCi() {
        return distToLastCi;
    }

    @Override
    public void setDistToLastCi(short[] distToLastCi) {
        this.distToLastCi = distToLastCi;
    }

    @Override
    public byte[] getAocsUpdate() {
        return aocsUpdate;
    }

    @Override
    public void setAocsUpdate(byte[] aocsUpdate) {
        this.aocsUpdate = aocsUpdate;
    }

    @Override
    public byte[] getAf19Centring() {
        return af19Centring;
    }

    @Override
    public void setAf19Centring(byte[] af19Centring) {
        this.af19Centring = af19Centring;
    }

    @Override
    public byte[] getShapeAf() {
        return shapeAf;
    }

    @Override
    public void setShapeAf(byte[] shapeAf) {
        this.shapeAf = shapeAf;
    }

    @Override
    public int[] getAfSamples() {
        return afSamples;
    }

    @Override
    public void setAfSamples(int[] afSamples) {
        this.afSamples = afSamples;
    }

    @Override
    public byte getGClass() {
        return gClass;
    }

    @Override
    public void setGClass(byte gClass) {
        this.gClass = gClass;
    }

    @Override
    public byte getObjectType() {
        return objectType;
    }

    @Override
    public void setObjectType(byte objectType) {
        this.objectType = objectType;
    }

    @Override
    public short getTransitAcqFlags() {
        return transitAcqFlags;
    }

    @Override
    public void setTransitAcqFlags(short transitAcqFlags) {
        this.transitAcqFlags = transitAcqFlags;
    }
}
