package gaia.cu1.tools.satellite.attitude;

/**
 * Three attitude angles and their rates, filled by the attitude that derives them.
 */
public abstract class AbstractAttitudeAnglesRates {

	/** Row: the angle; column 0: the angle [rad], column 1: its rate [rad/day] */
	protected double[][] anglesRates = new double[3][2];

	public void setAnglesRates(double[][] anglesRates) {
		this.anglesRates = anglesRates;
	}
}
