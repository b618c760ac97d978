package gaia.cu1.tools.satellite.attitude.impl.analytical;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.impl.ConcreteAttitude;

/**
 * 
 * Analytical attitude following the Nominal Scanning Law
 *
 */
public class Nsl17 extends AnalyticalAttitudeDataServer {

    /** rotation properties */
    private double sxi;
    private double cxi;
    private double txi;
    private double sxi2;
    private double txi2;
    private double snu0;
    private double cnu0;
    private double s2nu0;
    private double s4nu0;
    private double s6nu0;
    private double c2nu0;
    private double alpha;
    private double alpha2;
    private double beta;
    private double gamma;
    private double delta;

    /** nominal spin phase */
    private double phi0;

    /** angle between sun and x axis */
    private double sunAngle;

    /** reference nu */
    private double nu0;

    /** reference epoch in nanoseconds */
    private long refEpochNs;

    /** nominal precession period in nanoseconds */
    private long precPerNs;

    /** nominal scan period in nanoseconds */
    private long scanPerNs;

    /** precession angle */
    private double nu;

    /** number of revolutions for precession angle */
    private int nuRevs; 

    /** spin phase */
    private double omega;
    
    /** number of revolutions for spin phase angle */
    private int omegaRevs; 

    public Nsl17() {
        // set config file param defaults
        super.setDefault();
    }

    /**
     * Returns an {@link Attitude} instance from the reference precession angle and reference phase, using the
     * Nominal Solar Longitude at the corresponding time t
     *
     * @param t
     *            Time
     * @return an {@link Attitude} instance holding the attitude quaternion and its time derivative
     * @throws GaiaException
     */
    @Override
    public synchronized Attitude getAttitude(long t) throws GaiaException {
        t = adjust(t);
        // if not initialized recompute sx, cx, etc
        if (!initialized) {
            // recomputeConstants also sets initialized itself.
            recomputeConstants();
            super.setInitialized(true);
        }

        long tNow = t;
        
        // advance NominalSolarLongitude to current time
        nslSun.get().setTime(t);
        
        // initial precession angle to current time
        long tElapsed = tNow - refEpochNs;
        // Whole periods are split off so the double argument stays within one turn, keeping
        // precision over long spans. A negative elapsed time gives a negative remainder and
        // truncates nuRevs toward zero.
        nuRevs = (int) (tElapsed / precPerNs);
        long tRemainder = tElapsed % precPerNs;
        double arg = nu0 + TWO_PI * tRemainder / precPerNs;
        double sarg = Math.sin(arg);
        double carg = Math.cos(arg);
        double c2arg = Math.cos(2 * arg);
        double s2arg = Math.sin(2 * arg);
        
        nu = arg + alpha * (cnu0 - carg) + alpha2 * cnu0 * (sarg - snu0)
                + delta * (snu0 * cnu0 - carg * sarg + alpha * cnu0 * (c2nu0 - c2arg));
        // Folds nu into [0, 2π) and moves whole turns into nuRevs, so getNuFull stays continuous.
        // For example, nu = -0.1 gives n = 1, nu = 2π - 0.1 and nuRevs decreases by one.
        if(nu >= TWO_PI) {
            int n = (int)(nu / TWO_PI);
            nu -= n * TWO_PI;
            nuRevs += n;
        }else if(nu < 0) {
            int n = 1 + (int)(-nu / TWO_PI);
            nu += n * TWO_PI;
            nuRevs -= n;
        }
        
        // compute trigonometric functions for teta and precession angle
        double snu = Math.sin(nu);
        double cnu = Math.cos(nu);
        double s2nu = 2 * cnu * snu;
        double c2nu = 2 * cnu * cnu - 1.;
        double s4nu = 2 * c2nu * s2nu;
        double c4nu = 2 * c2nu * c2nu - 1.;
        double s6nu = s4nu * c2nu + s2nu * c4nu;
        double c6nu = c4nu * c2nu - s2nu * s4nu;
        double teta = Math.acos(sxi * snu);
        double psitilde = Math.atan2(cxi, -sxi * cnu);
        double ctet = Math.cos(teta);
        double stet = Math.sin(teta);
        double cpsitilde = Math.cos(psitilde);
        double spsitilde = Math.sin(psitilde);
        
        // get sun angle, continued over the precession revolutions
        sunAngle = Math.atan2(spsitilde * ctet, cpsitilde) - TWO_PI * nuRevs; // set Sun angle to be used later (also for the spindependent attitude)
        
        // phase angle
        omegaRevs = (int) (tElapsed / scanPerNs);
        tRemainder = tElapsed % scanPerNs;
        double phiArg = phi0 + TWO_PI * tRemainder / scanPerNs;
        // Uses the unwrapped nu, so the secular 2(sxi2 + gamma) term keeps growing across
        // revolutions.
        double deltaNu = getNuFull() - nu0;
        double phi = phiArg + 2 * (sxi2 + gamma) * deltaNu + beta * (cnu - cnu0) - gamma * (s2nu - s2nu0)
                - txi2 * (s2nu - s2nu0) + 0.5 * txi2 * txi2 * (s4nu - s4nu0)
                - txi2 * txi2 * txi2 * (s6nu - s6nu0) / 3.;
        
        // compute trigonometric functions for spin phase angle and spin resetting
        double sphi = Math.sin(phi);
        double cphi = Math.cos(phi);
        omega = phi + sunAngle;
        // Same folding as for nu, with whole turns moved into omegaRevs.
        if(omega >= TWO_PI) {
            int n = (int)(omega / TWO_PI);
            omega -= n * TWO_PI;
            omegaRevs += n;
        }else if(omega < 0) {
            int n = 1 + (int)(-omega / TWO_PI);
            omega += n * TWO_PI;
            omegaRevs -= n;
        }

        /***********
         * RATES *
         ***********/
        // precession angle rate
        double argDot = TWO_PI * BasicParam.Nature.DAY_SECOND * 1e9 / precPerNs;
        double nuDot = argDot * (1 + alpha * sarg + alpha2 * cnu0 * carg - delta * (c2arg - 2 * alpha * cnu0 * s2arg));

        // rates of teta and psi
        double tetDot = nuDot * cpsitilde;
        // Divides by sin(teta), which is zero only when |sxi·snu| = 1.
        double psiDot = nslSun.get().getSolarLongitudeDot() - nuDot * spsitilde * ctet / stet;

        // spin phase rate
        double spinRateNominal = TWO_PI * BasicParam.Nature.DAY_SECOND * 1e9 / scanPerNs;
        double phiDot = spinRateNominal + nuDot * (2 * (sxi2 + gamma) - beta * snu - 2 * (gamma + txi2) * c2nu
                + 2 * txi2 * txi2 * c4nu - 2 * txi2 * txi2 * txi2 * c6nu);

        // spin rate components in the scanning reference system
        double rateX = tetDot * cphi + psiDot * stet * sphi;
        double rateY = -tetDot * sphi + psiDot * stet * cphi;
        double rateZ = phiDot + psiDot * ctet;

        /***********
         * RESULT *
         ***********/
        // rotation from J2000 to NSL
        Quaternion q = new Quaternion(X_AXIS, OBLIQUITY);
        q.mult(new Quaternion(Z_AXIS, nslSun.get().getSolarLongitude()));
        // Quaternions of angles θ and θ+2π differ in sign. Keeping nu and omega modulo 4π keeps
        // that sign consistent across wraps.
        q.mult(new Quaternion(X_AXIS, getNuMod4Pi() - PI_HALF));
        q.mult(new Quaternion(Y_AXIS, PI_HALF - super.getXiRef()));
        q.mult(new Quaternion(Z_AXIS, getOmegaMod4Pi()));

        // spin in reference system
        Quaternion halfSpinInSrs = new Quaternion(0.5 * rateX, 0.5 * rateY, 0.5 * rateZ, 0.);

        // build Attitude
        Quaternion qDot = q.clone().mult(halfSpinInSrs);
        return new ConcreteAttitude(t, nativeTimeContext, q, qDot, true);
    }

