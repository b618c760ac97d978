package gaia.cu1.tools.satellite.attitude;

public abstract class AbstractUncertaintiesCorrelations {

	/**
	 * The order of the dimensions of the attitude variances array <code>sigma2</code> are, in this order:
	 * <ul>
	 *   <li>type of uncertainty (statistical or modeling)</li>
	 *   <li>attitude component</li>
	 * </ul>
	 */
	protected double[][] sigma2 = new double[UncertaintiesCorrelations.UncertaintyType.values().length][UncertaintiesCorrelations.AttitudeComponent.values().length];
	
	/**
	 * Correlation coefficients between attitude components.
	 * The field is implemented as an array with three entries:
	 * <ol>
	 *   <li>C(AL,ACP)</li>
	 *   <li>C(AL,ACF)</li>
	 *   <li>C(ACP,ACF)</li>
	 * </ol>
	 */
	protected double[] corrCoeffs = new double[3];

	
	/**
	 * Column indices 0, 1, 2 follow the declaration order AL, ACP, ACF of AttitudeComponent, so
	 * reordering that enum changes which argument lands in which slot.
	 */
	public void setSigma2(UncertaintiesCorrelations.UncertaintyType type, double sigma2al, double sigm2acp, double sigm2acf) {
		sigma2[type.ordinal()][0] = sigma2al;
		sigma2[type.ordinal()][1] = sigm2acp;
		sigma2[type.ordinal()][2] = sigm2acf;
	}

	/**
	 * Set the correlation coefficients between components, defined as
	 * <p><blockquote>
	 *   <code>cAlAcp = sigma<sub>AL, ACP</sub><sup>2</sup> / (sigma<sub>AL</sub> * sigma<sub>ACP</sub>)</code>.
	 * </blockquote><p>
	 * Its absolute value must be lower than unity.
	 */
	public void setCorrCoeffs(double cAlAcp, double cAlAcf, double cAcpAcf) {
		// Slots 0, 1, 2 must match the indices returned by getIndex in UncertaintiesCorrelations:
		// (AL,ACP), (AL,ACF), (ACP,ACF).
		corrCoeffs[0] = cAlAcp;
		corrCoeffs[1] = cAlAcf;
		corrCoeffs[2] = cAcpAcf;		
	}
	
}
