package gaia.cu1.tools.numeric.interpolation;

import gaia.cu1.mdb.cu1.basictypes.dm.SplineSolution;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.SplineSolutionImpl;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.leastsquares.HouseholderLeastSquares;
import gaia.cu1.tools.numeric.leastsquares.HouseholderMergerImpl;

/**
 * Least-squares spline fit: the sample is fitted rather than passed through exactly, with one
 * unknown per basis coefficient from SplineGenerator.
 */
public class HouseholderSpline implements Interpolator{

	protected HouseholderLeastSquares ls;

	protected SplineGenerator spline;

	/**
	 * Solving is deferred until the first evaluation or extraction. Any new sample clears this
	 * flag.
	 */
	private boolean isSolved=false;

	/**
	 * Range sentinels. Each setSample only widens [xLow, xHigh] and never resets it, so the
	 * accepted range covers every sample given so far.
	 */
	private double xLow=Double.MAX_VALUE;

	private double xHigh=-Double.MAX_VALUE;

	protected boolean extrapolateIfNeeded=false;

	public void enableExtrapolation() {
		extrapolateIfNeeded=true;
	}

	public void disableExtrapolation() {
		extrapolateIfNeeded=false;
	}

	/** Constructor
	 * @param nObsMax Max number of observations
	 * @param xKnots knots
	 * @param splineOrder order of spline
	 */
	public HouseholderSpline(int nObsMax, double [] xKnots, int splineOrder){
		// Must equal the coefficient count of SplineGenerator.getSplineCoef; e.g. order 3 with 5
		// knots gives 9 unknowns.
		int nPar=splineOrder+1+xKnots.length;
		spline=new SplineGenerator(xKnots, splineOrder);
		ls=new HouseholderLeastSquares(nObsMax, nPar);
	}

	public HouseholderSpline(SplineSolution s){		
		spline=new SplineGenerator(s.getXKnots(), s.getSplineOrder());
		ls=new HouseholderMergerImpl(1000, s.getLsqSolution());
		// A restored solution takes its valid range from the smallest and largest knot, not from
		// observed abscissas.
		double [] limits=minmax(s.getXKnots());
		xLow=limits[0];
		xHigh=limits[1];
	}

	public double getXLow() {
		return xLow;
	}

	public double getXHigh() {
		return xHigh;
	}

	//////////////////////////////////////////////////
	////////////// Aux //////////////////
	//////////////////////////////////////////////////
	private final static double [] minmax(double []a){
		// An empty array returns the sentinels unchanged, which getValue then treats as an
		// undefined function.
		double [] out=new double[]{Double.MAX_VALUE,-Double.MAX_VALUE};
		for (double element:a){
			out[0]=element<out[0]?element:out[0];
			out[1]=element>out[1]?element:out[1];
		}
		return out;
	}

	//////////////////////////////////////////////////
	/////////////// EXTRACT/TALK TO CU1SPLINESOLUTION
	//////////////////////////////////////////////////	

	public SplineSolution extractSolution(){
		if (!isSolved){
			ls.solve();
			isSolved=true;
		}		
		SplineSolution ss=new SplineSolutionImpl();
		ss.setXKnots(spline.getXKnots());
		ss.setSplineOrder(spline.getOrder());
		ss.setLsqSolution(ls.exportSolution());
		return ss;
	}


	//////////////////////////////////////////////////
	/////////////// DATAIN
	//////////////////////////////////////////////////

	public void setSample(GVectorNd x, GVectorNd y) {
		// Earlier observations are discarded, but the range bounds are kept.
		ls.reinit();
		for (int i=0; i<x.dimensionality(); ++i){
			double xValue=x.get(i);
			xLow=xValue<xLow?xValue:xLow;
			xHigh=xValue>xHigh?xValue:xHigh;
			double coeff[]=spline.getSplineCoef(x.get(i), 0);
			ls.inputObs(coeff, y.get(i));
		}
		isSolved=false;
	}

	public void setSample(GVectorNd x, GVectorNd y,GVectorNd e) {
		ls.reinit();
		for (int i=0; i<x.dimensionality(); ++i){
			double xValue=x.get(i);
			xLow=xValue<xLow?xValue:xLow;
			xHigh=xValue>xHigh?xValue:xHigh;
			double coeff[]=spline.getSplineCoef(x.get(i), 0);
			ls.inputObs(coeff, y.get(i),e.get(i));
		}
		isSolved=false;
	}

