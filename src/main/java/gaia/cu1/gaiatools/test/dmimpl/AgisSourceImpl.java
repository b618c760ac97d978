/*
 * Plain bean backing AgisSource: each field is read and written directly, with no checks or
 * conversion. It adds public getters for sourceId, sourceType and photoFlux, which the interface
 * only lets callers set, so code holding an AgisSource reference must cast to this class to read
 * them back.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/** Implementation of {@link AgisSource}. */
public class AgisSourceImpl extends GaiaRootImpl implements AgisSource {

    private static final long serialVersionUID = 1L;

    private long sourceId;
    /**
     * A long defaulting to 0 until a value is set.
     */
    private long solutionId;
    private short sourceType;
    /**
     * The array is kept by reference: setPhotoFlux stores the caller's array and getPhotoFlux
     * returns that same array, so a change made on either side shows up in this bean.
     */
    private double[] photoFlux;
    private double alpha;
    private double gMag;
    private double alphaError;
    private double deltaError;
    /**
     * The three error fields are independent doubles and default to 0.0 until set.
     */
    private double varpiError;

    public long getSourceId() { return sourceId; }
    @Override public void setSourceId(long sourceId) { this.sourceId = sourceId; }
    @Override public long getSolutionId() { return solutionId; }
    @Override public void setSolutionId(long solutionId) { this.solutionId = solutionId; }
    public short getSourceType() { return sourceType; }
    @Override public void setSourceType(short sourceType) { this.sourceType = sourceType; }
    public double[] getPhotoFlux() { return photoFlux; }
    @Override public void setPhotoFlux(double[] photoFlux) { this.photoFlux = photoFlux; }
    @Override public double getAlpha() { return alpha; }
    @Override public void setAlpha(double alpha) { this.alpha = alpha; }
    @Override public double getGMag() { return gMag; }
    @Override public void setGMag(double gMag) { this.gMag = gMag; }
    @Override public double getAlphaError() { return alphaError; }
    @Override public void setAlphaError(double alphaError) { this.alphaError = alphaError; }
    @Override public double getDeltaError() { return deltaError; }
    @Override public void setDeltaError(double deltaError) { this.deltaError = deltaError; }
    @Override public double getVarpiError() { return varpiError; }
    @Override public void setVarpiError(double varpiError) { this.varpiError = varpiError; }
}
