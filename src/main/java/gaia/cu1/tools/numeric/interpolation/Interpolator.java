package gaia.cu1.tools.numeric.interpolation;

import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.function.Function1d;

/** The interface {@link Interpolator} defines a single dimension interpolator
 */
public interface Interpolator extends Function1d {
	
	/**
	 * When enabled, an out-of-range abscissa yields an extrapolated value instead of
	 * GaiaInvalidDataException.
	 */
	public void enableExtrapolation() ;
	
	public void disableExtrapolation() ;
	
	/** Sets the input sample for future interpolations using two vector-like structures (GVectorNd): x (knots) 
	 * and y (ordinates)
	 * @param x knots
	 * @param y ordinates 
	 */
	public void setSample(GVectorNd x, GVectorNd y);
	
	/**
	 * Returns the interpolated value  (Y)
	 * @param x abscissa
	 * @return the Y value
	 * @throws GaiaInvalidDataException 
	 */
	public double getValue(double x) throws GaiaInvalidDataException;
	
	
	/**
	 * Throws nothing; a position where getValue fails is set to NaN.
	 */
	public GVectorNd getValues(GVectorNd x);
	

}