    /**
     * Recomputes sxi, cxi, txi, the precession and scan periods and the auxiliary constants
     */
    public void recomputeConstants() {
        double xi = getXiRef();
        double omega0 = getOmegaRef();
        double precRate = getTargetPrecessionRate();

        // special start angle and epoch
        nu0 = getNuRef();
        refEpochNs = refEpoch.getElapsedNanoSecs();
        // precRate is in revolutions per Julian year. For example, 6 gives 31,557,600 s / 6 =
        // 5,259,600 s ≈ 60.9 days.
        precPerNs = Math.round((BasicParam.Nature.JULIANYEAR_DAY * BasicParam.Nature.DAY_SECOND * 1e9) / precRate);
        scanPerNs = getTargetScanPeriod();

        // rotation properties
        sxi = Math.sin(xi);
        cxi = Math.cos(xi);
        txi = Math.tan(xi);
        
        // sin/cos of nu0
        snu0 = Math.sin(nu0);
        cnu0 = Math.cos(nu0);
        s2nu0 = Math.sin(2 * nu0);
        s4nu0 = Math.sin(4 * nu0);
        s6nu0 = Math.sin(6 * nu0);
        c2nu0 = Math.cos(2 * nu0);
        
        // compute phi for zero spin
        double sun0 = Math.atan2(Math.sin(nu0), -Math.cos(nu0) / cxi);
        phi0 = omega0 - sun0;

        // nominal precession rate
        double sNom = precRate * sxi * (1.0 + 0.5 * (1.0 + 0.5 / (cxi * cxi)) / Math.pow(precRate * txi, 2));
        // computing auxiliary constants
        alpha = cxi / sNom;
        alpha2 = alpha * alpha;
        beta = sxi / precRate;
        gamma = cxi / (4 * precRate * precRate);
        sxi2 = 0.5 * (1. - cxi);
        txi2 = (1. - cxi) / (1. + cxi);
        delta = 0.5 * alpha2 * (1 + 0.5 / (cxi * cxi));

        // set setup is initialized
        initialized = true;
    }

    public double modFourPi(double angle) {
        // floor, unlike %, returns [0, 4π) for negative angles as well.
        final double rev = Math.floor(angle / FOUR_PI);
        return angle - FOUR_PI * rev;
    }
    
    public double getNuFull() {
        return nu + (nuRevs * TWO_PI);
    }

    public double getNuMod4Pi() {
        // Java % keeps the sign, so nuRevs = -1 gives nu - 2π, which is still the same angle
        // modulo 4π.
        return nu + (nuRevs % 2 * TWO_PI);
    }

    public double getOmegaFull() {
        return omega + (omegaRevs * TWO_PI);
    }

    public double getOmegaMod4Pi() {
        return omega + (omegaRevs % 2 * TWO_PI);
    }
}
