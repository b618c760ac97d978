package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.Random;

/**
 * Random test sources that the observer can see at a time.
 */
public class Catalog {

    private static final Random ran = new Random(4711);

    /**
     * @param kind 2: a star (parallax up to 100 mas, proper motions and radial velocity up to 100 mas/yr and 100
     *            km/s); other: a source without parallax or motion
     * @return a source with reference epoch t, seen by the observer at t between 45 and 135 deg from the Sun (where
     *         the satellite scans, as its spin axis keeps 45 deg from the Sun)
     */
    public static AstrometricSource generateStellarObject(int kind, Ephemeris observer, GaiaTime t)
            throws GaiaException {
        GVector3d toSun = GaiaFactory.getEphemerisProvider().getEphemeris(Body.SUN).getPosition(t)
                .sub(observer.getPosition(t)).normalize();
        double maxCos = Math.cos(Math.toRadians(90 - BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL));
        double s = kind == 2 ? 1 : 0;
        GVector3d l = new GVector3d();
        while (true) {
            AstrometricSource src = new TestSource(2 * Math.PI * ran.nextDouble(), Math.asin(2 * ran.nextDouble() - 1),
                    s * 100 * ran.nextDouble(), s * 100 * (2 * ran.nextDouble() - 1), s * 100 * (2 * ran.nextDouble() - 1),
                    s * 100 * (2 * ran.nextDouble() - 1), t);
            Lin2Kli.lin2kli(src, t, observer, l);
            if (Math.abs(l.dot(toSun)) <= maxCos) {
                return src;
            }
        }
    }
}
