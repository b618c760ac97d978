package gaia.cu1.tools.satellite.attitude.rsls.utils;

/**
 * A circle on the sky: the points within an angular radius of a centre.
 */
public class CircleArea {

	final Place centre;

	/** [rad] */
	final double radius;

	/**
	 * @param centre centre of the circle
	 * @param radius angular radius [rad]
	 */
	public CircleArea(Place centre, double radius) {
		this.centre = centre;
		this.radius = radius;
	}
}
