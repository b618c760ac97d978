package gaia.cu1.tools.satellite.attitude;

import gaia.cu1.tools.satellite.definitions.FOV;

public class UncertaintiesCorrelations extends AbstractUncertaintiesCorrelations {

	/**
	 * Components of an Astrometric Line.
	 */
	public enum AttitudeComponent {
		AL, ACP, ACF;
		
		public static AttitudeComponent componentForFov(FOV fov) {
			// The preceding telescope maps to ACP and every other FOV to ACF.
			return fov.isPrecedingTelescope() ? ACP : ACF;
		}
	}

	/**
	 * Stat/model uncertainty types.
	 */
	public enum UncertaintyType {
		STAT, MODEL
	}
	
	/**
	 * NaN marks every variance and coefficient as unset; true starts them all at zero instead.
	 */
	public UncertaintiesCorrelations(boolean withZeroSigmaCorr) {
		double val = withZeroSigmaCorr ? 0.0 : Double.NaN;
		for (int i=0; i<sigma2.length; i++) {
			for (int j=0; j<sigma2[i].length; j++) {
				sigma2[i][j] = val;
			}
		}
		for (int i=0; i<corrCoeffs.length; i++) {
			corrCoeffs[i] = val;
		}
	}

	/**
	 * Storage is indexed by type first, then component.
	 */
	public double getSigma2(AttitudeComponent comp, UncertaintyType type) {
		return sigma2[type.ordinal()][comp.ordinal()];
	}

	public void setSigma2(AttitudeComponent comp, UncertaintyType type, double val) {
		sigma2[type.ordinal()][comp.ordinal()] = val;
	}

	/**
	 * Get the correlation coefficients between components, defined as
	 * <p><blockquote>
	 *   <code>cAlAcp = sigma<sub>AL, ACP</sub><sup>2</sup> / (sigma<sub>AL</sub> * sigma<sub>ACP</sub>)</code>.
	 * </blockquote><p>
	 * 
	 * @param first First index
	 * @param second Second index
	 * @return Correlation coefficient for a componenet pair
	 */
	public double getCorrelationCoeff(AttitudeComponent first, AttitudeComponent second) {
		// The diagonal is always 1 and is not stored.
		if (first == second) {
			return 1.0;
		} else {
			return corrCoeffs[getIndex(first, second)]; 
		}
	}
	
	/**
	 * Set the correlation coefficient between components, defined as
	 * <p><blockquote>
	 *   <code>cAlAcp = sigma<sub>AL, ACP</sub><sup>2</sup> / (sigma<sub>AL</sub> * sigma<sub>ACP</sub>)</code>.
	 * </blockquote><p>
	 * The absolute value must be lower than unity.
	 * 
	 * @param first First index
	 * @param second Second index
	 * @param val Correlation coefficient to set
	 */
	public void setCorrelationCoeff(AttitudeComponent first, AttitudeComponent second, double val) {
		corrCoeffs[getIndex(first, second)] = val;
	}
	
	private int getIndex(AttitudeComponent first, AttitudeComponent second) {
		// Ordering by ordinal makes (ACP, AL) give the same slot as (AL, ACP).
		AttitudeComponent c1 = AttitudeComponent.values()[Math.min(first.ordinal(), second.ordinal())];
		AttitudeComponent c2 = AttitudeComponent.values()[Math.max(first.ordinal(), second.ordinal())];
		// AL with ACP gives 0, AL with any other second gives 1, any other first component gives
		// 2.
		return c1 == AttitudeComponent.AL ? (c2 == AttitudeComponent.ACP ? 0 : 1) : 2;
	}

}
