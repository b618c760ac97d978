package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.dmimpl.AstrometricSourceImpl;
import gaia.cu1.tools.time.GaiaTime;

/**
 * A source with the astrometric parameters given.
 */
public class TestSource extends AstrometricSourceImpl {

    private static final long serialVersionUID = 1L;

    /**
     * @param alpha right ascension [rad]
     * @param delta declination [rad]
     * @param varpi parallax [mas]
     * @param muAlphaStar proper motion in alpha * cos(delta) [mas/yr]
     * @param muDelta proper motion in delta [mas/yr]
     * @param radialVelocity [km/s]
     * @param refEpoch the epoch of the parameters
     */
    public TestSource(double alpha, double delta, double varpi, double muAlphaStar, double muDelta,
            double radialVelocity, GaiaTime refEpoch) {
        this.alpha = alpha;
        this.delta = delta;
        this.varpi = varpi;
        this.muAlphaStar = muAlphaStar;
        this.muDelta = muDelta;
        this.radialVelocity = radialVelocity;
        this.refEpoch = refEpoch;
    }
}
