package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.TimeFactory;

/**
 * Analytic, low-accuracy ephemerides, for want of ephemeris data: the Sun moves about the barycentre as the reflex of
 * Jupiter on a circular orbit; the Earth-Moon barycentre (EMB) runs on a fixed Keplerian orbit about the Sun (mean
 * elements of J2000, in the ecliptic); the observer sits at the Sun-Earth L2 point, on the Sun-EMB line 1.5e6 km
 * beyond the EMB (no orbit about L2). Positions err by some 0.001 au (Saturn, the perturbations and the orbit
 * about L2 are left out), velocities by up to about 0.2 km/s. TCB is taken for TDB. Served from OBMT zero of the
 * nominal on-board clock (80 days before J2010.0) to J2030.0 (TCB).
 */
public class AnalyticalEphemerisProvider implements EphemerisProvider {

    private static final double AU = BasicParam.Nature.ASTRONOMICALUNIT_METER;

    private static final double DAY = BasicParam.Nature.DAY_SECOND;

    /** Days from J2000.0 to the origin of GaiaTime */
    private static final double J2000_DAYS = PhysicalTime.JD_REF_EPOCH - 2451545.0;

    /** Jupiter: semi-major axis [au], mean longitude at J2000 [deg], mean motion [deg/day], Sun/Jupiter mass ratio */
    private static final double JUP_A = 5.2026, JUP_L = 34.39644, JUP_N = 3034.74612775 / 36525, SUN_JUP = 1047.3486;

    /** EMB: semi-major axis [au], eccentricity, longitude of perihelion [deg], mean longitude at J2000 [deg], mean
     * motion [deg/day] */
    private static final double EMB_A = 1.00000261, EMB_E = 0.01671123, EMB_PERI = 102.93768193,
            EMB_L = 100.46457166, EMB_N = 35999.37244981 / 36525;

    /** Distance of L2 from the EMB in units of the Sun-EMB distance */
    private static final double L2 = 1.5e9 / AU;

    private static final GaiaTime START = TimeFactory.newGaiaTimeTcbFromObmt(0L);

    private static final GaiaTime END = TimeFactory.newGaiaTimeFromNsTcb(20 * Duration.NS_PER_JULIAN_YEAR);

    private final Ephemeris sun = new Analytic(false);

    private final Ephemeris observer = new Analytic(true);

    @Override
    public Ephemeris getEphemeris(Body body) throws GaiaException {
        if (body != Body.SUN) {
            throw new GaiaException("No analytic ephemeris of " + body);
        }
        return sun;
    }

    @Override
    public Ephemeris getObserverEphemeris() {
        return observer;
    }

    /**
     * @return the barycentric position [m] and velocity [m/s] of the Sun or of the observer at t
     */
    private static GVector3d[] state(GaiaTime t, boolean observer) throws GaiaException {
        if (t.isEarlierThan(START) || t.isLaterThan(END)) {
            throw new GaiaException("Time " + t + " outside the analytic ephemeris (" + START + " to " + END + ")");
        }
        double d = t.getElapsedNanoSecs() / 8.64e13 + J2000_DAYS;
        double l = Math.toRadians(JUP_L + JUP_N * d), n = Math.toRadians(JUP_N) / DAY, s = -JUP_A * AU / (SUN_JUP + 1);
        double[] x = { s * Math.cos(l), s * Math.sin(l), 0, -s * n * Math.sin(l), s * n * Math.cos(l), 0 };
        if (observer) {
            double e = EMB_E, m = Math.toRadians(EMB_L + EMB_N * d - EMB_PERI), ea = m;
            for (int i = 0; i < 4; i++) {
                ea -= (ea - e * Math.sin(ea) - m) / (1 - e * Math.cos(ea));
            }
            double a = EMB_A * AU * (1 + L2), q = Math.sqrt(1 - e * e);
            double eDot = Math.toRadians(EMB_N) / DAY / (1 - e * Math.cos(ea));
            double[] orb = { a * (Math.cos(ea) - e), a * q * Math.sin(ea), -a * Math.sin(ea) * eDot,
                    a * q * Math.cos(ea) * eDot };
            double c = Math.cos(Math.toRadians(EMB_PERI)), sp = Math.sin(Math.toRadians(EMB_PERI));
            for (int i = 0; i < 2; i++) {
                x[3 * i] += c * orb[2 * i] - sp * orb[2 * i + 1];
                x[3 * i + 1] += sp * orb[2 * i] + c * orb[2 * i + 1];
            }
        }
        double eps = BasicParam.Nature.OBLIQUITYOFECLIPTIC_J2000 * BasicParam.Nature.ARCSECOND_RADIAN;
        return new GVector3d[] { new GVector3d(x[0], x[1], x[2]).rotateAroundX(eps),
                new GVector3d(x[3], x[4], x[5]).rotateAroundX(eps) };
    }

    /** The ephemeris of the Sun or of the observer */
    private static class Analytic implements Ephemeris {

        private final boolean observer;

        Analytic(boolean observer) {
            this.observer = observer;
        }

        @Override
        public GVector3d getPosition(GaiaTime t) throws GaiaException {
            return state(t, observer)[0];
        }

        @Override
        public GVector3d getVelocity(GaiaTime t) throws GaiaException {
            return state(t, observer)[1];
        }

        @Override
        public GaiaTime getStartTime() {
            return START.clone();
        }

        @Override
        public GaiaTime getEndTime() {
            return END.clone();
        }
    }
}
