/*
 * Declares the accessors of a source of the astrometric solution; the source id, source type and
 * photometric flux have only a setter here, and the solution id only a getter.
 */
package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/** Test data model: a source of the astrometric solution. */
public interface AgisSource extends GaiaRoot {
    long getSolutionId();
    void setSourceId(long sourceId);
    void setSourceType(short sourceType);
    void setPhotoFlux(double[] photoFlux);
    double getAlpha();
    void setAlpha(double alpha);
    double getGMag();
    void setGMag(double gMag);
    double getAlphaError();
    void setAlphaError(double alphaError);
    double getDeltaError();
    void setDeltaError(double deltaError);
    double getVarpiError();
    void setVarpiError(double varpiError);
}
