package gaia.cu1.tools.satellite.attitude.rsls;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.impl.analytical.AnalyticalAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

/**
 * Attitude of a {@link ModifiedScanningLaw} over a time span: {@link #initialize()} integrates the law and tabulates
 * the precession phase nu and the part of the spin phase Omega that is not the constant spin, with their rates, at
 * the interpolation step; between the nodes they are interpolated (cubic Hermite). The reference epoch of the
 * server is its start time, and its reference Omega the spin phase then, which may be changed afterwards.
 */
public class MslAttitudeDataServer extends AnalyticalAttitudeDataServer {

	private static final double DAY_NS = BasicParam.Nature.DAY_SECOND * 1e9;

	private final GaiaTime startTime;

	private final long durationNs;

	private final ModifiedScanningLaw msl;

	/** Interpolation step [s] */
	private double maxStep = 100;

	private long stepNs;

	private long scanPerNs;

	/** Tables: nu, Omega less the constant spin from the start (res), and their rates [rad/day] */
	private double[] nu, nuDot, res, resDot;

	/** Omega at the start time [rad] */
	private double refOmega = Double.NaN;

	public MslAttitudeDataServer(GaiaTime start, Duration duration, ModifiedScanningLaw msl) {
		setDefault();
		startTime = start.clone();
		refEpoch = startTime;
		durationNs = duration.asNanoSecs();
		this.msl = msl;
	}

	/**
	 * Integrates the law over the time span; needed before any attitude is asked for.
	 */
	public void initialize() throws GaiaException {
		setXiRef(msl.getXi());
		setTargetScanRate(msl.getScanRate());
		setTargetPrecessionRate(msl.getPrecRate());
		scanPerNs = getTargetScanPeriod();
		stepNs = Math.round(maxStep * 1e9);
		int n = (int) ((durationNs + stepNs - 1) / stepNs) + 1;
		nu = new double[n];
		nuDot = new double[n];
		res = new double[n];
		resDot = new double[n];
		long t0 = startTime.getElapsedNanoSecs();
		double spinRate = TWO_PI * DAY_NS / scanPerNs;
		for (int k = 0; k < n; k++) {
			long dt = k * stepNs;
			msl.stepForward(t0 + dt);
			nu[k] = msl.getNu();
			nuDot[k] = msl.getNuDot();
			double r = msl.getOmega() - spin(dt);
			// whole multiples of 4 pi keep the sign of the quaternion
			res[k] = k == 0 ? r : r - FOUR_PI * Math.rint((r - res[k - 1]) / FOUR_PI);
			resDot[k] = msl.getOmegaDot() - spinRate;
		}
		if (Double.isNaN(refOmega)) {
			refOmega = res[0];
		}
	}

	@Override
	public Attitude getAttitude(long t) throws GaiaException {
		t = adjust(t);
		if (nu == null) {
			throw new GaiaException("The MSL attitude server is not initialized");
		}
		long dt = t - startTime.getElapsedNanoSecs();
		if (dt < 0 || dt > durationNs) {
			throw new GaiaException("Time " + t + " outside the MSL attitude from " + startTime + " to "
					+ getStopTime());
		}
		int k = (int) Math.min(dt / stepNs, nu.length - 2);
		double x = (double) (dt - k * stepNs) / stepNs, h = stepNs / DAY_NS;
		// cubic Hermite basis and its derivative
		double x2 = x * x, x3 = x2 * x;
		double[] b = { 2 * x3 - 3 * x2 + 1, h * (x3 - 2 * x2 + x), -2 * x3 + 3 * x2, h * (x3 - x2) };
		double[] d = { (6 * x2 - 6 * x) / h, 3 * x2 - 4 * x + 1, (-6 * x2 + 6 * x) / h, 3 * x2 - 2 * x };
		double n = b[0] * nu[k] + b[1] * nuDot[k] + b[2] * nu[k + 1] + b[3] * nuDot[k + 1];
		double nDot = d[0] * nu[k] + d[1] * nuDot[k] + d[2] * nu[k + 1] + d[3] * nuDot[k + 1];
		double r = b[0] * res[k] + b[1] * resDot[k] + b[2] * res[k + 1] + b[3] * resDot[k + 1];
		double rDot = d[0] * res[k] + d[1] * resDot[k] + d[2] * res[k + 1] + d[3] * resDot[k + 1];
		nslSun.get().setTime(t);
		return heliotropicAttitude(t, mod4Pi(n), nDot, mod4Pi(refOmega + r - res[0] + spin(dt)), rDot + TWO_PI
				* DAY_NS / scanPerNs);
	}

	/** @return the spin phase turned in dt [ns] at the scan rate, plus 2 pi per odd turn */
	private double spin(long dt) {
		return TWO_PI * (dt % scanPerNs) / scanPerNs + TWO_PI * ((dt / scanPerNs) % 2);
	}

	/** @return the spin phase at the start time [rad] */
	public double getRefOmega() {
		return refOmega;
	}

	/** Shifts the spin phase: Omega at the start time [rad] */
	public void setRefOmega(double omega) {
		refOmega = omega;
	}

	public GaiaTime getStartTime() {
		return startTime;
	}

	public GaiaTime getStopTime() {
		return TimeFactory.newGaiaTime(startTime.getElapsedNanoSecs() + durationNs);
	}

	/** @return the interpolation step [s] */
	public double getMaxStep() {
		return maxStep;
	}

	/** @param s the interpolation step [s], used by the next {@link #initialize()} */
	public void setMaxStep(double s) {
		maxStep = s;
	}

	/** @param s the longest step of the integration of the law [s] */
	public void setMaxStepForIntegrator(double s) {
		msl.setMaxInternalTimeStep(Math.round(s * 1e9));
	}

	public ModifiedScanningLaw getMsl() {
		return msl;
	}
}
