package gaia.cu1.tools.satellite.attitude.impl.analytical;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.Attitude;

import java.util.Arrays;

/**
 * Analytical attitude following the Nominal Scanning Law from its defining equations, without the series
 * expansion of {@link Nsl17}: the spin axis moves on the sky at a constant multiple S of the speed of the nominal
 * Sun, so that the precession phase nu is a function of the solar longitude lambda,
 * dlambda/dnu = sin(xi) / (sqrt(S^2 - cos^2(nu)) + cos(xi) sin(nu)), and the inertial spin rate is constant,
 * dOmega/dt = spin rate - cos(xi) dnu/dt - sin(xi) sin(nu) dlambda/dt. S makes nu turn the target precession
 * rate's number of times per turn of the Sun. Both are integrated exactly through Fourier series in nu.
 */
public class Nsl37 extends AnalyticalAttitudeDataServer {

	/** Samples of one turn of nu for the Fourier coefficients */
	private static final int N = 64;

	/** Harmonics kept: the coefficients fall by about S + sqrt(S^2 - 1) per harmonic */
	private static final int M = 24;

	private double sxi;
	private double cxi;

	/** Speed of the spin axis on the sky in units of the speed of the Sun */
	private double s;

	/** Mean and Fourier coefficients (cos, sin) of dlambda/dnu and of sin(nu) dlambda/dnu */
	private double g0;
	private double h0;
	private final double[] ga = new double[M + 1];
	private final double[] gb = new double[M + 1];
	private final double[] ha = new double[M + 1];
	private final double[] hb = new double[M + 1];

	/** nu, lambda and the two integrals at the reference epoch */
	private double nu0;
	private double lambda0;
	private double gRef;
	private double hRef;

	private long refEpochNs;
	private long scanPerNs;
	/** [rad/day] */
	private double spinRate;

	public Nsl37() {
		setDefault();
	}

	@Override
	public synchronized Attitude getAttitude(long t) throws GaiaException {
		t = adjust(t);
		if (!initialized) {
			recomputeConstants();
		}
		NominalSolarLongitude sun = nslSun.get();
		sun.setTime(t);
		double dLambda = sun.getSolarLongitude() - lambda0;
		// Newton on the integral of dlambda/dnu from nu0 to nu
		double nu = nu0 + dLambda / g0;
		for (int i = 0; i < 20; i++) {
			double d = (integral(nu, g0, ga, gb) - gRef - dLambda) / g(nu);
			nu -= d;
			if (Math.abs(d) < 1e-9) {
				break;
			}
		}
		double nuDot = sun.getSolarLongitudeDot() / g(nu);
		long tElapsed = t - refEpochNs;
		// whole spin periods split off, with their parity kept for the sign of the quaternion
		double omega = getOmegaRef() + TWO_PI * (tElapsed % scanPerNs) / scanPerNs
				+ TWO_PI * ((tElapsed / scanPerNs) % 2) - cxi * (nu - nu0) - sxi * (integral(nu, h0, ha, hb) - hRef);
		double omegaDot = spinRate - cxi * nuDot - sxi * Math.sin(nu) * sun.getSolarLongitudeDot();
		return heliotropicAttitude(t, mod4Pi(nu), nuDot, mod4Pi(omega), omegaDot);
	}

	/**
	 * Recomputes S, the Fourier coefficients and the values at the reference epoch
	 */
	public void recomputeConstants() {
		sxi = Math.sin(getXiRef());
		cxi = Math.cos(getXiRef());
		double k = getTargetPrecessionRate();
		// the mean of dlambda/dnu is 1/k; it falls about as 1/S
		s = k * sxi;
		for (int i = 0; i < 100; i++) {
			double mean = 0;
			for (int j = 0; j < N; j++) {
				mean += g(TWO_PI * j / N) / N;
			}
			double sNew = s * mean * k;
			boolean done = Math.abs(sNew - s) < 1e-14 * s;
			s = sNew;
			if (done) {
				break;
			}
		}
		g0 = fourier(false, ga, gb);
		h0 = fourier(true, ha, hb);
		nu0 = getNuRef();
		refEpochNs = refEpoch.getElapsedNanoSecs();
		NominalSolarLongitude sun = new NominalSolarLongitude();
		sun.setTime(refEpochNs);
		lambda0 = sun.getSolarLongitude();
		gRef = integral(nu0, g0, ga, gb);
		hRef = integral(nu0, h0, ha, hb);
		scanPerNs = getTargetScanPeriod();
		spinRate = TWO_PI * BasicParam.Nature.DAY_SECOND * 1e9 / scanPerNs;
		initialized = true;
	}

	/** @return the speed S of the spin axis on the sky in units of the speed of the Sun */
	public synchronized double getPrecessionSpeed() {
		if (!initialized) {
			recomputeConstants();
		}
		return s;
	}

	/** @return dlambda/dnu */
	private double g(double nu) {
		double c = Math.cos(nu);
		return sxi / (Math.sqrt(s * s - c * c) + cxi * Math.sin(nu));
	}

	/** Fills the Fourier coefficients of dlambda/dnu, times sin(nu) if sinNu, and returns the mean */
	private double fourier(boolean sinNu, double[] a, double[] b) {
		Arrays.fill(a, 0.);
		Arrays.fill(b, 0.);
		double mean = 0;
		for (int j = 0; j < N; j++) {
			double nu = TWO_PI * j / N;
			double f = g(nu) * (sinNu ? Math.sin(nu) : 1.) * 2 / N;
			mean += f / 2;
			for (int k = 1; k <= M; k++) {
				a[k] += f * Math.cos(k * nu);
				b[k] += f * Math.sin(k * nu);
			}
		}
		return mean;
	}

	/** @return an integral over nu of the series of mean and coefficients a, b */
	private static double integral(double nu, double mean, double[] a, double[] b) {
		double c1 = Math.cos(nu), s1 = Math.sin(nu);
		double ck = 1, sk = 0, sum = mean * nu;
		for (int k = 1; k <= M; k++) {
			double c = ck * c1 - sk * s1;
			sk = sk * c1 + ck * s1;
			ck = c;
			sum += (a[k] * sk - b[k] * ck) / k;
		}
		return sum;
	}
}
