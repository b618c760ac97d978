package gaia.cu1.tools.satellite.attitude.rsls.utils;

import gaia.cu1.tools.numeric.algebra.GVector3d;

/**
 * A position on the sky.
 */
public class Place {

	/** Unit vector towards the position (ICRS) */
	final GVector3d dir;

	/**
	 * @param ra right ascension [rad]
	 * @param dec declination [rad]
	 */
	public Place(double ra, double dec) {
		dir = new GVector3d(ra, dec);
	}
}
