package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.impl.analytical.NominalSolarLongitude;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.time.GaiaTime;

import java.util.Arrays;

/**
 * Modified scanning law (MSL): the nominal scanning law of {@link Nsl37} (the spin axis moves on the sky at a constant
 * multiple S of the speed of the nominal Sun; constant inertial spin rate), whose precession is slowed down while a
 * high-density area is scanned: the rate of the precession phase nu is multiplied by 1 - (1 - redFactor) w, the
 * weight w (0 to 1) rising smoothly as the AC distance of a circle of the area (its edge) from the scan circle falls
 * from maxFactor to minFactor [deg], and as the along-scan parallax factor of its centre, |sun . (z x u)| / |z x u|,
 * rises from the floor s1min to its largest value sin(xi). The nominal law runs from the reference values nu, Omega
 * at the reference epoch to the start time, the modified law from then on; {@link #stepForward(long)} integrates
 * nu and the part of Omega that is not the constant spin (Runge-Kutta, 4th order). Rates are per day.
 */
public class ModifiedScanningLaw {

	private static final double TWO_PI = 2 * Math.PI;
	private static final double FOUR_PI = 4 * Math.PI;
	private static final double DAY_NS = BasicParam.Nature.DAY_SECOND * 1e9;
	private static final double OBLIQUITY = BasicParam.Nature.OBLIQUITYOFECLIPTIC_J2000
			* BasicParam.Nature.ARCSECOND_RADIAN;

	private final GaiaTime gTimeBeg;
	private GaiaTime refEpoch;
	/** [rad] */
	private double xi = Math.toRadians(BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL);
	private double refNu = Math.toRadians(BasicParam.Satellite.REVOLVINGPHASE_INITIAL);
	private double refOmega = Math.toRadians(BasicParam.Satellite.SCANPHASE_INITIAL);
	/** [rev/yr] */
	private double precRate = BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR;
	/** [arcsec/s] */
	private double scanRate = BasicParam.Satellite.SCANRATE;
	private ComplexArea[] highDensityAreas = new ComplexArea[0];
	private double redFactor = 0.15;
	/** [deg] */
	private double maxFactor = 0.5;
	private double minFactor = 0.3;
	private double s1min = 0.5;
	/** [ns] */
	private long maxInternalTimeStep = Math.round(0.01 * DAY_NS);

	/** False when a parameter changed: the integration starts again from the reference epoch */
	private boolean started;
	/** Whether the start time is reached, from which the law is modified */
	private boolean modified;
	private final NominalSolarLongitude sun = new NominalSolarLongitude();
	private double sxi, cxi, s, acMax, acMin;
	/** Circles of the areas: unit vectors of the centres in ecliptic coordinates, and radii */
	private double[][] circles;
	private long scanPerNs;

	/** State at time t [ns]: nu, Omega less the constant spin (dOmega), and their rates [rad/day] */
	private long t;
	private double nu, dOmega, nuDot, dOmegaDot;

	/**
	 * @param tBeg start time of the modified law; also the reference epoch until one is set
	 */
	public ModifiedScanningLaw(GaiaTime tBeg) {
		gTimeBeg = tBeg.clone();
		refEpoch = tBeg.clone();
	}

	/**
	 * Integrates the law up to t [ns, TCB]; the first call after a change of the parameters starts again from the
	 * reference epoch.
	 */
	public void stepForward(long tNew) {
		if (!started) {
			start();
		}
		if (!modified) {
			advance(gTimeBeg.getElapsedNanoSecs());
			modified = true;
		}
		advance(tNew);
	}

