/*
 * Attitude server that returns B-spline attitudes and also exposes its knot times, spline order,
 * end-knot multiplicities and coefficients.
 */
package gaia.cu1.tools.satellite.attitude;

public interface SplineFittedAttitudeDataServer extends AttitudeDataServer<BSplineAttitude> {
	
	long[] getKnotTimes();
	
	int getDegreesOfFreedom();
	
	int getSplineOrder();
	
	int[] getEndKnotMult();
	
	double[][] getSplineCoefficients();
	
	@Override
	boolean inGap(long simTime);
}
