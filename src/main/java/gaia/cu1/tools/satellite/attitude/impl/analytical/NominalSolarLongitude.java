package gaia.cu1.tools.satellite.attitude.impl.analytical;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.time.PhysicalTime;

/**
 * Low-accuracy (0.01 deg) ecliptic longitude of the Sun: mean longitude plus the equation of the centre to second
 * order in the eccentricity. The longitude is counted in the ecliptic and from the equinox of J2000, the frame of the
 * attitude (the ICRS turned by the obliquity of J2000): its mean rate is that of the equinox of date less the
 * general precession in longitude.
 */
public class NominalSolarLongitude {

	/** Days from J2000.0 (JD 2451545.0) to the origin of the nanosecond time scale */
	private static final double DAYS_FROM_J2000 = PhysicalTime.JD_REF_EPOCH - 2451545.0;

	private static final double DEG = Math.PI / 180.;

	private double lambda;

	private double lambdaDot;

	/**
	 * @param t TCB [ns from the reference epoch]
	 */
	public void setTime(long t) {
		double d = DAYS_FROM_J2000 + t / (BasicParam.Nature.DAY_SECOND * 1e9);
		double g = (357.528 + 0.9856003 * d) * DEG;
		double gDot = 0.9856003 * DEG;
		lambda = (280.460 + 0.9856092 * d) * DEG + 1.915 * DEG * Math.sin(g) + 0.020 * DEG * Math.sin(2 * g);
		lambdaDot = 0.9856092 * DEG + (1.915 * DEG * Math.cos(g) + 0.040 * DEG * Math.cos(2 * g)) * gDot;
	}

	/**
	 * @return the solar longitude [rad], not reduced to one turn, so that rotations by it keep their quaternion sign
	 */
	public double getSolarLongitude() {
		return lambda;
	}

	/** @return the rate of the solar longitude [rad/day] */
	public double getSolarLongitudeDot() {
		return lambdaDot;
	}
}