	private void start() {
		sxi = Math.sin(xi);
		cxi = Math.cos(xi);
		Nsl37 nsl = new Nsl37();
		nsl.setXiRef(xi);
		nsl.setTargetPrecessionRate(precRate);
		s = nsl.getPrecessionSpeed();
		acMax = Math.toRadians(maxFactor);
		acMin = Math.toRadians(minFactor);
		int n = 0;
		for (ComplexArea a : highDensityAreas) {
			n += a.circles.size();
		}
		circles = new double[n][];
		n = 0;
		for (ComplexArea a : highDensityAreas) {
			for (CircleArea c : a.circles) {
				GVector3d u = c.centre.dir.clone().rotateAroundX(-OBLIQUITY);
				circles[n++] = new double[] { u.getX(), u.getY(), u.getZ(), c.radius };
			}
		}
		scanPerNs = Math.round(360. * 3600. / scanRate * 1e9);
		t = refEpoch.getElapsedNanoSecs();
		nu = refNu;
		dOmega = 0;
		modified = false;
		started = true;
		rates(t, nu);
	}

	/** Runge-Kutta steps of at most the internal time step from the state's time to tEnd */
	private void advance(long tEnd) {
		long t0 = t;
		long n = Math.max(1, (Math.abs(tEnd - t0) + maxInternalTimeStep - 1) / maxInternalTimeStep);
		for (long i = 1; i <= n; i++) {
			long t1 = t0 + (long) ((tEnd - t0) * ((double) i / n));
			double h = (t1 - t) / DAY_NS;
			long tm = t + (t1 - t) / 2;
			rates(t, nu);
			double k1 = nuDot, l1 = dOmegaDot;
			rates(tm, nu + 0.5 * h * k1);
			double k2 = nuDot, l2 = dOmegaDot;
			rates(tm, nu + 0.5 * h * k2);
			double k3 = nuDot, l3 = dOmegaDot;
			rates(t1, nu + h * k3);
			nu += h / 6 * (k1 + 2 * k2 + 2 * k3 + nuDot);
			dOmega += h / 6 * (l1 + 2 * l2 + 2 * l3 + dOmegaDot);
			t = t1;
		}
		rates(t, nu);
	}

	/** Sets nuDot and dOmegaDot [rad/day] at time tt and precession phase nu1 */
	private void rates(long tt, double nu1) {
		sun.setTime(tt);
		double lambdaDot = sun.getSolarLongitudeDot();
		double sn = Math.sin(nu1), cn = Math.cos(nu1);
		nuDot = lambdaDot * (Math.sqrt(Math.max(0., s * s - cn * cn)) + cxi * sn) / sxi;
		if (modified && circles.length > 0) {
			nuDot *= 1. - (1. - redFactor) * weight(sun.getSolarLongitude(), sn, cn);
		}
		dOmegaDot = -cxi * nuDot - sxi * sn * lambdaDot;
	}

	/** @return the weight of the speed reduction, the largest over the circles */
	private double weight(double lambda, double sn, double cn) {
		double sl = Math.sin(lambda), cl = Math.cos(lambda);
		// spin axis: cos(xi) sun + sin(xi) (cos(nu) ecliptic east of the Sun + sin(nu) ecliptic pole)
		double zx = cxi * cl - sxi * cn * sl, zy = cxi * sl + sxi * cn * cl, zz = sxi * sn;
		double w = 0;
		for (double[] c : circles) {
			// AC distance of the circle's edge from the scan circle
			double acDist = Math.abs(Math.asin(zx * c[0] + zy * c[1] + zz * c[2])) - c[3];
			double wAc = smooth((acMax - acDist) / Math.max(acMax - acMin, 1e-12));
			if (wAc > w) {
				double px = zy * c[2] - zz * c[1], py = zz * c[0] - zx * c[2], pz = zx * c[1] - zy * c[0];
				double pf = Math.abs(cl * px + sl * py) / Math.sqrt(px * px + py * py + pz * pz);
				w = Math.max(w, wAc * smooth((pf - s1min) / Math.max(sxi - s1min, 1e-12)));
			}
		}
		return w;
	}

	/** @return 0 below 0, 1 above 1, smooth (C1) in between */
	private static double smooth(double x) {
		return x <= 0 ? 0. : x >= 1 ? 1. : x * x * (3 - 2 * x);
	}

