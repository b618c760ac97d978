package gaia.cu1.tools.satellite.attitude.impl;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.EquatorialAnglesRates;
import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.analytical.NominalSolarLongitude;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.TimeFactory;

/**
 * An attitude given by its quaternion and the quaternion's time derivative [per day]; the angles and rates are
 * derived from them when asked for.
 */
public class ConcreteAttitude implements Attitude {

	private static final double OBLIQUITY = BasicParam.Nature.OBLIQUITYOFECLIPTIC_J2000
			* BasicParam.Nature.ARCSECOND_RADIAN;

	private static final double HALF_BASIC_ANGLE = 0.5 * Math.toRadians(BasicParam.Satellite.BASICANGLE_NOMINAL);

	private final long time;

	private final TimeContext timeContext;

	private final Quaternion q;

	private final Quaternion qDot;

	/**
	 * @param time the time, on the axis of ctx
	 * @param ctx time axis
	 * @param q attitude quaternion
	 * @param qDot its derivative [1/day]
	 * @param normalised whether q has unit norm; if not, q is normalised and the part of qDot along q dropped
	 */
	public ConcreteAttitude(long time, TimeContext ctx, Quaternion q, Quaternion qDot, boolean normalised) {
		this.time = time;
		this.timeContext = ctx;
		if (!normalised) {
			double n = Math.sqrt(q.normSquared());
			double p = (q.getX() * qDot.getX() + q.getY() * qDot.getY() + q.getZ() * qDot.getZ() + q.getW()
					* qDot.getW()) / (n * n);
			qDot = new Quaternion((qDot.getX() - p * q.getX()) / n, (qDot.getY() - p * q.getY()) / n,
					(qDot.getZ() - p * q.getZ()) / n, (qDot.getW() - p * q.getW()) / n);
			q = new Quaternion(q.getX() / n, q.getY() / n, q.getZ() / n, q.getW() / n);
		}
		this.q = q;
		this.qDot = qDot;
	}

	@Override
	public Quaternion getQuaternion() {
		return q;
	}

	@Override
	public Quaternion getQuaternionDot() {
		return qDot;
	}

	@Override
	public TimeContext getTimeContext() {
		return timeContext;
	}

	@Override
	public GVector3d[] getSrsAxes() {
		double[][] m = axes();
		return new GVector3d[] { new GVector3d(m[0][0], m[0][1], m[0][2]), new GVector3d(m[1][0], m[1][1], m[1][2]),
				new GVector3d(m[2][0], m[2][1], m[2][2]) };
	}

	@Override
	public EquatorialAnglesRates getEquatorialAnglesRates() {
		double[][] m = axes();
		double[] x = m[0], z = m[2], w = rotate(m, spin());
		double[] zDot = cross(w, z);
		double alpha = Math.atan2(z[1], z[0]);
		double delta = Math.asin(z[2]);
		double rho2 = z[0] * z[0] + z[1] * z[1];
		double alphaDot = (z[0] * zDot[1] - z[1] * zDot[0]) / rho2;
		// ascending node of the SRS equator on the ICRS equator, and the direction 90 deg further on
		double[] n = { -Math.sin(alpha), Math.cos(alpha), 0. };
		double psi = Math.atan2(dot(x, cross(z, n)), dot(x, n));
		EquatorialAnglesRates ar = new EquatorialAnglesRates();
		ar.setAnglesRates(new double[][] { { alpha < 0 ? alpha + 2 * Math.PI : alpha, alphaDot },
				{ delta, zDot[2] / Math.sqrt(rho2) }, { psi < 0 ? psi + 2 * Math.PI : psi, dot(w, z) - alphaDot * z[2] } });
		return ar;
	}

	@Override
	public HeliotropicAnglesRates getHeliotropicAnglesRates() {
		NominalSolarLongitude sun = new NominalSolarLongitude();
		sun.setTime(timeContext == TimeContext.OBMT ? TimeFactory.newGaiaTimeTcbFromObmt(time).getElapsedNanoSecs()
				: time);
		double[][] m = axes();
		double[] x = toHeliotropic(m[0], sun), z = toHeliotropic(m[2], sun);
		double[] w = toHeliotropic(rotate(m, spin()), sun);
		// spin relative to the frame that turns with the Sun about the ecliptic pole
		w[2] -= sun.getSolarLongitudeDot();
		double[] zDot = cross(w, z);
		double cxi = z[0], sxi = Math.sqrt(1. - cxi * cxi);
		double nu = Math.atan2(z[2], z[1]);
		double nuDot = (z[1] * zDot[2] - z[2] * zDot[1]) / (sxi * sxi);
		double snu = Math.sin(nu), cnu = Math.cos(nu);
		// Omega is counted from the direction 90 deg from z towards the Sun
		double omega = Math.atan2(snu * x[1] - cnu * x[2], sxi * x[0] - cxi * (cnu * x[1] + snu * x[2]));
		HeliotropicAnglesRates ar = new HeliotropicAnglesRates();
		ar.setAnglesRates(new double[][] { { Math.acos(cxi), -zDot[0] / sxi },
				{ nu < 0 ? nu + 2 * Math.PI : nu, nuDot },
				{ omega < 0 ? omega + 2 * Math.PI : omega, dot(w, z) - nuDot * cxi } });
		return ar;
	}

	@Override
	public double[] getAlAcRates(FOV fov, double eta, double zeta) {
		double[] w = spin();
		double phi = eta + (fov.isPrecedingTelescope() ? HALF_BASIC_ANGLE : -HALF_BASIC_ANGLE);
		double c = Math.cos(phi) / BasicParam.Nature.DAY_SECOND, s = Math.sin(phi) / BasicParam.Nature.DAY_SECOND;
		return new double[] { Math.tan(zeta) * (c * w[0] + s * w[1]) - w[2] / BasicParam.Nature.DAY_SECOND,
				c * w[1] - s * w[0] };
	}

	/** @return the spin vector in the SRS [rad/day], twice the vector part of q^-1 qDot */
	private double[] spin() {
		Quaternion s = q.clone().inverse().mult(qDot);
		return new double[] { 2 * s.getX(), 2 * s.getY(), 2 * s.getZ() };
	}

	/** @return the SRS axes in the ICRS, one per row */
	private double[][] axes() {
		double x = q.getX(), y = q.getY(), z = q.getZ(), w = q.getW();
		return new double[][] { { 1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w) },
				{ 2 * (x * y - z * w), 1 - 2 * (x * x + z * z), 2 * (y * z + x * w) },
				{ 2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y) } };
	}

	/** @return the ICRS vector of the SRS vector v */
	private static double[] rotate(double[][] axes, double[] v) {
		double[] r = new double[3];
		for (int i = 0; i < 3; i++) {
			r[i] = axes[0][i] * v[0] + axes[1][i] * v[1] + axes[2][i] * v[2];
		}
		return r;
	}

	/** @return the ICRS vector v in the ecliptic frame turned by the solar longitude (x towards the Sun) */
	private static double[] toHeliotropic(double[] v, NominalSolarLongitude sun) {
		double ce = Math.cos(OBLIQUITY), se = Math.sin(OBLIQUITY);
		double y = v[1] * ce + v[2] * se;
		double cl = Math.cos(sun.getSolarLongitude()), sl = Math.sin(sun.getSolarLongitude());
		return new double[] { v[0] * cl + y * sl, -v[0] * sl + y * cl, -v[1] * se + v[2] * ce };
	}

	private static double[] cross(double[] a, double[] b) {
		return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}
}
