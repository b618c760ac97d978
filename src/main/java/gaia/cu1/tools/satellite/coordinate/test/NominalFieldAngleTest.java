/*
 * For every CCD row and every SM and AF strip, converts one window coordinate to field angles with
 * WindowCoordinateConversion.fromWinCoordToFovRs. It then requires that result to match eta_0 and
 * zeta_0 from the EtaZetaZero instance supplied by GaiaFactory. All checks use FOV index 0, AC
 * gate 0 and a fixed column mu near the middle of the CCD, and the allowed difference is half a
 * microarcsecond.
 */
package gaia.cu1.tools.satellite.coordinate.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.satellite.coordinate.WindowCoordinateConversion;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZero;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test that zeta_0 and eta_0 are consistent when computed directly and via
 * the coordinate transformations.
 */
public class NominalFieldAngleTest extends GaiaJunit4TestCase {

	/** class logger */
	private static final Logger logger = LoggerFactory
			.getLogger(NominalFieldAngleTest.class);

	@Test
	public void testValidateNominalFieldAngles() throws Exception {
		// Half a microarcsecond converted to radians, because both angle sources return radians.
		double tolerance = 0.5d * BasicParam.Nature.MICROARCSECOND_RADIAN;
		byte fov = (byte) 0;
		byte acGate = (byte) 0;
		// The floor of the AC zero point plus half the column span gives a whole column number in
		// the middle of the light-sensitive area; the same mu is passed to both calculations.
		double mu = Math.floor(BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AC_ZEROPOINT +
							(BasicParam.Satellite.CCD_NUMBEROFCOLUMNS - 1) / 2.0);

		// Rows start at 1 and include CCD_NUMBER_AC itself.
		for (byte ccdRow = 1; ccdRow <= BasicParam.Satellite.CCD_NUMBER_AC; ccdRow++) {
			logger.debug("Checking SM strips");
			for (byte smCcdStrip = 1; smCcdStrip <= BasicParam.Satellite.SM.CCD_NUMBER_AL; smCcdStrip++) {
				logger.debug("SM strip = " + smCcdStrip);
								calcEtaZeta(tolerance, fov, ccdRow, smCcdStrip,
										acGate, mu);
				
			}
			// AF strip counts can differ per row, so the array is indexed by ccdRow-1 to turn the
			// 1-based row into a 0-based index.
			for (byte afCcdStrip = 1; afCcdStrip <= BasicParam.Satellite.AF.CCD_NUMBER_AL[ccdRow-1]; afCcdStrip++) {
				logger.debug("Checking AF strips");
				// Strip numbers run on after the SM strips, so AF strip 1 becomes SM.CCD_NUMBER_AL
				// + 1.
				byte absCcdStrip = (byte) (afCcdStrip + BasicParam.Satellite.SM.CCD_NUMBER_AL);
				logger.debug("AF strip = " + absCcdStrip);
				calcEtaZeta(tolerance, fov, ccdRow, absCcdStrip,
						acGate, mu);
			}
		}

	}

	private void calcEtaZeta(double tolerance, byte fov, byte ccdRow,
			byte ccdStrip, byte acGate, double mu) throws GaiaException {
		// calculate eta and zeta from the window coordinates
		GVector2d wcvalues = WindowCoordinateConversion
				.fromWinCoordToFovRs(fov, ccdRow, ccdStrip, acGate, mu);
		logger.debug("computed etaValue:" + wcvalues.getX());
		logger.debug("computed zetaValue:" + wcvalues.getY());

		// calculate eta_0 and zeta_0

		EtaZetaZero etaZetaZero = createEtaZetaZero();
		// Gate 0 is passed here as a literal, and it has the same value as the acGate given to the
		// conversion.
		double expEtaValue = etaZetaZero.getEta0(ccdRow,
				ccdStrip, (byte) 0);
		// The byte fov selects the FOV constant by ordinal, so 0 gives the first declared
		// constant.
		double expZetaValue = etaZetaZero.getZeta0(FOV.values()[fov], ccdRow,
				ccdStrip, mu);
		logger.debug("expected etaValue:" + expEtaValue);
		logger.debug("expected zetaValue:" + expZetaValue);

		logger.debug("diff eta computed-expected = "
				+ (wcvalues.getX() - expEtaValue));
		logger.debug("diff zeta computed-expected = "
				+ (wcvalues.getY() - expZetaValue));

		// check etaValue
		Assert.assertEquals(expEtaValue, wcvalues.getX(), tolerance);

		// check zetaValue
		Assert.assertEquals(expZetaValue, wcvalues.getY(), tolerance);
	}

	/**
	 * Called once per checked strip, so each comparison gets the instance GaiaFactory returns at
	 * that moment.
	 */
	private EtaZetaZero createEtaZetaZero() throws GaiaException {
		return GaiaFactory.getEtaZetaZero();
	}

}
