// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.id.dmimpl;

import gaia.cu1.mdb.cu3.id.dm.AstroElementary;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AstroElementary}.
 */
public class AstroElementaryImpl extends GaiaRootImpl implements AstroElementary {

    private static final long serialVersionUID = 1L;

    private long transitId;

    private long[] observingTime;

    private double[] mu;

    private byte[] ccdAcqFlags;

    private short[] ccdProcFlags;

    private int[] ccdProcGeom;

    private short[] distToLastCi;

    private byte[] gates;

    private short transitAcqFlags;

    private byte objectType;

    private short transitProcFlags;

    @Override
    public byte[] getCcdAcqFlags() {
        return ccdAcqFlags;
    }

    @Override
    public void setCcdAcqFlags(byte[] ccdAcqFlags) {
        this.ccdAcqFlags = ccdAcqFlags;
    }

    @Override
    public short[] getCcdProcFlags() {
        return ccdProcFlags;
    }

    @Override
    public void setCcdProcFlags(short[] ccdProcFlags) {
        this.ccdProcFlags = ccdProcFlags;
    }

    @Override
    public int[] getCcdProcGeom() {
        return ccdProcGeom;
    }

    @Override
    public void setCcdProcGeom(int[] ccdProcGeom) {
        this.ccdProcGeom = ccdProcGeom;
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
    public byte[] getGates() {
        return gates;
    }

    @Override
    public void setGates(byte[] gates) {
        this.gates = gates;
    }

    @Override
    public short getTransitAcqFlags() {
        return transitAcqFlags;
    }

    @Override
    public void setTransitAcqFlags(short transitAcqFlags) {
        this.transitAcqFlags = transitAcqFlags;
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
    public short getTransitProcFlags() {
        return transitProcFlags;
    }

    @Override
    public void setTransitProcFlags(short transitProcFlags) {
        this.transitProcFlags = transitProcFlags;
    }

    @Override
    public long getTransitId() {
        return transitId;
    }

    @Override
    public void setTransitId(long transitId) {
        this.transitId = transitId;
    }

    @Override
    public long[] getObservingTime() {
        return observingTime;
    }

    @Override
    public void setObservingTime(long[] observingTime) {
        this.observingTime = observingTime;
    }

    @Override
    public double[] getMu() {
        return mu;
    }

    @Override
    public void setMu(double[] mu) {
        this.mu = mu;
    }
}
