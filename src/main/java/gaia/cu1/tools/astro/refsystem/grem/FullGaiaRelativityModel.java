package gaia.cu1.tools.astro.refsystem.grem;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * The proper direction to a source as the observer sees it. The barycentric direction of the source is propagated
 * linearly from its reference epoch (proper motion, radial proper motion; the time is carried to the barycentre
 * along the direction, Roemer delay) and seen from the observer (parallax); the light is deflected by the Sun
 * (post-Newtonian formula for a source at a finite distance, PPN gamma) and aberrated by the observer's velocity
 * (special-relativistic formula). Ephemerides of the Sun and of the observer come from
 * {@link gaia.cu1.tools.util.GaiaFactory#getEphemerisProvider()}. Not thread-safe.
 */
public class FullGaiaRelativityModel implements BarycentricReferenceFrame {

    /** Accuracy [rad] below which the Roemer delay is applied */
    private static final double ROEMER_REQUIRED = GMath.microasToRad(1.e+3);

    /** Smallest tolerance of the interpolation [rad] */
    private static final double INTERPOLATION_TOLERANCE = GMath.microasToRad(1.);

    private static final double AU = BasicParam.Nature.ASTRONOMICALUNIT_METER;

    private static final double DAY = BasicParam.Nature.DAY_SECOND;

    /** One mas/yr in rad/day */
    private static final double MAS_PER_YEAR = GMath.masToRad(1.) / BasicParam.Nature.JULIANYEAR_DAY;

    private final Ephemeris sun;

    private final Ephemeris observer;

    private final GremStorageContainer storage = new GremStorageContainer();

    private final Set<GremBaseGlobalParameter> requested = EnumSet.noneOf(GremBaseGlobalParameter.class);

    private double accuracy;

    private GaiaTime time = new GaiaTime();

    private boolean interpolationSuccess = true;

    public FullGaiaRelativityModel() throws GaiaException {
        sun = GaiaRelativityModelConstants.getSunEphemeris();
        observer = GaiaRelativityModelConstants.getObserverEphemeris();
    }

    /**
     * Sets the global parameters (those mapped to true) by which derivatives are computed along with the
     * derivatives by the astrometric parameters; they are kept in {@link #getGremStorageContainer()}.
     */
    public void setRequestedGlobalParameters(Map<GremBaseGlobalParameter, Boolean> flags) {
        requested.clear();
        for (Map.Entry<GremBaseGlobalParameter, Boolean> e : flags.entrySet()) {
            if (Boolean.TRUE.equals(e.getValue())) {
                requested.add(e.getKey());
            }
        }
    }

    /**
     * Sets the accuracy wanted [rad]: effects smaller than it may be left out (0: none is).
     */
    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public void setTime(GaiaTime time) {
        this.time = time;
    }

    public Ephemeris getObserverEphemeris() {
        return observer;
    }

    /** @return the derivatives by the global parameters of the last direction computed with derivatives */
    public GremStorageContainer getGremStorageContainer() {
        return storage;
    }

    /** @return false if the last call for several times computed each direction because interpolating missed */
    public boolean getInterpolationSuccess() {
        return interpolationSuccess;
    }

    @Override
    public ExtendedVector toProperSourceDirection(AstrometricSource source, boolean withDerivs) throws GaiaException {
        return direction(source, time, withDerivs);
    }

    /**
     * Directions at several times (in any order, some may coincide). The model is evaluated at the first, middle
     * and last of them and a quarter in; if the quadratic through the first three reproduces the fourth to within
     * the accuracy (at least 1 uas), all directions and derivatives are interpolated on it, otherwise (and for fewer
     * than five times) computed one by one.
     */
    public ExtendedVector[] toProperSourceDirection(AstrometricSource source, GaiaTime[] times, boolean withDerivs)
            throws GaiaException {
        long t0 = Long.MAX_VALUE, t1 = Long.MIN_VALUE;
        for (GaiaTime t : times) {
            t0 = Math.min(t0, t.getElapsedNanoSecs());
            t1 = Math.max(t1, t.getElapsedNanoSecs());
        }
        ExtendedVector[] dirs = new ExtendedVector[times.length];
        interpolationSuccess = true;
        if (times.length > 4 && t1 - t0 > 1) {
            long[] tn = { t0, t0 + (t1 - t0) / 2, t1 };
            ExtendedVector[] nodes = new ExtendedVector[3];
            for (int i = 0; i < 3; i++) {
                nodes[i] = direction(source, TimeFactory.newGaiaTimeFromNsTcb(tn[i]), withDerivs);
            }
            long tc = t0 + (t1 - t0) / 4;
            ExtendedVector check = direction(source, TimeFactory.newGaiaTimeFromNsTcb(tc), false);
            interpolationSuccess = check.smallAngleTo(interpolate(nodes, tn, tc)) <= Math.max(accuracy,
                    INTERPOLATION_TOLERANCE);
            if (interpolationSuccess) {
                for (int i = 0; i < times.length; i++) {
                    dirs[i] = interpolate(nodes, tn, times[i].getElapsedNanoSecs());
                }
                return dirs;
            }
        }
        for (int i = 0; i < times.length; i++) {
            dirs[i] = direction(source, times[i], withDerivs);
        }
        return dirs;
    }

    /** @return the quadratic through the three nodes at the times tn, evaluated at t */
    private static ExtendedVector interpolate(ExtendedVector[] nodes, long[] tn, long t) {
        double[] w = { 1, 1, 1 };
        GVector3d dir = new GVector3d();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (j != i) {
                    w[i] *= (double) (t - tn[j]) / (tn[i] - tn[j]);
                }
            }
            dir.scaleAdd(w[i], nodes[i]);
        }
        GVector3d[] derivs = new GVector3d[nodes[0].getDerivatives().length];
        for (int k = 0; k < derivs.length; k++) {
            derivs[k] = new GVector3d();
            for (int i = 0; i < 3; i++) {
                derivs[k].scaleAdd(w[i], nodes[i].getDerivatives()[k]);
            }
        }
        return new ExtendedVector(dir.normalize(), derivs);
    }

    /** @return the proper direction at t, with its derivatives if asked */
    private ExtendedVector direction(AstrometricSource src, GaiaTime t, boolean withDerivs) throws GaiaException {
        GVector3d xo = observer.getPosition(t);
        GVector3d beta = observer.getVelocity(t).scale(GremParameters.CM1);
        GVector3d ro = GVector3d.sub(xo, sun.getPosition(t));
        GVector3d[] ls = GVector3d.localTriad(src.getAlpha(), src.getDelta());
        // time since the reference epoch [day], at the barycentre
        double tau = t.getElapsedDurationSince(src.getRefEpoch()).asDays();
        if (accuracy < ROEMER_REQUIRED) {
            tau += ls[2].dot(xo) * GremParameters.CM1 / DAY;
        }
        double varpi = GMath.masToRad(src.getVarpi());
        double muR = src.getRadialVelocity() * 1000 / AU * DAY * varpi;
        // position of the source relative to the observer, in units of its barycentric distance at the reference epoch
        GVector3d m = ls[2].clone().scaleAdd(tau * src.getMuAlphaStar() * MAS_PER_YEAR, ls[0])
                .scaleAdd(tau * src.getMuDelta() * MAS_PER_YEAR, ls[1]).scaleAdd(tau * muR, ls[2])
                .scaleAdd(-varpi / AU, xo);
        double mNorm = m.norm();
        GVector3d n = m.scale(1 / mNorm);
        // deflection by the Sun of the light from the source at the inverse distance w [1/m] from the observer
        double w = varpi / AU / mNorm, r = ro.norm(), rn = ro.dot(n);
        double g = (1 + GremParameters.PPN_GAMMA) * GremParameters.GM_SUN * GremParameters.CM1 * GremParameters.CM1;
        GVector3d defl = ro.clone().scaleAdd(-rn, n)
                .scale(g / (r * (r * Math.sqrt(1 + 2 * w * rn + w * w * r * r) + rn + w * r * r)));
        boolean deflected = defl.norm() > accuracy;
        GVector3d nd = n.clone();
        if (deflected) {
            nd.scaleAdd(1, defl);
        }
        double ndNorm = nd.norm();
        nd.scale(1 / ndNorm);
        // aberration
        double gam = 1 / Math.sqrt(1 - beta.dot(beta)), nb = nd.dot(beta);
        GVector3d u = nd.clone().scaleAdd(gam + gam * gam / (1 + gam) * nb, beta).scale(1 / (gam * (1 + nb)));
        if (!withDerivs) {
            return new ExtendedVector(u, new GVector3d[0]);
        }
        GVector3d[] derivs = { ls[0].clone().scale(Math.cos(src.getDelta())), ls[1].clone(),
                xo.clone().scale(-GMath.masToRad(1.) / AU), ls[0].clone().scale(tau * MAS_PER_YEAR),
                ls[1].clone().scale(tau * MAS_PER_YEAR) };
        for (int i = 0; i < derivs.length; i++) {
            derivs[i] = aberrated(derivs[i].scaleAdd(-n.dot(derivs[i]), n).scale(1 / mNorm), u, beta, gam, nb);
        }
        storage.getDerivatives().clear();
        if (requested.contains(GremBaseGlobalParameter.PPN_GAMMA)) {
            GVector3d dGamma = new GVector3d();
            if (deflected) {
                dGamma.scaleAdd(1 / (1 + GremParameters.PPN_GAMMA) / ndNorm, defl).scaleAdd(-nd.dot(dGamma), nd);
            }
            storage.getDerivatives().put(GremBaseGlobalParameter.PPN_GAMMA, aberrated(dGamma, u, beta, gam, nb));
        }
        return new ExtendedVector(u, derivs);
    }

    /**
     * @return the change of the proper direction u for a change e of the unaberrated direction (nb: its dot product
     *         with beta = v/c, gam: the Lorentz factor)
     */
    private static GVector3d aberrated(GVector3d e, GVector3d u, GVector3d beta, double gam, double nb) {
        double eb = e.dot(beta);
        return e.clone().scaleAdd(gam * gam / (1 + gam) * eb, beta).scale(1 / (gam * (1 + nb)))
                .scaleAdd(-eb / (1 + nb), u);
    }
}
