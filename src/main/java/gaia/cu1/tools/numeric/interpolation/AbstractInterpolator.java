package gaia.cu1.tools.numeric.interpolation;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.algebra.GVectorNi;
import gaia.cu1.tools.numeric.sort.HeapSort;

/** Abstract class which implements the behavior of all interpolators than extends it
 */
public abstract class AbstractInterpolator implements Interpolator{
	
	/** The size of the sample */
	protected int size;	
	/** Tells if the sample has been provided */
	protected boolean existSample;
	/** Tells if the sample is ordered */
	protected boolean orderedSample;	
	/** The abscissas of the sample */
	protected double [] x;	
	/** The ordinates of the sample */
	protected double [] y;	
	/** The second derivatives of the sample */
	protected double [] ypp;	
	/**
	 * Off by default; each subclass decides what an out-of-range abscissa yields once this is
	 * enabled.
	 */
	protected boolean extrapolateIfNeeded=false;

	public void enableExtrapolation() {
		extrapolateIfNeeded=true;
	}

	public void disableExtrapolation() {
		extrapolateIfNeeded=false;
	}

	public boolean getSampleStatus(){
		return existSample;
	}

	public boolean getOrderStatus(){
		return orderedSample;
	}
	
	/** Sets the sample table from a 2D array-like
	 * @param table 2D array-like structure: first column is the abscissa (x) and the second
	 * column is the ordinate (y)*/
	public void setSample(double [][] table){

		// Each row needs at least two columns, and extra columns are ignored. An empty table
		// leaves size 0 but still marks the sample as present.
		size=table.length;
		x=new double[size];
		y=new double[size];
		orderedSample=true; // we assume it is ordered by default
		for (int i=0; i<size; i++){
			x[i]=table[i][0];
			y[i]=table[i][1];
			// Equal neighbouring abscissas keep the flag set; only a strict decrease triggers
			// sorting.
			if (i>0){
				if (x[i]<x[i-1])
					orderedSample=false;
			}
		}
		existSample=true;

		if (!orderedSample)
			sortSample();
	}

	/** Sets the input sample for future interpolations using two vector-like structures (GVectorNd): x (abscissas) 
	 * and y (ordinates)
	 * @param x abscissas
	 * @param y ordinates 
	 */
	public void setSample(GVectorNd x, GVectorNd y){
		// Size follows x, so y must hold at least as many values.
		size=x.dimensionality();
		this.x=x.toArray();
		this.y=y.toArray();
		orderedSample=true;
		for (int i=1; i<size; i++){
			if (this.x[i]<this.x[i-1])
				orderedSample=false;
		}
		existSample=true;
		if (!orderedSample)
			sortSample();
	}

	/** Sets the input sample for future interpolations using a GaiaTable*/
	public void setSample(GaiaTable gt, String xColumnName, String yColumnName) throws GaiaDataAccessException{
		size=gt.getNumRows();
		GVectorNd xAux=new GVectorNd(size);
		GVectorNd yAux=new GVectorNd(size);
		orderedSample=true;
		int i=0;
		while (gt.next()){
			xAux.set(i, gt.getDouble(xColumnName));
			yAux.set(i, gt.getDouble(yColumnName));
			if (i>0){
				if (xAux.get(i)<xAux.get(i-1))
					orderedSample=false;
			}
			i++;
		}
		// The caller's table is closed here, after all its rows have been read.
		gt.close();
		setSample(xAux,yAux);
	}
	

	/** Sorts the input table given by x knots */
	protected void sortSample(){
		// x and y are copied first because both are overwritten from these copies below.
		// iperm.get(i) is read as the original index of the i-th smallest abscissa.
		GVectorNi iperm=new GVectorNi(size,0,1);
		double [] yaux=new double[size];
		System.arraycopy(y, 0, yaux, 0, size);
		double [] xaux=new double[size];
		System.arraycopy(x, 0, xaux, 0, size);
		HeapSort sorter=new HeapSort();
		sorter.doSorting(new GVectorNd(x), iperm);
		for (int i=0; i<size; i++){
			x[i]=xaux[iperm.get(i)];
			y[i]=yaux[iperm.get(i)];
		}	
		orderedSample=true;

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

	/** Returns the interpolated value at the given abscissa */
	public abstract double getValue(double xp) throws GaiaInvalidDataException;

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
	 * Returns the internal array, not a copy; changing it alters the sample without re-sorting.
	 */
	public double[] getX() {
		return x;
	}

	public double[] getY() {
		return y;
	}

}
