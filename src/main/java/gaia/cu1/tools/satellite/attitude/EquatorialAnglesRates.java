package gaia.cu1.tools.satellite.attitude;

/**
 * Instances hold equatorial attitude angles.
 * 
 * Both classical and quaternion based algorithms of deriving 
 * the attitude angles of any uniquely defined attitude apply.
 */

public class EquatorialAnglesRates extends AbstractAttitudeAnglesRates {
	/**
	 * Gets the angle of the 1st rotation.
	 * @return The alpha z angle [rad].
	 */
	public double getAlphaZ() { 
		// First index selects the rotation (0 alphaZ, 1 deltaZ, 2 psi); second index selects angle
		// (0) or rate (1).
		return anglesRates[0][0]; 
	}
	
	/**
	 * Gets the 1st derivative of angle of the 1st rotation. 
	 * @return The alpha z dot [rad/s].
	 */
	public double getAlphaZDot() { 
		// Same row as the alpha z angle, column 1 holds its rate.
		return anglesRates[0][1]; 
	}
	
	/**
	 * Gets the angle of the 2nd rotation.
	 * @return The delta z angle [rad].
	 */
	public double getDeltaZ() { 
		return anglesRates[1][0]; 
	}
	
	/**
	 * Gets the 1st derivative of angle of the 2nd rotation.
	 * @return The delta z dot [rad/s].
	 */
	public double getDeltaZDot() { 
		return anglesRates[1][1]; 
	}
	
	/**
	 * Gets the angle of the 3rd rotation.
	 * @return The psi angle [rad].
	 */
	public double getPsi() { 
		return anglesRates[2][0]; 
	}
	
	/**
	 * Gets the 1st derivative of angle of the 3rd rotation.
	 * @return The psi dot [rad/s].
	 */
	public double getPsiDot() { 
		return anglesRates[2][1]; 
	}
}
