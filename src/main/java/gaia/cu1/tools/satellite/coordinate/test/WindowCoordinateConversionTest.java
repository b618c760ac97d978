/*
 * Exercises WindowCoordinateConversion in three ways. testGetFiducialLine checks how each TDI gate
 * maps to an entry of the nominal fiducial-line table. testParamExceptions calls getFiducialLine,
 * getCcdNominalPosition and fromFovToWinCoord with out-of-range arguments and prints any
 * GaiaException message; nothing is asserted, so that test passes whether or not an exception is
 * thrown. A static block fills public tables of fiducial-line offsets for each gate slot. debug,
 * which has no @Test, logs every CCD's pixel-centre position in both FPRS and FOVRS together with
 * the step from the previous strip.
 */
package gaia.cu1.tools.satellite.coordinate.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.satellite.coordinate.WindowCoordinateConversion;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.Test;

/**
 * Test of conversion functions between different spatial reference systems.
 * 
 */
public class WindowCoordinateConversionTest {

	/**
	 * Thirteen slots: slot 0 is for no gate, and slots 1 to 12 are for gates 1 to 12. This layout
	 * matches the gate mapping tested in testGetFiducialLine.
	 */
	static public double[] CCD_CENTER_TO_FIDUCIAL_LINE_OFFSETS = new double[13];
	/**
	 * The same offsets in pixels, before scaling by SY_CCD_PIXELAREA_AL.
	 */
	static public double[] CCD_CENTER_TO_FIDUCIAL_LINE_PIXELOFFSETS = new double[13];

	static {
		// Slot 0 takes the last table entry, index 12, the same entry that getFiducialLine((byte)
		// 0) is expected to return.
		CCD_CENTER_TO_FIDUCIAL_LINE_PIXELOFFSETS[0] = BasicParam.Satellite.CCD_TDILINE_NOMINALFIDUCIAL[12]
				- WindowCoordinateConversion.KC_CCD_PIXELCENTER_AL;
		CCD_CENTER_TO_FIDUCIAL_LINE_OFFSETS[0] = CCD_CENTER_TO_FIDUCIAL_LINE_PIXELOFFSETS[0]
				* WindowCoordinateConversion.SY_CCD_PIXELAREA_AL;

		// gate runs from 0 to 11 and fills slot gate+1 from table entry gate, so gate g reads
		// entry g-1.
		for (byte gate = 0; gate < CCD_CENTER_TO_FIDUCIAL_LINE_OFFSETS.length - 1; gate++) {
			CCD_CENTER_TO_FIDUCIAL_LINE_PIXELOFFSETS[gate + 1] = BasicParam.Satellite.CCD_TDILINE_NOMINALFIDUCIAL[gate]
					- WindowCoordinateConversion.KC_CCD_PIXELCENTER_AL;
			CCD_CENTER_TO_FIDUCIAL_LINE_OFFSETS[gate + 1] = CCD_CENTER_TO_FIDUCIAL_LINE_PIXELOFFSETS[gate + 1]
					* WindowCoordinateConversion.SY_CCD_PIXELAREA_AL;
		}
	}

	@Test
	public void testFovRsConversions() throws GaiaException {
	}

	@Test
	public void testGetFiducialLine() throws GaiaException {
		double[] kFiducial = BasicParam.Satellite.CCD_TDILINE_NOMINALFIDUCIAL;
		double gateFiducial = WindowCoordinateConversion.getFiducialLine(
				(byte) 0);
		// Gate 0 must return entry 12 of the fiducial table.
		Assert.assertEquals(kFiducial[12], gateFiducial, 1.0e-13);

		// Gate g must return entry g-1, for gates 1 up to one less than the table length.
		for (byte gate = 1; gate < kFiducial.length; gate++) {
			Assert.assertEquals(kFiducial[gate - 1], WindowCoordinateConversion
					.getFiducialLine(gate), 1.0e-13);
		}
	}

