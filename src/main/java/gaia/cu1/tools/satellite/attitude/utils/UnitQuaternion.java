package gaia.cu1.tools.satellite.attitude.utils;

import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;

/**
 * A quaternion of unit norm, i.e. a rotation.
 */
public class UnitQuaternion extends Quaternion {

	/** The identity */
	public UnitQuaternion() {
		super(0., 0., 0., 1.);
	}

	/** The rotation of q, normalised */
	public UnitQuaternion(Quaternion q) {
		super(q);
		double n = Math.sqrt(normSquared());
		set(getW() / n, getX() / n, getY() / n, getZ() / n);
	}

	/**
	 * @return the rotation vector [rad] that turns b into a, in the frame of b (q and -q being the same rotation)
	 */
	public GVector3d differentialRotation(UnitQuaternion a, UnitQuaternion b) {
		Quaternion d = b.clone().inverse().mult(a);
		double s = d.getW() < 0 ? -1. : 1.;
		GVector3d v = new GVector3d(s * d.getX(), s * d.getY(), s * d.getZ());
		double n = v.norm();
		return n == 0. ? v : v.scale(2. * Math.atan2(n, s * d.getW()) / n);
	}
}
