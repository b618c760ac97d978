package gaia.cu1.tools.dmutils.dm1200.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.tools.dmutils.raw.AstroObservationDmUtils;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.Params;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.sws.SwsDataServer;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.AfSamplesParser;
import gaia.cu1.tools.satellite.telemetry.GClass;
import gaia.cu1.tools.satellite.telemetry.GMag;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.satellite.telemetry.WindowTruncation;

/**
 * Per-CCD arrays are indexed 0 = SM, 1..9 = AF strips, so the AF methods add 1 to afIndex.
 * ccdAcqFlags bits: 0 complex CI, 1 CI last half, 2 non-nominal gate, 3 AOCS update, 4 missing
 * sample, 5 CCD edge, 6 wide, 7 missing window. transitAcqFlags bits: 0 RP truncated, 1 BP
 * truncated, 2 RP missing, 3 BP missing, 4 intra-field conflict, 5 AF truncated, 6 2D, 7..8 XP
 * offset, 14 and 15 validation. Gates bits: 0..3 gate number, 4 gate release, 5 multiple gate.
 */
public class AstroObservationDmUtilsImpl extends
		BaseObservationDmUtilsImpl<AstroObservation> implements
		AstroObservationDmUtils {
	
	/********************************************************************
	 * PRIVATE STATIC CONSTANTS & VARIABLES
	 ********************************************************************/

	/** No centering value */
	private static final byte NO_CENTERING = 0;
	/** Relative to the first outputted line, line where AOCS update happened. */
	private static final byte AOCS_AFFECTED_LINE = 31;
	/**
	 * Relative to the bias of 4, amount of centring window shifted. Range
	 * -4..3 (0 < AOCS_LEVEL < 7)
	 */
	private static final byte AOCS_LEVEL = -32;
	/** Coordinate offset added to the AL window coordinate when converting to OBMT */
	private static final long SM_AF_AL_COORD_OFFSET = 16384L;

	/********************************************************************
	 * STATIC METHODS
	 ********************************************************************/

	/**
	 * Returns the central gate number of this AF window.
	 * 
	 * @param gatesFlags
	 * @return byte
	 */
	public static byte getAfCentralSampleGateNumber(byte gatesFlags) {
		// The low 4 bits hold the gate number, 0..15.
		final byte GATE_NUM_MASK = 15;
		return (byte) (gatesFlags & GATE_NUM_MASK);
	}

	/**
	 * Returns the number of permanent gate configuration for AF windows, range
	 * 1..4 (correspond to 12, 24, 52 or 104 lines). The actual permanent gating
	 * can be up to 8 gates and is defined in the SUM of permanent gating
	 * parameters datablock itself together with a non-zero multiple flag.
	 * 
	 * @param gatesFlags
	 * @return permanent gate configuration
	 */
	public static byte getPermanentGateConfiguration(byte gatesFlags) {
		// This is the same low-nibble mask as the central gate number.
		final byte GATE_NUM_MASK = 15;
		return (byte) (gatesFlags & GATE_NUM_MASK);
	}

	/**
	 * Returns XP offset, up to 3 TDIs, range 0..2 (0 CCD edge, 1 CGD edge, 2 AC
	 * pixel centring, 3 auxiliary information not used now)
	 * 
	 * @param acqFlags
	 * @return byte
	 */
	public static byte getXpOffset(short acqFlags) {
		// 384 is 0x180, bits 7 and 8. The shift by 7 gives 0..3. Example: 0x100 gives 2.
		final short XP_MASK = 384;
		final short XP_OFFSET = 7;
		return (byte) ((acqFlags & XP_MASK) >> XP_OFFSET);
	}

	/**
	 * Returns true if one of the 8 outputted AL lines was affected by an AOCS
	 * update.
	 * 
	 * @param ccdAcqFlag
	 * @return true/false
	 */
	public static boolean hasAfAocsUpdate(byte ccdAcqFlag) {
		final byte AOCS_UPDATE_FLAG = (1 << 3);
		return checkBitMask(ccdAcqFlag, AOCS_UPDATE_FLAG);
	}

	/**
	 * Returns true if there was a charge injection in the last half of the
	 * transit.
	 * 
	 * @param ccdAcqFlag
	 * @return boolean
	 */
	public static boolean hasAfChargeInjectionLastHalf(byte ccdAcqFlag) {
		final byte CI_LAST_FLAG = (1 << 1);
		return checkBitMask(ccdAcqFlag, CI_LAST_FLAG);
	}

	/**
	 * Returns true if complex charge injection pattern affected this window.
	 * 
	 * @param ccdAcqFlag
	 * @return boolean
	 */
	public static boolean hasAfComplexChargeInjection(byte ccdAcqFlag) {
		final byte COMPLEX_CI_FLAG = (1 << 0);
		return checkBitMask(ccdAcqFlag, COMPLEX_CI_FLAG);
	}

	/**
	 * Returns true if multiple gate pattern had been used in this window.
	 * 
	 * @param gatesFlags
	 * @return boolean
	 */
	public static boolean hasAfMultipleGate(byte gatesFlags) {
		final byte MULTIPLE_GATE_FLAG = (1 << 5);
		return checkBitMask(gatesFlags, MULTIPLE_GATE_FLAG);
	}

	/**
	 * Returns true if the AF window contained a non-nominal gate number
	 * (different from 9, not counting single gates untill the first nominal
	 * gate).
	 * 
	 * @param ccdAcqFlag
	 * @return boolean
	 */
	public static boolean hasAfNonNominalGate(byte ccdAcqFlag) {
		final byte NON_NOMINAL_GATE_FLAG = (1 << 2);
		return checkBitMask(ccdAcqFlag, NON_NOMINAL_GATE_FLAG);
	}

	/**
	 * Returns true if charge injection occured inside the window.
	 * 
	 * @param distToLastCi
	 * @param ciLastHalf
	 * @return true/false
	 */
	public static boolean hasCiInsideWindow(short distToLastCi, boolean ciLastHalf) {
		final short NO_CI_MASK = (short)0x8000;
		// 0x8000 (Short.MIN_VALUE) means "no charge injection". It is negative, so it must be
		// tested before the "<= 0" branch or it would read as an injection inside the window.
		if (distToLastCi == NO_CI_MASK) {
			return false;
		} else if (distToLastCi <= 0) {
			return true;
		} else if (distToLastCi > 0 && ciLastHalf) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true when there are missing samples
	 * 
	 * @param ccdAcqFlag
	 * @return true/false
	 */
	public static boolean hasMissingSamples(byte ccdAcqFlag) {
		final byte MISSING_SAMPLE_FLAG = (1 << 4);
		return checkBitMask(ccdAcqFlag, MISSING_SAMPLE_FLAG);
	}

	/**
	 * Returns true when there is no distance to the last charge injection
	 * 
	 * @param distToLastCi
	 * @return boolean
	 */
	public static boolean hasNoDistToLastCi(short distToLastCi) {
		final short NO_CI_MASK = (short)0x8000;
		if (distToLastCi == NO_CI_MASK) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true when there AF windows are truncated.
	 * 
	 * @param acqFlags
	 * @return true/false
	 */
	public static boolean isAfTruncated(short acqFlags) {
		final short AF_TRUNCATION_MASK = (1 << 5);
		return checkBitMask(acqFlags, AF_TRUNCATION_MASK);
	}

	/**
	 * Returns true when there are 2D AF windows on the transit.
	 * 
	 * @param acqFlags
	 * @return boolean
	 */
	public static boolean isAfWindow2D(short acqFlags) {
		final short WINDOW_2D_MASK = (1 << 6);
		return checkBitMask(acqFlags, WINDOW_2D_MASK);
	}

	/**
	 * Returns true when one or more of the 2 AF windows started or ended at the
	 * edges of the CCD or CGDs.
	 * 
	 * @param ccdAcqFlag
	 * @return boolean
	 */
	public static boolean isAtCcdEdgeWindow(byte ccdAcqFlag) {
		final byte WINDOW_EDGE_FLAG = (1 << 5);
		return checkBitMask(ccdAcqFlag, WINDOW_EDGE_FLAG);
	}

	/**
	 * Returns true when one or more of the 4 BP windows has no contribution to
	 * the VO data.
	 * 
	 * @param acqFlags
	 * @return boolean
	 */
	public static boolean isBpWindowMissing(short acqFlags) {
		final short BP_MISSING_MASK = (1 << 3);
		return checkBitMask(acqFlags, BP_MISSING_MASK);
	}

	/**
	 * Returns true when one or more of the 4 BP windows are truncated.
	 * 
	 * @param acqFlags
	 * @return boolean
	 */
	public static boolean isBpWindowTruncated(short acqFlags) {
		final short BP_TRUNCATED_MASK = (1 << 1);
		return checkBitMask(acqFlags, BP_TRUNCATED_MASK);
	}

	/**
	 * Returns true when one or more gate was released after the delivery of the
	 * center of sample
	 * 
	 * @param gatesFlags
	 * @return boolean
	 */
	public static boolean isGateReleaseAffectedWindow(byte gatesFlags) {
		final byte GATE_RELEASE_FLAG = (1 << 4);
		return checkBitMask(gatesFlags, GATE_RELEASE_FLAG);
	}

	/**
	 * Returns true when at least one of the 2 AF windows is missing.
	 * 
	 * @param ccdAcqFlag
	 * @return true/false
	 */
	public static boolean isMissingWindow(byte ccdAcqFlag) {
		// -(1 << 7) is written negative so the top bit (0x80) fits a signed byte.
		final byte WINDOW_MISSING_FLAG = -(1 << 7);
		return checkBitMask(ccdAcqFlag, WINDOW_MISSING_FLAG);
	}

	/**
	 * Returns true if Wrp window missing.
	 * 
	 * @param acqFlags
	 * @return boolean
	 */
	public static boolean isRpWindowMissing(short acqFlags) {
		final short RP_MISSING_MASK = (1 << 2);
		return checkBitMask(acqFlags, RP_MISSING_MASK);
	}

	/**
	 * Returns true if the Wrp window truncated.
	 * 
	 * @param acqFlags
	 * @return boolean
	 */
	public static boolean isRpWindowTruncated(short acqFlags) {
		final short RP_TRUNCATED_MASK = (1 << 0);
		return checkBitMask(acqFlags, RP_TRUNCATED_MASK);
	}

	/**
	 * Returns true when AF rejected on board for whatever reason
	 * 
	 * @param acqFlags
	 * @return boolean
	 */
	public static boolean isValidationFlag1Set(short acqFlags) {
		// -(1 << 15) is the sign bit 0x8000 of a signed short.
		final short VAL1_FLAG_MASK = -(1 << 15);
		return checkBitMask(acqFlags, VAL1_FLAG_MASK);
	}

	/**
	 * Returns true when AF rejected on board for whatever reason
	 * 
	 * @param acqFlags
	 * @return boolean
	 */
	public static boolean isValidationFlag2Set(short acqFlags) {
		final short VAL2_FLAG_MASK = (1 << 14);
		return checkBitMask(acqFlags, VAL2_FLAG_MASK);
	}

	/**
	 * Returns true when one or more of the 2 AF windows was 4-TDIs wide
	 * 
	 * @param ccdAcqFlag
	 * @return true/false
	 */
	public static boolean isWideWindow(byte ccdAcqFlag) {
		final byte WINDOW_WIDE_FLAG = (1 << 6);
		return checkBitMask(ccdAcqFlag, WINDOW_WIDE_FLAG);
	}

	/**
	 * Returns true conflict with AF5, when the object is brighter, larger or
	 * closer to AL coordinate 0.
	 * 
	 * @param acqFlags
	 * @return boolean
	 */
	public static boolean isWinnerOfIntraFieldConflict(short acqFlags) {
		final short INTRA_CONFLICT_MASK = (1 << 4);
		return checkBitMask(acqFlags, INTRA_CONFLICT_MASK);
	}

	/********************************************************************
	 * INSTANCE METHODS
	 ********************************************************************/

	/** Is AOCS update complex? */
	private boolean checkComplexAocsUpdate(byte aocsUpdate) {
		// -1 (all bits set) marks a complex AOCS update.
		final byte complexAocsUpdated = -1;
		if (aocsUpdate == complexAocsUpdated) {
			return true;
		}
		return false;
	}

	/** Create an instance */
	public AstroObservationDmUtilsImpl() {
		super(AstroObservation.class);
	}

	/** Convert AC coordinate array of relative shifts to AC coordinates */
	private short decodeAcWinCoord(long transitId, byte acCoordOffset) {
		// The AC coordinate is the AF1 AC coordinate taken from the transit id plus a signed byte
		// offset. Example: 1000 and -3 give 997.
		return (short) (TransitIdParser.getAf1AcCoord(transitId) + acCoordOffset);
	}

	/** Decode AOCS Level */
	private byte decodeAocsLevel(byte aocsUpdate) {
		final byte AOCS_BIAS = 4;
		final byte LEVEL_MASK = (byte) 0x7;
		// The mask and shift pull bits 5..7 out of the update byte. The byte is sign-extended to
		// int and the shift keeps the sign, so the "& LEVEL_MASK" is needed to drop the copied
		// sign bits. Subtracting the bias then gives -4..3. Example: 0x65 gives bits 011 = 3, so
		// the level is -1; 0xE3 gives 7, so the level is 3.
		byte value = (byte) (((aocsUpdate & AOCS_LEVEL) >> 5) & LEVEL_MASK);
		value = (byte) (value - AOCS_BIAS);
		return value;
	}

	/** Decode AOCS Affected Line */
	private byte decodeAocsLine(byte aocsUpdate) {
		// The low 5 bits hold the first affected line, 0..31. Example: 0x65 gives line 5.
		return (byte) (aocsUpdate & AOCS_AFFECTED_LINE);
	}

	public short getAcWinCoord(AstroObservation ao, int ccdId) {
		return decodeAcWinCoord(ao.getTransitId(), ao.getAcWinCoord()[ccdId]);
	}

	public short[] getAcWinCoordArray(AstroObservation ao) {
		// There are 10 entries: the SM followed by the 9 AF strips.
		short[] acWinCoord = new short[10];

		for (byte i = 0; i < acWinCoord.length; i++) {
			acWinCoord[i] = getAcWinCoord(ao, i);
		}

		return acWinCoord;
	}

	public byte[][] getAf29TruncationShape(AstroObservation ao) {
		byte[][] shape = null;

		if (isAfTruncated(ao)) {
			// There is one row per AL sample of strip index 2, and each packed shape entry decodes
			// into a pair of bytes. The result is null when the AF truncation flag is clear.
			shape = new byte[getSwsInfo(ao, 2).getAlSamples()][2];
			for (int ii = 0; ii < shape.length; ii++) {
				shape[ii] = WindowTruncation.decodeTruncatedSample(ao.getShapeAf()[ii]);
			}
		}

		return shape;
	}

	public double[] getAfAcSamplesCoordArray(AstroObservation obj, int afIndex) {

		// Get info object for the requested window, "afIndex" is shifted by 1
		// in order to ignore the SM strip index 0
		final SwsInfo swsInfo = getSwsInfo(obj, afIndex + 1);
		// Get AC sample size
		final int acSampleSize = swsInfo.getAcSampleSize();
		// Get AC sample count
		final int acSamples = swsInfo.getAcSamples();
		double[] mu = null;

		// This must come before getAocsUpdateMask, which returns null for complex updates.
		// Indexing that null mask below would throw.
		if (hasComplexAocsUpdate(obj, afIndex + 1)) {
			logger.warn("Can not compute AC samples coordinates for windows with complex AOCS updates! NULL returned!");
			return null;
		}
		// This tests the per-strip AOCS update byte, not the ccdAcqFlags bit read by
		// hasAfAocsUpdate.
		final boolean hasAocsUpdate = hasAocsUpdate(obj, afIndex + 1);
		if (hasAocsUpdate) {
			// The result is row-major, alSample * acSamples + acSample. Each AL line is shifted by
			// its own mask offset, so the array holds every sample, not just one line.
			mu = new double[swsInfo.getAlSamples() * acSamples];
			// Read AOCS update mask
			final byte[] mask = getAocsUpdateMask(obj, afIndex + 1);

			for (int alSample = 0; alSample < swsInfo.getAlSamples(); alSample++) {
				// Take the first coordinate of actually affected line.
				mu[alSample * acSamples] = getAfAcWinCoord(obj, afIndex)
						+ mask[alSample] + 0.5 * (1 - acSampleSize);
				// Complete all samples in this line with AC sample size step
				for (int acSample = 1; acSample < acSamples; acSample++) {
					mu[alSample * acSamples + acSample] = mu[alSample * acSamples
							+ acSample - 1]
							+ acSampleSize;
				}
			}
		} else {
			mu = new double[acSamples];
			// This is the centre of the first AC sample: window coordinate + 0.5 * (1 - size).
			// Example: coordinate 100 and size 12 give 94.5, then 106.5, 118.5, and so on.
			mu[0] = getAfAcWinCoord(obj, afIndex) + 0.5 * (1 - acSampleSize);
			for (int acSample = 1; acSample < acSamples; acSample++) {
				mu[acSample] = mu[acSample - 1] + acSampleSize;
			}
		}

		return mu;
	}

	public short getAfAcWinCoord(AstroObservation ao, int afIndex) {
		return decodeAcWinCoord(ao.getTransitId(), ao.getAcWinCoord()[1 + afIndex]);
	}

	public long[] getAfAlSamplesCoordObmtArray(AstroObservation obj, int afIndex) {
		// Get info object for the requested window, "afIndex" is shifted by 1
		// in order to ignore the SM strip index 0
		final SwsInfo swsInfo = getSwsInfo(obj, afIndex + 1);
		// Get sample size
		final int alSampleSize = swsInfo.getAlSampleSize();
		// Get sample count
		final long[] obmts = new long[swsInfo.getAlSamples()];
		// The first sample is shifted from the window start by half a TDI period times (1 - sample
		// size), so size 1 gives no shift. Each later sample adds sample size * TDI period. At
		// least one AL sample is required, or this assignment is out of bounds.
		obmts[0] = getAfAlWinCoordObmt(obj, afIndex) + (Params.TDI_TO_NANOSEC / 2) * (1 - alSampleSize);

		for (int alSample = 1; alSample < obmts.length; alSample++) {
			obmts[alSample] = obmts[alSample - 1] + Params.TDI_TO_NANOSEC * alSampleSize;
		}

		return obmts;
	}

	public long getAfAlWinCoordObmt(AstroObservation ao, int afIndex) {
		// OBMT = AF1 OBMT + TDI_TO_NANOSEC * (16384 + AL coordinate). The long offset makes the
		// product long. Example: coordinate -10 gives 16374 TDI periods after the AF1 reference.
		return TransitIdParser.getAf1Obmt(ao)
				+ Params.TDI_TO_NANOSEC
				* (SM_AF_AL_COORD_OFFSET + ao.getAlWinCoord()[1 + afIndex]);
	}

	public boolean[] getAfAocsUpdateArray(AstroObservation ao) {
		// There are 9 entries, one per AF strip, with no SM slot.
		final boolean aocsUpdated[] = new boolean[9];

		for (int i = 0; i < aocsUpdated.length; i++) {
			aocsUpdated[i] = isAfAocsUpdateAffected(ao, i);
		}

		return aocsUpdated;
	}

	public byte getAfCentering(AstroObservation ao, int afIndex) {
		// There may be only 1 AF centering byte instead of the full array
		byte[] codes = ao.getAf19Centring();
		byte[] centers = null;

		int length = codes.length;

		// With a single centring byte, only AF index 0 has a value, taken from its low nibble.
		// Every other index reports NO_CENTERING.
		if (length == 1) {
			// If it was the first centering byte
			if (afIndex == 0) {
				// Return the first 4 bits
				return (byte) (ao.getAf19Centring()[0] & (byte) 0xF);
			} else {
				// Else return 0s for all others
				return NO_CENTERING;
			}
		} else {
			// Otherwise, decode the whole array
			centers = getAfCenteringArray(ao);
			return centers[afIndex];
		}
	}

	public byte[] getAfCenteringArray(AstroObservation ao) {
		// There may be only 1 AF centering byte instead of the full array
		byte[] codes = ao.getAf19Centring();
		byte[] centers = new byte[9];

		int length = codes.length;

		if (length == 1) {
			// Get the first 4 bits
			centers[0] = (byte) (codes[0] & (byte) 0xF);
			// All others are 0
			for (int i = 1; i < 9; i++) {
				// Return 0s for all others
				centers[i] = NO_CENTERING;
			}
		} else {
			// Decode the proper array
			// The first window has the centering of the first 4 bits of the
			// first byte
			centers[0] = (byte) (codes[0] & (byte) 0xF);

			// The remaining values are split by 2 in the remainder
			for (int i = 1; i < 5; i++) {
				// Byte i carries two windows: the high nibble goes to index 2i-1 and the low
				// nibble to index 2i. Example: 0x53 in byte 1 gives centers[1] = 5 and centers[2]
				// = 3. When there is more than one byte, at least 5 are read.
				centers[2 * i - 1] = (byte) ((codes[i] & 0xF0) >> 4);
				centers[2 * i] = (byte) (codes[i] & (byte) 0xF);
			}
		}

		return centers;
	}

	public byte getAfCentralSampleGateNumber(AstroObservation ao, int afIndex) {
		return getAfCentralSampleGateNumber(ao.getGates()[1 + afIndex]);
	}

	public int[] getAfSamples(AstroObservation obj,
			int afIndex) {

		// Check if Af windows corresponds to truncated ones
		// To be noticed that samples will be 'framed" along 4 TDI columns, so
		// start positions could be left ones and for intra-field conflict it
		// should process like truncated windows, so input parameter
		// "areAfTruncatedOrActiveCenteringDisabled"should be true as well
		int[] afSamples = null;
		// The truncation argument is also true for intra-field conflict winners, so those windows
		// are parsed like truncated ones. On any exception the error is logged and null is
		// returned.
		try {
			afSamples = AfSamplesParser.getAfSamples(obj.getTransitId(), obj.getAfSamples(), (byte) afIndex,
					getAfWindowClass(obj), (isAfTruncated(obj) || isWinnerOfIntraFieldConflict(obj)));
		} catch (Exception e) {
			logger.error("Exception processing AF samples", e);
		}
		return afSamples;
	}

	public byte getAfWindowClass(AstroObservation obj) {

		// This stays -1 when decoding fails. Element 1 of the decoded array is the AF class and
		// element 0 the SM class.
		byte gClass = -1;
		try {
			gClass = GClass.decodeGClass(obj.getGClass())[1];
		} catch (GaiaException e) {
			logger.error("Exception getting window class!", e);
		}

		return gClass;
	}

	/**
	 * This is the same formula as getAfAlWinCoordObmt but indexed by raw CCD id, where 0 is the
	 * SM.
	 */
	public long getAlWinCoordObmt(AstroObservation ao, int ccdId) {
		return TransitIdParser.getAf1Obmt(ao)
				+ Params.TDI_TO_NANOSEC
				* (SM_AF_AL_COORD_OFFSET + ao.getAlWinCoord()[ccdId]);
	}

	public long[] getAlWinCoordObmtArray(AstroObservation ao) {
		long[] alWinCoord = new long[10];

		for (byte i = 0; i < alWinCoord.length; i++) {
			alWinCoord[i] = getAlWinCoordObmt(ao, i);
		}

		return alWinCoord;
	}

	public byte[] getAocsUpdateMask(AstroObservation obj, int stripIndex) {
		// get complete AOCS update
		byte aocsUpdate = obj.getAocsUpdate()[stripIndex];

		// An update byte of -1 means a complex update. It has no line/level encoding, so it is
		// turned away before decoding.
		if (checkComplexAocsUpdate(aocsUpdate)) {
			// It is not implemented yet.
			return null;
		}

		// Get window height
		int samples = getSwsInfo(obj, stripIndex).getAlSamples();

		// A window of zero height gives a null mask, not an empty array.
		if (samples == 0) {
			return null;
		}

		byte[] mask = new byte[samples];

		if (hasAocsUpdate(obj, stripIndex)) {
			// Decode line
			byte aocsLine = decodeAocsLine(aocsUpdate);
			// Decode level
			byte aocsLevel = decodeAocsLevel(aocsUpdate);
			// Assign level to all lines after the line of update
			for (int i = aocsLine; i < samples; i++) {
				mask[i] = aocsLevel;
			}
		}

		return mask;
	}

	/**
	 * Extracts the G magnitude in Vega scale from the field of AstroObservation
	 * data model and fills in the derived value gMag
	 */
	public double getGMag(AstroObservation obj) {
		return GMag.decodeGMagnitude(obj.getGMag());
	}

	/**
	 * Extracts the object type from the raw AstroObservation attribute
	 */
	public SpObjectType getObjectType(AstroObservation obj) {
		// The stored value is an ordinal of SpObjectType. A value outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		return SpObjectType.values()[obj.getObjectType()];
	}

	public long getRefAcquisitionTimeObmt(AstroObservation obj) {
		return TransitIdParser.getAf1Obmt(obj);
	}

	public short getSmAcWinCoord(AstroObservation ao) {
		return decodeAcWinCoord(ao.getTransitId(), ao.getAcWinCoord()[0]);
	}

	public long getSmAlWinCoordObmt(AstroObservation ao) {
		return (TransitIdParser.getAf1Obmt(ao) + Params.TDI_TO_NANOSEC * (SM_AF_AL_COORD_OFFSET + ao
				.getAlWinCoord()[0]));
	}

	public byte getSmPermanentGate(AstroObservation ao) {
		return getPermanentGateConfiguration(ao.getGates()[0]);
	}

	public byte getSmWindowClass(AstroObservation obj) {
		byte gClass = -1;

		try {
			gClass = GClass.decodeGClass(obj.getGClass())[0];
		} catch (GaiaException e) {
			logger.error("Exception getting window class!", e);
		}

		return gClass;
	}

	public SwsInfo getSwsInfo(AstroObservation obj,
			int stripIndex) {

		SwsInfo swsInfo = null;
		try {
			// Strip 0 uses the field's SM strip and SM class. Strip 1 looks up without the
			// truncation argument. Strips 2 and up pass truncated-or-conflict-winner. On
			// GaiaException the error is logged and null is returned.
			if (stripIndex == 0) {
				// SM
				swsInfo = SwsDataServer.getTransitSwsInfo(obj.getTransitId(),
						getFovEnum(obj).getSmCcdStrip(), getSmWindowClass(obj));
			}

			else if (stripIndex == 1) {
				// AF stripIndex = 1
				swsInfo = SwsDataServer.getTransitSwsInfo(obj.getTransitId(),
						CCD_STRIP.getAfStrip(stripIndex - 1),
						getAfWindowClass(obj));
			}

			else {
				// other AF strips
				// Check if Af windows corresponds to truncated ones
				// To be noticed that samples will be 'framed" along 4 TDI
				// columns, so start positions could be left ones and for
				// intra-field conflict it should be processed like truncated
				// windows, so input parameter
				// "areAfTruncatedOrActiveCenteringDisabled"should be true as
				// well
				swsInfo = SwsDataServer.getTransitSwsInfo(obj.getTransitId(),
						CCD_STRIP.getAfStrip(stripIndex - 1),
						getAfWindowClass(obj),
						(isAfTruncated(obj) || isWinnerOfIntraFieldConflict(obj)));
			}
		} catch (GaiaException e) {
			logger.error("Exception getting SWS info for " + stripIndex, e);
		}

		return swsInfo;
	}
	
	public byte getXpOffset(AstroObservation ao) {
		return getXpOffset(ao.getTransitAcqFlags());
	}

	public boolean hasAfAocsUpdate(AstroObservation ao, int afIndex) {
		return hasAfAocsUpdate(ao.getCcdAcqFlags()[1 + afIndex]);
	}

	public boolean hasAfCiLastHalf(AstroObservation ao, int afIndex) {
		return hasAfChargeInjectionLastHalf(ao.getCcdAcqFlags()[1 + afIndex]);
	}

	public boolean[] hasAfCiLastHalfArray(AstroObservation ao) {
		boolean[] chargeInjection = new boolean[9];

		for (int i = 0; i < chargeInjection.length; i++) {
			chargeInjection[i] = hasAfCiLastHalf(ao, i);
		}

		return chargeInjection;
	}

	public boolean hasAfComplexCi(AstroObservation ao, int afIndex) {
		return hasAfComplexChargeInjection(ao.getCcdAcqFlags()[1 + afIndex]);
	}

	public boolean[] hasAfComplexCiArray(AstroObservation ao) {
		boolean[] chargeInjection = new boolean[9];

		for (int i = 0; i < chargeInjection.length; i++) {
			chargeInjection[i] = hasAfComplexCi(ao, i);
		}

		return chargeInjection;
	}

	public boolean hasAfGateRelease(AstroObservation ao, int afIndex) {
		return isGateReleaseAffectedWindow(ao.getGates()[1 + afIndex]);
	}

	public boolean[] hasAfGateReleaseArray(AstroObservation ao) {
		boolean[] multipleGates = new boolean[9];

		for (int i = 0; i < multipleGates.length; i++) {
			multipleGates[i] = hasAfGateRelease(ao, i);
		}

		return multipleGates;
	}

	public boolean hasAfMultipleGate(AstroObservation ao, int afIndex) {
		return hasAfMultipleGate(ao.getGates()[1 + afIndex]);
	}

	public boolean[] hasAfMultipleGateArray(AstroObservation ao) {
		boolean[] multipleGates = new boolean[9];

		for (int i = 0; i < multipleGates.length; i++) {
			multipleGates[i] = hasAfMultipleGate(ao, i);
		}

		return multipleGates;
	}

	public boolean hasAfNonNominalGate(AstroObservation ao, int afIndex) {
		return hasAfNonNominalGate(ao.getCcdAcqFlags()[1 + afIndex]);
	}

	public boolean[] hasAfNonNominalGateArray(AstroObservation ao) {
		boolean[] complexGate = new boolean[9];

		for (int i = 0; i < complexGate.length; i++) {
			complexGate[i] = hasAfNonNominalGate(ao, i);
		}

		return complexGate;
	}

	public boolean hasAocsUpdate(AstroObservation ao) {
		// 0 means the strip had no AOCS update. A complex update (-1) also counts as an update
		// here.
		final byte noAocsUpdated = 0;

		byte[] aocsUpdates = ao.getAocsUpdate();

		for (int i = 0; i < aocsUpdates.length; i++) {

			if (aocsUpdates[i] != noAocsUpdated) {
				return true;
			}
		}

		return false;
	}

	public boolean hasAocsUpdate(AstroObservation ao, int ccdId) {
		final byte noAocsUpdated = 0;

		return (ao.getAocsUpdate()[ccdId] != noAocsUpdated);
	}

	public boolean hasCiInsideWindow(AstroObservation ao, int ccdId) {
		// Passing ccdId - 1 as the AF index makes hasAfCiLastHalf read ccdAcqFlags[ccdId]. The
		// flag and the distance therefore come from the same CCD, including the SM entry 0.
		boolean ciLastHalf = hasAfCiLastHalf(ao, ccdId - 1);
		return hasCiInsideWindow(ao.getDistToLastCi()[ccdId], ciLastHalf);
	}

	public boolean[] hasCiInsideWindowArray(AstroObservation ao) {
		boolean[] hasDists = new boolean[10];

		for (int i = 0; i < hasDists.length; i++) {
			hasDists[i] = hasCiInsideWindow(ao, i);
		}

		return hasDists;
	}

	public boolean hasComplexAocsUpdate(AstroObservation ao) {
		byte aocsUpdates[] = ao.getAocsUpdate();

		for (int i = 0; i < aocsUpdates.length; i++) {
			if (checkComplexAocsUpdate(aocsUpdates[i])) {
				return true;
			}
		}

		return false;
	}

	public boolean hasComplexAocsUpdate(AstroObservation ao, int ccdId) {
		return checkComplexAocsUpdate(ao.getAocsUpdate()[ccdId]);
	}

	public boolean hasMissingSamples(AstroObservation ao, int ccdId) {
		return hasMissingSamples(ao.getCcdAcqFlags()[ccdId]);
	}

	public boolean[] hasMissingSamplesArray(AstroObservation ao) {
		boolean[] missing = new boolean[10];

		for (int i = 0; i < missing.length; i++) {
			missing[i] = hasMissingSamples(ao, i);
		}

		return missing;
	}

	public boolean[] hasMissingWindowArray(AstroObservation ao) {
		boolean[] updates = new boolean[10];

		for (int i = 0; i < updates.length; i++) {
			updates[i] = isMissingWindow(ao, i);
		}

		return updates;
	}

	public boolean hasNoDistToLastCi(AstroObservation ao, int ccdId) {
		return hasNoDistToLastCi(ao.getDistToLastCi()[ccdId]);
	}

	public boolean[] hasNoDistToLastCiArray(AstroObservation ao) {
		boolean[] hasNoDists = new boolean[10];

		for (int i = 0; i < hasNoDists.length; i++) {
			hasNoDists[i] = hasNoDistToLastCi(ao, i);
		}

		return hasNoDists;
	}

	public boolean[] hasWideWindowArray(AstroObservation ao) {
		boolean[] missing = new boolean[10];

		for (int i = 0; i < missing.length; i++) {
			missing[i] = isWideWindow(ao, i);
		}

		return missing;
	}

	public boolean[] hasWindowAtCcdEdgeArray(AstroObservation ao) {
		boolean[] edge = new boolean[10];

		for (int i = 0; i < edge.length; i++) {
			edge[i] = isWindowAtCcdEdge(ao, i);
		}

		return edge;
	}

	public boolean is2DAfWindow(AstroObservation ao) {
		return isAfWindow2D(ao.getTransitAcqFlags());
	}

	/**
	 * Returns true when objects in the same field running order are brighter,
	 * larger or closer to AL coordinate 0.
	 * 
	 * @param ao
	 * @return boolean
	 */
	public boolean isActiveCenteringDisabledInAf29(AstroObservation ao) {
		return isWinnerOfIntraFieldConflict(ao.getTransitAcqFlags());
	}

	public boolean isAfAocsUpdateAffected(AstroObservation ao, int afIndex) {
		return hasAfAocsUpdate(ao.getCcdAcqFlags()[1 + afIndex]);
	}

	public boolean isAfTruncated(AstroObservation ao) {
		return isAfTruncated(ao.getTransitAcqFlags());
	}

	public boolean isAfWindow2D(AstroObservation ao) {
		return isAfWindow2D(ao.getTransitAcqFlags());
	}

	/**
	 * Returns true when one or more of the BP windows has no contribution to
	 * the VO data.
	 * 
	 * @param ao
	 * @return boolean
	 */
	public boolean isBpWindowMissing(AstroObservation ao) {
		return isBpWindowMissing(ao.getTransitAcqFlags());
	}

	/**
	 * Returns true when one or more of the BP windows are truncated.
	 * 
	 * @param ao
	 * @return boolean
	 */
	public boolean isBpWindowTruncated(AstroObservation ao) {
		return isBpWindowTruncated(ao.getTransitAcqFlags());
	}

	public boolean isMissingWindow(AstroObservation ao, int ccdId) {
		return isMissingWindow(ao.getCcdAcqFlags()[ccdId]);
	}

	/**
	 * Returns true if the Wrp window was missing.
	 * 
	 * @param ao
	 * @return boolean
	 */
	public boolean isRpWindowMissing(AstroObservation ao) {
		return isRpWindowMissing(ao.getTransitAcqFlags());
	}

	/**
	 * Returns true if the Wrp window truncated.
	 * 
	 * @param ao
	 * @return boolean
	 */
	public boolean isRpWindowTruncated(AstroObservation ao) {
		return isRpWindowTruncated(ao.getTransitAcqFlags());
	}

	/**
	 * Returns true when AF has been rejected on board.
	 * 
	 * @param ao
	 * @return boolean
	 */
	public boolean isValidationFlag1Set(AstroObservation ao) {
		return isValidationFlag1Set(ao.getTransitAcqFlags());
	}

	/**
	 * Returns true when AF has been rejected on board.
	 * 
	 * @param ao
	 * @return boolean
	 */
	public boolean isValidationFlag2Set(AstroObservation ao) {
		return isValidationFlag2Set(ao.getTransitAcqFlags());
	}

	public boolean isWideWindow(AstroObservation ao, int ccdId) {
		return isWideWindow(ao.getCcdAcqFlags()[ccdId]);
	}

	public boolean isWindowAtCcdEdge(AstroObservation ao, int ccdId) {
		return isAtCcdEdgeWindow(ao.getCcdAcqFlags()[ccdId]);
	}

	public boolean isWinnerOfIntraFieldConflict(AstroObservation ao) {
		return isWinnerOfIntraFieldConflict(ao.getTransitAcqFlags());
	}
}
