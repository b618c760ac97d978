package gaia.cu1.tools.numeric.interpolation;

/** Generates the spline basis coefficients for a given set of knots and order.
 */
public class SplineGenerator {
	/**
	 * Kept by reference. Knots are assumed ascending.
	 */
	protected double [] xKnots;
	protected int order;
	
	public SplineGenerator(double [] xKnots, int order){
		this.xKnots=xKnots;
		this.order=order;
	}
	
	public int getOrder()
	{
	 return order;
	}
	
	public double [] getXKnots(){
		return xKnots;
	}
	
	/**
	 * Returns a set of 'clipped' basis functions splines, as needed to compute or evaluate
	 * the primary interpolation basis function at the obscissum. Such basis functions
	 * are non-zero only in this neighbourhood (knot-roi). The calling method must ensure, the
	 * obscissum is within the knot-roi.
	 * 
	 * @param x obscissum
	 * @param id order of the derivative (0 for the value)
	 * @return a new array with all a_i parameters
	 */
	public double [] getSplineCoef(double x, int id) {
		double rri=1,ri;
		double t1,t,t0;
		int nKnots=xKnots.length;
		// io starts half the knot count below zero and rises by one per knot below x; e.g. 5 knots
		// give io=-3 and l=3, and x above two knots gives io=-1.
		int io=-((nKnots+1) / 2);			// Associated array index
		int l = -io;

		// Locate the knot interval containing the
		// observation [x].  In that case the spline is
		// non-zero and the index of the spline
		// is moved accordingly.
		t0=x;
		for(int knotIndex=0;knotIndex<nKnots;knotIndex++) {
			if(t0 > xKnots[knotIndex])
				io++;
			else
				break;
		}

		// Evaluate the spline at the observation
		int k = 0;
		int coeIndex,j;
		// Must match the nPar used by HouseholderSpline.
		int nPar=order+1+nKnots;
		double coeff[]=new double[nPar];
		for ( int i = 0; i < nPar; i++ ) {
			coeff[i] = 0.0;
		}

		// Spline powers depend on relation between order and [id].
		// Derivative reduces power by 1, increases coefficient.
		// t is always the baseline spline value. For derivatives,
		// Coeff = prodk_(k+1), where k runs from 0 to id-1.
		t = 1.0;
		k = l + id;
		// Polynomial part: the term x^(coeIndex+id) differentiated id times; e.g. id=1, coeIndex=2
		// gives rri=3 and 3*x^2. Entries shift by id, so lower powers stay zero.
		for ( coeIndex = 0; coeIndex <= order-id; coeIndex++ ) {
			k++;
			rri = 1.0;
			if ( id > 0 ) {
				ri = coeIndex;
				for ( j = 0; j < id ; j++ ) {
					ri++;
					rri *= ri;
				}
				coeff[k-1] = t*rri;
			} else {
				coeff[k-1] = t;
			}
			t *= t0;
		}

		// For base functions outside the knot interval containing x,
		// fix the powers depending on where we are. Remember, spline powers need
		// be reduced to 0 at the next knot.
		if ( io < 0 ) {
			k = l + 1;
			for ( coeIndex = -1; coeIndex >= io; coeIndex-- ) {
				k--;
				// Spline still nonzero?
				if ((coeIndex + l) >= 0 && (coeIndex + l) < nKnots ) {
					// We're beyond the interval so reduce the spline power to zero between knots.
					t1 = t0 - xKnots[coeIndex+l];
					t=1.0;
					for ( j = 1; j <= order-id; j++) {
						t *= t1;
					}
					// So multiply it by right function
					if ( id > 0 ) {
						// rri still holds order!/(order-id)! from the last polynomial term, the
						// factor from differentiating (x-knot)^order id times.
						t *= rri;
					}
					coeff[k-1] = t;
				}
			}
		} else if ( io > 0 )
			for ( coeIndex = 0; coeIndex < io; coeIndex++ ) {
				k++;
				// Spline still nonzero?
				if ((coeIndex + l) >= 0 && (coeIndex + l) < nKnots ) {
					t1 = t0 - xKnots[coeIndex+l];
					t=1.0;
					for ( j = 1; j <= order-id; j++) {
						t *= t1;
					}
					// So multiply it by right function
					if ( id > 0 ) {
						t *= rri;
					}
					coeff[k-1] = t;
				}
			}
		return coeff;
	}
	
}