	/**	Provides a value at specified abscissa. Note that an unchecked exception is thrown instead
	 * of the checked one of the corresponding Interpolator.getValue. Useful for wrapping interpolators inside
	 * e.g. anonymous {@link Function1d} classes.
	 * @param x position of wanted value 
	 * @return the interpolated value at x
	 * @see Interpolator#getValue(double)
	 */
	public double valueAt(double x){
		try {
			return getValue(x);
		} catch (GaiaInvalidDataException e) {
			throw new GaiaFailure("Exception thrown when evaluating the function at "+Double.toString(x),e);
		}
	}

	@Override
	/**	Provides the interpolated value at specified abscissa.
	 * @param xp position of wanted value 
	 * @return the interpolated value at xp
	 * @throws GaiaInvalidDataException if xp is out of range and extrapolation is disabled
	 * @see Interpolator#getValue(double)
	 */

	public double getValue(double xp) throws GaiaInvalidDataException {
		// xLow still at its sentinel means neither a sample nor a stored solution with knots was
		// given.
		if (xLow==Double.MAX_VALUE || xHigh==Double.MIN_VALUE)
			throw new IllegalStateException("The sampled function has not been defined yet.");
		// Extrapolation only affects this method; getValueWithError always enforces the range.
		if (extrapolateIfNeeded==false){
			if (xp<xLow || xp>xHigh)
				throw new GaiaInvalidDataException(ErrorMessageFormat.format("The parameter {0} is out of range [{1}, {2}]","xp",xLow, xHigh));
		}		
		return getY(xp);	
	}

	/**
	 * Returns the interpolated value (Y) together with its error
	 * @param xp abscissa
	 * @return the Y value and its error
	 */
	public double [] getValueWithError(double xp) throws GaiaInvalidDataException {
		if (xLow==Double.MAX_VALUE || xHigh==Double.MIN_VALUE)
			throw new IllegalStateException("The sampled function has not been defined yet.");
		if (xp<xLow || xp>xHigh)
			throw new GaiaInvalidDataException(ErrorMessageFormat.format("The parameter {0} is out of range [{1}, {2}]","xp",xLow, xHigh));
		if (!isSolved){
			ls.solve();
			isSolved=true;
		}		
		double [] params=spline.getSplineCoef(xp, 0);
		double [] solution=new double[2];
		ls.applySolution(params, solution);
		return solution;	
	}

	public GVectorNd getValues(GVectorNd x) {
		GVectorNd out=new GVectorNd(x.dimensionality());
		for (int i=0; i<x.dimensionality(); ++i){
			try {
				out.set(i, getValue(x.get(i)));
			} catch (GaiaInvalidDataException e) {
				// the value at this position is marked as not available
				out.set(i, Double.NaN);
			}
		}
		return out;
	}


	/**
	 * Returns the interpolated value  (Y)
	 * @param x abscissa
	 * @return the Y value
	 */
	private double getY(double x) {
		// No range or sample check here, so the public getYp, getYpp and getYn evaluate at any x.
		return interpolation(x,0);
	}

	/**
	 * Returns the interpolated value of 1st derivative (Y')
	 * @param x abscissa
	 * @return the Y' value
	 */
	public double getYp(double x) {
		return interpolation(x,1);
	}

	/**
	 * Returns the interpolated value of 2nd derivative (Y'')
	 * @param x abscissa
	 * @return the Y'' value
	 */
	public double getYpp(double x) {
		return interpolation(x,2);
	}



	/**
	 * Returns the interpolated value of n derivative of the spline.
	 * @param x abscissa
	 * @param n order of the derivative
	 * @return the nth derivative value
	 */	
	public double getYn(double x, int n) {
		return interpolation(x,n);
	}

	/**
	 * Returns the interpolated value of the spline or one of its derivatives.
	 * @param x the wanted coordinate
	 * @param order 0: value; 1: first derivative; 2: second derivative...
	 * @return the interpolated value
	 */
	private double interpolation(double x, int order) {
		if (!isSolved){
			ls.solve();
			isSolved=true;
		}		
		double [] params=spline.getSplineCoef(x, order);
		return ls.applySolution(params);
	}
}
