package gaia.cu1.tools.satellite.attitude;

/**
 * HeliotropicAnglesRates provides access to the three 
 * Euler angles and their rates which uniquely define
 * orientation of satellite spin axis and the 
 * boresight of the precessing telescopes.
 * <p>
 * An object which represents angles and their rates 
 * in this class has a unique
 * <code>anglesRates</code> two-dimensional array.
 * This array for each angle and its rate provides:
 * <p>
 * 1st arg index:
 * <pre>
 *  0 - xi,    xi1,   xi2, 
 *  1 - nu,    nu1,   nu2, 
 *  2 - omega, omega1, omega2.
 * </pre>
 * <p>
 * 2nd arg index: 
 * <pre>
 * 	0 - the angle described in this class [rad], 
 * 	1 - d(angle)/dt with t expressed in days [rad/s].
 * </pre>
 * <p>
 * Other components of a heliotropic attitude are: 
 * <ul>
 * 	<li> the SCRS as rotated from reference frame [heliotropic attitude quaternion],
 *  <li> angular velocity [constant angular velocity vector],
 *  <li> quaternion rates [quaternion derivatives],
 *  <li> angular acceleration [constant angular acceleration].
 * </ul>
 */

public class HeliotropicAnglesRates extends AbstractAttitudeAnglesRates {
	/**
	 * Gets the first Euler angle describing
	 * satellite attitude.
	 * @return The xi angle [rad].
	 */
	public double getXi() {
		// Row 0 is xi, row 1 nu, row 2 omega, as laid out in the class comment; column 0 is always
		// the angle itself.
		return anglesRates[0][0]; 
	}
	 
	/**
	 * Gets the first derivative of the first Euler
	 * angle describing satellite attitude.
	 * @return The xi dot [rad/s].
	 */
	public double getXiDot() {
		// Column 1 of the same row holds the rate; getters never read any column beyond 1.
		return anglesRates[0][1]; 
	}

	/**
	 * Gets the second Euler angle describing
	 * satellite attitude.
	 * @return The nu angle [rad]. 
	 */
	public double getNu() {
		return anglesRates[1][0]; 
	}
	
	/**
	 * Gets the first derivative of the second Euler
	 * angle describing satellite attitude.
	 * @return The nuDot [rad/s].
	 */
	public double getNuDot() {
		return anglesRates[1][1]; 
	}
	
	/**
	 * Gets the third Euler angle describing
	 * satellite attitude.
	 * @return The omega angle [rad].
	 */
	public double getOmega() {
		// Row 2 is the third Euler angle; changing the row order requires updating every getter in
		// this class together.
		return anglesRates[2][0]; 
	}
	
	/**
	 * Gets the first derivative of the third Euler
	 * angle describing satellite attitude.
	 * @return The omegaDot [rad/s].
	 */
	public double getOmegaDot() {
		return anglesRates[2][1]; 
	}

}
