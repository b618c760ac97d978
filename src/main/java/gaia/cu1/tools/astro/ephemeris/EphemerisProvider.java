package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Hands out the ephemerides of the solar-system bodies and of the observer (the satellite).
 */
public interface EphemerisProvider {

    Ephemeris getEphemeris(Body body) throws GaiaException;

    Ephemeris getObserverEphemeris() throws GaiaException;
}