	@Test
	public void testParamExceptions() {
		// The range runs from -1 to two past the last gate, so it covers invalid values on both
		// sides as well as every valid gate.
		for (byte gate = -1; gate <= BasicParam.Satellite.CCD_NUMBEROFTDIGATES + 1; gate++) {
			try {
				WindowCoordinateConversion.getFiducialLine(gate);
			} catch (GaiaException e) {
				System.out.println(e.getMessage());
			}
		}

		try {
			// Row 0 lies below the 1-based row numbering used throughout this file.
			WindowCoordinateConversion.getCcdNominalPosition((byte) 0,
					(byte) 1);
		} catch (GaiaException e) {
			System.out.println(e.getMessage());
		}

		try {
			// Row 8 and, below, strips 17 and -1 lie outside the rows 1–7 and strips 1–13 that
			// debug walks through.
			WindowCoordinateConversion.getCcdNominalPosition(
					(byte) 8,
					(byte) 1);
		} catch (GaiaException e) {
			System.out.println(e.getMessage());
		}

		try {
			WindowCoordinateConversion.getCcdNominalPosition((byte) 1,
					(byte) 17);
		} catch (GaiaException e) {
			System.out.println(e.getMessage());
		}
		try {
			WindowCoordinateConversion.getCcdNominalPosition((byte) 1,
					(byte) -1);
		} catch (GaiaException e) {
			System.out.println(e.getMessage());
		}

		// Strip 0 is tried on every row, because strips are numbered from 1.
		for (byte ccdRow = 1; ccdRow <= BasicParam.Satellite.CCD_NUMBER_AC; ccdRow++) {
			try {
				WindowCoordinateConversion.getCcdNominalPosition(ccdRow,
						(byte) 0);
			} catch (GaiaException e) {
				System.out.println(e.getMessage());
			}
		}

		// Strip 14 is one past the 13 strips named in debug.
		for (byte ccdRow = 1; ccdRow <= BasicParam.Satellite.CCD_NUMBER_AC; ccdRow++) {
			try {
				WindowCoordinateConversion
						.getCcdNominalPosition(
								ccdRow,
								(byte) 14);
			} catch (GaiaException e) {
				System.out.println(e.getMessage());
			}
		}

		try {
			// A field-angle pair of -1000 in both components is far outside any angle used in
			// CodeVProjectionTest.
			WindowCoordinateConversion.fromFovToWinCoord((byte) 0,
					new GVector2d(-1000.0, -1000.0));
		} catch (GaiaException e) {
			System.out.println(e.getMessage());
		}

	}

	@Test
	public void testWinCoordToFpRs() throws GaiaException {
	}

	/**
	 * Log the FPRS and FOVRS coordinates of the pixel centre of each CCD, per
	 * row, together with the difference to the previous CCD in the row.
	 * 
	 * @throws GaiaException
	 *             error if parameters are out of bounds
	 */
	public void debug() throws GaiaException {
		// A default-locale NumberFormat is cast to DecimalFormat; the pattern then prints an
		// explicit sign and eight decimals for both positive and negative values.
		DecimalFormat defaultDecimalFormat = (DecimalFormat) NumberFormat.getInstance();
		defaultDecimalFormat.applyPattern("+0.00000000;-0.00000000");
		byte noGate = 0;
		byte fov = 0;
		// Indexed by ccdStrip-1: strips 1–2 are labelled SM, 3–11 AF, 12 BP and 13 RP.
		String[] ccd = { "SM1", "SM2", "AF1", "AF2", "AF3", "AF4", "AF5",
				"AF6", "AF7", "AF8", "AF9", "BP ", "RP " };

		for (byte ccdRow = 1; ccdRow < 8; ccdRow++) {
			String fprsString = "\nFPRS (x,y), Row:" + ccdRow + "\n";
			String fovrsString = "\nFOVRS (zeta, eta), Row:" + ccdRow + "\n";
			// These stay null for strip 1, so the first line of each row prints only the unit and
			// no difference.
			GVector2d fprsOld = null;
			GVector2d fovrsOld = null;
			for (byte ccdStrip = 1; ccdStrip < 14; ccdStrip++) {
				// Gate 0 and UC_CCD_PIXELCENTER_AC place the point at the pixel centre across the
				// scan.
				GVector2d fprs = WindowCoordinateConversion.fromWinCoordToFpRs(fov,
						ccdRow, ccdStrip, noGate,
						WindowCoordinateConversion.UC_CCD_PIXELCENTER_AC);
				fprsString = fprsString + "  " + ccd[ccdStrip - 1] + ": ("
						+ defaultDecimalFormat.format(fprs.getX()) + ", "
						+ defaultDecimalFormat.format(fprs.getY()) + ") ";
				if (fprsOld != null) {
					// The difference from the previous strip gives the along-scan spacing between
					// neighbouring CCDs.
					fprsString = fprsString + GVector2d.sub(fprs, fprsOld).toString() + " [m]\n";
				} else {
					fprsString = fprsString + "[m]\n";
				}
				// Kept as the previous position for the next strip's difference.
				fprsOld = fprs.clone();

				GVector2d fovrs = WindowCoordinateConversion.fromWinCoordToFovRs(fov,
						ccdRow, ccdStrip, noGate,
						WindowCoordinateConversion.UC_CCD_PIXELCENTER_AC);
				// Y is printed before X, so the order matches the "(zeta, eta)" heading.
				fovrsString = fovrsString + "  " + ccd[ccdStrip - 1] + ": ("
						+ defaultDecimalFormat.format(fovrs.getY()) + ", "
						+ defaultDecimalFormat.format(fovrs.getX()) + ") ";
				if (fovrsOld != null) {
					fovrsString = fovrsString + GVector2d.sub(fovrs, fovrsOld).toString() + " [rad]\n";
				} else {
					fovrsString = fovrsString + "[rad]\n";
				}
				fovrsOld = fovrs.clone();
			}
			// Each row's FPRS and FOVRS text is logged as one message after all 13 strips have
			// been added.
			Logger.getLogger(this.getClass()).info(fprsString);
			Logger.getLogger(this.getClass()).info(fovrsString);
		}
	}

}