	/** @return the precession phase at the last step [rad], continuous (not reduced to a turn) */
	public double getNu() {
		return nu;
	}

	/** @return the rate of the precession phase [rad/day] */
	public double getNuDot() {
		return nuDot;
	}

	/** @return the spin phase at the last step [rad], in [0, 4 pi) so that its quaternion is continuous */
	public double getOmega() {
		long dt = t - refEpoch.getElapsedNanoSecs();
		double omega = refOmega + TWO_PI * (dt % scanPerNs) / scanPerNs + TWO_PI * ((dt / scanPerNs) % 2) + dOmega;
		return omega - FOUR_PI * Math.floor(omega / FOUR_PI);
	}

	/** @return the rate of the spin phase [rad/day] */
	public double getOmegaDot() {
		return TWO_PI * DAY_NS / scanPerNs + dOmegaDot;
	}

	/** Puts a typical high-density area in the list: the Galactic centre and Baade's window */
	public void setTypicalHighDensityArea() {
		ComplexArea a = new ComplexArea();
		a.setName("Galactic centre and Baade's window");
		a.add(new CircleArea(new Place(Math.toRadians(266.405), Math.toRadians(-28.936)), Math.toRadians(3.)));
		a.add(new CircleArea(new Place(Math.toRadians(270.904), Math.toRadians(-30.033)), Math.toRadians(1.5)));
		highDensityAreas = Arrays.copyOf(highDensityAreas, highDensityAreas.length + 1);
		highDensityAreas[highDensityAreas.length - 1] = a;
		started = false;
	}

	public ComplexArea[] getHighDensityAreas() {
		return highDensityAreas;
	}

	public void setHighDensityAreas(ComplexArea[] areas) {
		highDensityAreas = areas;
		started = false;
	}

	/**
	 * @param redFactor factor of the precession speed at full reduction
	 * @param maxFactor AC distance [deg] from the scan circle below which the reduction starts
	 * @param minFactor AC distance [deg] below which it is full
	 * @param s1min along-scan parallax factor above which the reduction starts
	 */
	public void setMslParameters(double redFactor, double maxFactor, double minFactor, double s1min) {
		this.redFactor = redFactor;
		this.maxFactor = maxFactor;
		this.minFactor = minFactor;
		this.s1min = s1min;
		started = false;
	}

	/** @param ns longest step of the integration [ns] */
	public void setMaxInternalTimeStep(long ns) {
		maxInternalTimeStep = ns;
	}

	public GaiaTime getGTimeBeg() {
		return gTimeBeg;
	}

	public GaiaTime getRefEpoch() {
		return refEpoch;
	}

	public void setRefEpoch(GaiaTime refEpoch) {
		this.refEpoch = refEpoch.clone();
		started = false;
	}

	/** @return the solar aspect angle [rad] */
	public double getXi() {
		return xi;
	}

	public void setXi(double xi) {
		this.xi = xi;
		started = false;
	}

	/** @return the precession phase at the reference epoch [rad] */
	public double getRefNu() {
		return refNu;
	}

	public void setRefNu(double nu) {
		refNu = nu;
		started = false;
	}

	/** @return the spin phase at the reference epoch [rad] */
	public double getRefOmega() {
		return refOmega;
	}

	public void setRefOmega(double omega) {
		refOmega = omega;
		started = false;
	}

	public void setRefNuOmega(double nu, double omega) {
		setRefNu(nu);
		setRefOmega(omega);
	}

	/** @return the precession rate of the nominal law [rev/yr] */
	public double getPrecRate() {
		return precRate;
	}

	public void setPrecRate(double revPerYear) {
		precRate = revPerYear;
		started = false;
	}

	/** @return the scan rate [arcsec/s] */
	public double getScanRate() {
		return scanRate;
	}

	public void setScanRate(double arcsecPerSec) {
		scanRate = arcsecPerSec;
		started = false;
	}
}
