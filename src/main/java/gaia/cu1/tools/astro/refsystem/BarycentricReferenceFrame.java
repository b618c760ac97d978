package gaia.cu1.tools.astro.refsystem;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.GaiaTime;

/**
 * A model of the direction to a source as seen by the observer, from its barycentric astrometric parameters.
 */
public interface BarycentricReferenceFrame {

    /** Sets the time of the directions computed next */
    void setTime(GaiaTime time);

    /**
     * @param withDerivs whether to compute the partial derivatives of the direction with respect to the
     *            astrometric parameters (see {@link ExtendedVector})
     * @return the proper direction to the source at the time set, in the observer's frame
     */
    ExtendedVector toProperSourceDirection(AstrometricSource source, boolean withDerivs) throws GaiaException;
}
