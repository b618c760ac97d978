package gaia.cu1.tools.satellite.attitude.impl.analytical;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.TimeMediator;
import gaia.cu1.tools.satellite.attitude.impl.ConcreteAttitude;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Base of the attitude servers of a scanning law given by formulas of time: the law's reference values
 * (solar aspect angle xi, precession phase nu and spin phase Omega at the reference epoch, precession and scan
 * rates) and the nominal solar longitude. The servers work on Gaia time (TCB ns); getAttitude(long) takes a time in
 * the set time context.
 */
public abstract class AnalyticalAttitudeDataServer implements AttitudeDataServer<Attitude> {

	protected static final double TWO_PI = 2 * Math.PI;
	protected static final double FOUR_PI = 4 * Math.PI;
	protected static final double PI_HALF = 0.5 * Math.PI;
	/** Obliquity of the ecliptic [rad] */
	protected static final double OBLIQUITY = BasicParam.Nature.OBLIQUITYOFECLIPTIC_J2000
			* BasicParam.Nature.ARCSECOND_RADIAN;
	protected static final GVector3d X_AXIS = new GVector3d(1., 0., 0.);
	protected static final GVector3d Y_AXIS = new GVector3d(0., 1., 0.);
	protected static final GVector3d Z_AXIS = new GVector3d(0., 0., 1.);

	/** False when the parameters changed since the constants were last computed */
	protected boolean initialized;

	/** Epoch of the reference values */
	protected GaiaTime refEpoch;

	protected TimeContext nativeTimeContext = TimeContext.GAIATIME;

	/** The solar longitude, one per thread */
	protected ThreadLocal<NominalSolarLongitude> nslSun = ThreadLocal.withInitial(NominalSolarLongitude::new);

	private TimeContext timeContext = nativeTimeContext;

	/** [rad] */
	private double xiRef;
	private double nuRef;
	private double omegaRef;

	/** [rev/yr] */
	private double precessionRate;

	/** [arcsec/s] */
	private double scanRate;

	/**
	 * Sets the nominal values of the parameters, with the reference epoch at the origin of Gaia time.
	 */
	public void setDefault() {
		xiRef = Math.toRadians(BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL);
		nuRef = Math.toRadians(BasicParam.Satellite.REVOLVINGPHASE_INITIAL);
		omegaRef = Math.toRadians(BasicParam.Satellite.SCANPHASE_INITIAL);
		precessionRate = BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR;
		scanRate = BasicParam.Satellite.SCANRATE;
		refEpoch = new GaiaTime();
		initialized = false;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/** @return the solar aspect angle [rad] */
	public double getXiRef() {
		return xiRef;
	}

	public void setXiRef(double xi) {
		xiRef = xi;
		initialized = false;
	}

	/** @return the precession phase at the reference epoch [rad] */
	public double getNuRef() {
		return nuRef;
	}

	public void setNuRef(double nu) {
		nuRef = nu;
		initialized = false;
	}

	/** @return the spin phase at the reference epoch [rad] */
	public double getOmegaRef() {
		return omegaRef;
	}

	public void setOmegaRef(double omega) {
		omegaRef = omega;
		initialized = false;
	}

	/** @return the precession rate [rev/yr] */
	public double getTargetPrecessionRate() {
		return precessionRate;
	}

	public void setTargetPrecessionRate(double revPerYear) {
		precessionRate = revPerYear;
		initialized = false;
	}

	/** @param arcsecPerSec the scan rate [arcsec/s] */
	public void setTargetScanRate(double arcsecPerSec) {
		scanRate = arcsecPerSec;
		initialized = false;
	}

	/** @return the scan period [ns] */
	public long getTargetScanPeriod() {
		return Math.round(360. * 3600. / scanRate * 1e9);
	}

	public GaiaTime getRefTime() {
		return refEpoch;
	}

	public void setRefTime(GaiaTime epoch) {
		refEpoch = epoch;
		initialized = false;
	}

	@Override
	public TimeContext getTimeContext() {
		return timeContext;
	}

	@Override
	public void setTimeContext(TimeContext ctx) {
		timeContext = ctx;
	}

	@Override
	public void restoreTimeContext() {
		timeContext = nativeTimeContext;
	}

	/** An analytical attitude has no uncertainties: nothing to add. */
	@Override
	public void withUncertaintiesCorrelations(boolean addUncertainties) {
	}

	@Override
	public abstract Attitude getAttitude(long t) throws GaiaException;

	@Override
	public Attitude getAttitude(GaiaTime time) throws GaiaException {
		return getAttitude(timeContext == TimeContext.OBMT ? time.toObmt() : time.getElapsedNanoSecs());
	}

	/** @return t, a time in the set time context, in Gaia time */
	protected long adjust(long t) throws GaiaException {
		return TimeMediator.getTimeMediator(nativeTimeContext, timeContext).adjust(t);
	}

	@Override
	public boolean inGap(long simTime) {
		return false;
	}

	/**
	 * @return the attitude at t from the heliotropic angles, the solar longitude being set to t; angles whose
	 *         multiples of 4 pi follow the time continuously give a continuous quaternion
	 */
	protected Attitude heliotropicAttitude(long t, double nu, double nuDot, double omega, double omegaDot) {
		NominalSolarLongitude sun = nslSun.get();
		Quaternion a = new Quaternion(X_AXIS, OBLIQUITY).mult(new Quaternion(Z_AXIS, sun.getSolarLongitude()));
		Quaternion b = new Quaternion(X_AXIS, nu - PI_HALF);
		Quaternion c = new Quaternion(Y_AXIS, PI_HALF - xiRef).mult(new Quaternion(Z_AXIS, omega));
		Quaternion q = a.clone().mult(b).mult(c);
		// product rule, d/dt R(axis, angle) = R(axis, angle) * (axis * angleDot / 2)
		Quaternion d1 = a.clone().mult(new Quaternion(0., 0., 0.5 * sun.getSolarLongitudeDot(), 0.)).mult(b).mult(c);
		Quaternion d2 = a.clone().mult(b).mult(new Quaternion(0.5 * nuDot, 0., 0., 0.)).mult(c);
		Quaternion d3 = q.clone().mult(new Quaternion(0., 0., 0.5 * omegaDot, 0.));
		Quaternion qDot = new Quaternion(d1.getX() + d2.getX() + d3.getX(), d1.getY() + d2.getY() + d3.getY(),
				d1.getZ() + d2.getZ() + d3.getZ(), d1.getW() + d2.getW() + d3.getW());
		return new ConcreteAttitude(t, nativeTimeContext, q, qDot, true);
	}

	/** @return the angle reduced to [0, 4 pi) */
	protected static double mod4Pi(double angle) {
		return angle - FOUR_PI * Math.floor(angle / FOUR_PI);
	}
}
