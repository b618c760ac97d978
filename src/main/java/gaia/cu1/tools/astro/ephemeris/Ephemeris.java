package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;

/**
 * The barycentric positions and velocities of a body (ICRS axes) over a time span.
 */
public interface Ephemeris {

    /** @return the position at t [m] */
    GVector3d getPosition(GaiaTime t) throws GaiaException;

    /** @return the velocity at t [m/s] */
    GVector3d getVelocity(GaiaTime t) throws GaiaException;

    /** @return the first time served */
    GaiaTime getStartTime();

    /** @return the last time served */
    GaiaTime getEndTime();
}
