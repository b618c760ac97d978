package gaia.cu1.tools.astro.refsystem.grem;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * The data the relativity models share: the ephemerides of the Sun and of the observer, taken once from
 * {@link GaiaFactory#getEphemerisProvider()}.
 */
public final class GaiaRelativityModelConstants {

    private static Ephemeris sun;

    private static Ephemeris observer;

    private GaiaRelativityModelConstants() {
    }

    static synchronized Ephemeris getSunEphemeris() throws GaiaException {
        if (sun == null) {
            sun = GaiaFactory.getEphemerisProvider().getEphemeris(Body.SUN);
        }
        return sun;
    }

    static synchronized Ephemeris getObserverEphemeris() throws GaiaException {
        if (observer == null) {
            observer = GaiaFactory.getEphemerisProvider().getObserverEphemeris();
        }
        return observer;
    }

    /**
     * Lets go of the shared data; models made afterwards take it again.
     */
    public static synchronized void dispose() {
        sun = null;
        observer = null;
    }
}
