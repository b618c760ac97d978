package gaia.cu1.tools.satellite.attitude;

import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.definitions.FOV;

/**
 * The attitude of the satellite at one instant: the quaternion of the rotation from the ICRS to the scanning
 * reference system (SRS), its time derivative [per day] and the angles derived from them.
 */
public interface Attitude {

	/** @return the attitude quaternion */
	Quaternion getQuaternion();

	/** @return the time derivative of the attitude quaternion [1/day] */
	Quaternion getQuaternionDot();

	/** @return xi, nu, Omega of the spin axis and spin phase relative to the Sun, with their rates [rad/day] */
	HeliotropicAnglesRates getHeliotropicAnglesRates();

	/** @return alphaZ, deltaZ of the spin axis and the scan angle psi, with their rates [rad/day] */
	EquatorialAnglesRates getEquatorialAnglesRates();

	/** @return the time axis of the time this attitude was computed for */
	TimeContext getTimeContext();

	/**
	 * @param fov field of view
	 * @param eta AL field angle from the centre of the FOV [rad]
	 * @param zeta AC field angle [rad]
	 * @return the AL and AC rates [rad/s] of the field angles of a fixed direction seen at (eta, zeta)
	 */
	double[] getAlAcRates(FOV fov, double eta, double zeta);

	/** @return the x, y, z axes of the SRS in the ICRS */
	GVector3d[] getSrsAxes();
}
