package gaia.cu1.tools.satellite.attitude;

/**
 * A BSplineAttitude object represents the attitude of the satellite at a given date.
 * 
 * It gives the time in OBMT, the attitude quaternion <i>q</i> and it's first order
 * derivative with respect to the time in TCB expressed as the number of days elapsed. In
 * addition, as a BSplineAttitude is just the representation of a B-spline in some time
 * interval, it also gives the index of the left non-zeros B-spline and as B-spline values
 * and their first order derivatives. 
 *
 */
public interface BSplineAttitude extends Attitude {
	
	/**
	 * Return the index of the knot (in the full knot interval) left of evaluation point.
	 * @return Index of leftmost knot in the current half interval
	 */
	public int getLeftIndex();

	/**
	 * Return the values of the non-zero B-splines evaluated at this attitude time.
	 * @return Array of non-zero B-spline values
	 */
	public double[] getNonZeroBSpline();
	
	/**
	 * Return the values of the first derivatives of non-zero B-splines evaluated at this attitude time.
	 * @return Array of non-zero B-spline first derivatives
	 */
	public double[] getNonZeroBSplineDot();
}
