package gaia.cu1.tools.numeric.interpolation;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVectorNd;

import java.util.Arrays;

/** Linear interpolator over a sampled function, with optional linear extrapolation
 * from the first or last two sample points.
 */
public class LinearInterpolator extends AbstractInterpolator implements Interpolator{

	/**	
	 * Returns the interpolated value (Y) as a linear interpolant.
	 * @param xA first point: abscissa
	 * @param xB second point: abscissa
	 * @param fxA first point: ordinate
	 * @param fxB second point: ordinate
	 * 
	 * @return the Y value
	 */
	public static double getValue(double xA, double xB, double fxA, double fxB, double xP) throws GaiaInvalidDataException{
		// Negative only when xP lies outside both endpoints, so either order of xA and xB is
		// accepted; e.g. xA=1, xB=3, xP=4 gives 3*(-1) = -3.
		if ((xP-xA)*(xB-xP)<0){
			throw new GaiaInvalidDataException(ErrorMessageFormat.format("The parameter {0} is out of range [{1}, {2}]","xp = "+xP,xA, xB));
		}
		// Same as fxA + (fxB-fxA)(xP-xA)/(xB-xA); e.g. xA=0, xB=2, fxA=1, fxB=5, xP=1 gives
		// (4+2)/2 = 3.
		return ( (fxB-fxA)*xP + (fxA*xB-fxB*xA) )/(xB-xA);			
	}
	
	/**	Returns the interpolated value (Y) as a linear interpolant.
	 * No checks preformed.
	 * @param xA first point: abscissa
	 * @param xB second point: abscissa
	 * @param fxA first point: ordinate
	 * @param fxB second point: ordinate
	 * 
	 * @return the Y value
	 */
	protected static double getValueQuick(double xA, double xB, double fxA, double fxB, double xP) {
		return ( (fxB-fxA)*xP + (fxA*xB-fxB*xA) )/(xB-xA);			
	}

	/**	Returns the linear interpolation of points (<b>x</b>, <b>y</b>) at points contained in vector <b>xp</b>
	 * as an array.
	 * @param x original data abcissas
	 * @param y original data ordinates
	 * @param xp points for which y is evaluated
	 * @return array with interpolated ordinates
	 */
	public static double[] getValue(double [] x, double []y, double[] xp) throws GaiaInvalidDataException{
		int n=x.length;
		double [] out=new double[xp.length];
		// j only moves forward, so both x and xp must be ascending.
		int j=1;

		boolean flag = true;
		// First check the range, then use the quick version without checks.
		
		for (int i=0; i<xp.length; i++){
			flag=true;
			if (xp[i] < x[0] || xp[i] > x[n-1])
				throw new GaiaInvalidDataException(ErrorMessageFormat.format("The parameter {0} is out of range [{1}, {2}]","xp = "+xp[i],x[0], x[n-1]));
			while (flag){
				if (xp[i] <= x[j] && xp[i] >= x[j-1]){
					out[i]=getValueQuick(x[j-1],x[j],y[j-1],y[j], xp[i]);
					flag=false;
				}
				else if (flag)
					j++;
				if (j >= n)
					flag=false;
			}
			
		}
		return out;
	}
	
	
	/**	Returns the linear interpolation of points (<b>x</b>, <b>y</b>) at points contained in vector <b>xp</b>.
	 * as GVectorNd.
	 * @param x original data abcissas
	 * @param y original data ordinates
	 * @param xp points for which y is evaluated
	 * @return array with interpolated ordinates
	 * @see #getValue(double[], double[], double[])
	 */
	public static GVectorNd getValue(GVectorNd x, GVectorNd y, GVectorNd xp) throws GaiaInvalidDataException{
		double[] out=LinearInterpolator.getValue(x.getArrayRef(), y.getArrayRef(), xp.getArrayRef());
		return new GVectorNd(out);
	}
	
	
	@Override
	public double getValue(double xp) throws  IllegalStateException, GaiaInvalidDataException {
		if (!existSample){
			throw new IllegalStateException("The sampled function has not been defined yet.");
		}
		// The else below binds to the inner if, so extrapolation runs only for an out-of-range xp
		// with extrapolation enabled. It needs at least two sample points.
		if (xp<x[0] || xp>x[size-1])
		if (extrapolateIfNeeded==false)
				throw new GaiaInvalidDataException(ErrorMessageFormat.format("The parameter {0} is out of range [{1}, {2}]","xp",x[0], x[size-1]));
		else{
			if (xp<x[0]){
				
				double mStart=(y[1]-y[0])/(x[1]-x[0]);
				return mStart*(xp-x[0])+y[0];
			}
			else if (xp>x[size-1]){
				
				double mEnd=(y[size-1]-y[size-2])/(x[size-1]-x[size-2]);
				return mEnd*(xp-x[size-2])+y[size-2];
			}
		}

		// Relies on x being sorted, which setSample ensures. An exact match returns its ordinate.
		int location = java.util.Arrays.binarySearch(x,xp);
		if(location >= 0)
			return y[location];
		
		// Insertion point is -(location+1); e.g. x={0,1,2}, xp=1.5 gives -3, then 2, the interval
		// [x[1], x[2]].
		location = -location;
		location--;
		return LinearInterpolator.getValue(x[location-1],x[location],y[location-1],y[location],xp);
	} 	

	
}
