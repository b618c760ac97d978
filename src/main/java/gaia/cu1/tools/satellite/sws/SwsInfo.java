package gaia.cu1.tools.satellite.sws;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Af29ActiveCentringBias;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Af29DoActiveCentring;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.util.GaiaFactory;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

public class SwsInfo extends GaiaRootImpl implements Serializable {

    private static final long  serialVersionUID       = 0l;

    private static final int   AF29_CENTRING_BIAS_SHIFT = 50;
    private static final int   AF29_MAX_CENTRING      = 6;

    private CCD_STRIP          ccdStrip;

    private CCD_ROW            ccdRow;

    private boolean            isAf29TruncOrWide;

    /**
     * The sign selects the centring mode and the magnitude carries the bias shifted by
     * AF29_CENTRING_BIAS_SHIFT. The sign only matches the mode while a standard bias stays above
     * -50 and a forced bias stays below 50.
     */
    private int                af29CentringParams;

    private byte               windowClass;

    private float              minG;

    private float              maxG;

    private int                alHwSamples;

    private int                acHwSamples;

    private int                alHwSampleSize;

    private int                acHwSampleSize;

    private int                alSwSamples;

    private int                acSwSamples;

    private int                alSwSampleSize;

    private int                acSwSampleSize;

    private int                alAcquiredPixels;

    private int                acAcquiredPixels;

    private int                alPixels;

    private int                acPixels;

    private int                alSampleSize;

    private int                acSampleSize;

    /**
     * Parses a string shaped like "a:b!ALxAC(ALxAC)ALxAC(ALxAC)": the G range, then HW samples, HW
     * sample size, and an optional SW samples and SW sample size. ccdStrip must be non-null
     * because it is dereferenced below. Missing tokens throw NoSuchElementException, a missing "x"
     * or ":" part throws ArrayIndexOutOfBoundsException, and non-integers throw
     * NumberFormatException. On AF29, when fewer AL pixels are kept than acquired, the centring
     * code becomes 50, which is standard centring with bias 0.
     */
    public SwsInfo(CCD_ROW ccdRow, CCD_STRIP ccdStrip, byte winClass, String ccdParameterString) {
        this.ccdRow = ccdRow;
        this.ccdStrip = ccdStrip;
        this.windowClass = winClass;
        this.isAf29TruncOrWide = false;
        // The match is greedy: everything from the first '{' to the last '}' on the line is
        // removed before tokenising.
        ccdParameterString = ccdParameterString.replaceAll("\\{.*\\}", "");
        StringTokenizer swsParams = new StringTokenizer(ccdParameterString, "!()");
        String params[];
        try {
            // The first value before ':' goes into maxG and the second into minG.
            params = swsParams.nextToken().split(":");
            // parse magnitude nominal range
            DecimalFormat df = new DecimalFormat("###.###");
            // DecimalFormat.parse reads only the leading number, so text after it is ignored.
            // ParseException arises only when no number starts the string, and it is rethrown as
            // the unchecked NumberFormatException.
            this.maxG = df.parse(params[0]).floatValue();
            this.minG = df.parse(params[1]).floatValue();
        } catch (ParseException e) {
            throw new NumberFormatException("Error parsing gMag nominal range from "
                    + ccdParameterString);
        }

        // get hw samples
        params = swsParams.nextToken().split("x");
        this.alHwSamples = Integer.parseInt(params[0]);
        this.acHwSamples = Integer.parseInt(params[1]);
        // get hw sample size
        params = swsParams.nextToken().split("x");
        this.alHwSampleSize = Integer.parseInt(params[0]);
        this.acHwSampleSize = Integer.parseInt(params[1]);

        // The SW pair is all-or-nothing: a third token with no fourth throws
        // NoSuchElementException.
        if (swsParams.hasMoreTokens()) {
            // get sw (binned) samples
            params = swsParams.nextToken().split("x");
            this.alSwSamples = Integer.parseInt(params[0]);
            this.acSwSamples = Integer.parseInt(params[1]);
            // get sw sample size
            params = swsParams.nextToken().split("x");
            this.alSwSampleSize = Integer.parseInt(params[0]);
            this.acSwSampleSize = Integer.parseInt(params[1]);
        } else {
            // no binning
            this.alSwSamples = this.alHwSamples;
            this.acSwSamples = this.acHwSamples;
            // An SW size of 1 makes alPixels equal alAcquiredPixels below, so centring is never
            // enabled here.
            this.alSwSampleSize = 1;
            this.acSwSampleSize = 1;
        }
        // For "18x1(1x12)6x1(3x1)" the window acquires 18 AL by 12 AC pixels and keeps 6*3*1 = 18
        // AL and 1*1*12 = 12 AC, with sample sizes 3 AL and 12 AC. With "4x1" SW samples instead,
        // alPixels is 12, fewer than the 18 acquired.
        this.alAcquiredPixels = this.alHwSamples * this.alHwSampleSize;
        this.acAcquiredPixels = this.acHwSamples * this.acHwSampleSize;
        this.alPixels = this.alSwSamples * this.alSwSampleSize * this.alHwSampleSize;
        this.acPixels = this.acSwSamples * this.acSwSampleSize * this.acHwSampleSize;
        this.alSampleSize = this.alHwSampleSize * this.alSwSampleSize;
        this.acSampleSize = this.acHwSampleSize * this.acSwSampleSize;

        // init centring bias processing
        if (ccdStrip.isAf29() && this.alAcquiredPixels > this.alPixels) {
            // window with active centring
            this.af29CentringParams = AF29_CENTRING_BIAS_SHIFT;
        }
    }

    /**
     * @deprecated This constructor doesn't allow to set the current row to use the proper CDB value
     * for the centring bias of AF29. Please build the object using the other constructor.
     * 
     * @param ccdStrip
     * @param winClass
     * @param ccdParameterString
     */
    @Deprecated
    public SwsInfo(CCD_STRIP ccdStrip, byte winClass, String ccdParameterString) {
        // ccdRow stays null, and updateCentringBiasParameters passes this field to the CDB lookup.
        this(null, ccdStrip, winClass, ccdParameterString);
    }

    /**
     * This is a method used to create copies of SwsInfo objects. Protected scope and redefinitions
     * are used to help in creation of new objects for AF Wide windows.
     * 
     * @param other
     */
    protected SwsInfo(SwsInfo other) {
        // Copies every field, including any centring code already computed, so the copy starts
        // with the same state as the source.
        this.ccdStrip = other.ccdStrip;
        this.ccdRow = other.ccdRow;
        this.isAf29TruncOrWide = other.isAf29TruncOrWide;
        this.af29CentringParams = other.af29CentringParams;
        this.windowClass = other.windowClass;

        this.alHwSamples = other.alHwSamples;
        this.acHwSamples = other.acHwSamples;
        this.alHwSampleSize = other.alHwSampleSize;
        this.acHwSampleSize = other.acHwSampleSize;
        this.alSwSamples = other.alSwSamples;
        this.acSwSamples = other.acSwSamples;
        this.alSwSampleSize = other.alSwSampleSize;
        this.acSwSampleSize = other.acSwSampleSize;
        this.alAcquiredPixels = other.alAcquiredPixels;
        this.acAcquiredPixels = other.acAcquiredPixels;
        this.alPixels = other.alPixels;
        this.acPixels = other.acPixels;
        this.alSampleSize = other.alSampleSize;
        this.acSampleSize = other.acSampleSize;

        this.minG = other.minG;
        this.maxG = other.maxG;
    }

    /**
     * This method returns a new SwsInfo instance initialised with the fields of the current object
     * and with the AF29 truncated window flag set to false.
     * 
     * @return
     */
    public SwsInfo asNewSwsInfoNotTruncated() {
        SwsInfo newSwsInfo = new SwsInfo(this);
        newSwsInfo.setAf29TruncatedOrWideFlag(false);
        return newSwsInfo;
    }

    /**
     * This method returns a new SwsInfo instance initialised with the fields of the current object
     * and with the AF29 truncated window flag set to true. If the SwsInfo is not configured to
     * include AF29 truncated windows, null is returned.
     * 
     * @return
     */
    public SwsInfo asNewSwsInfoTruncated() {
        // Returns null for strips other than AF29, so callers must check the result.
        SwsInfo newSwsInfo = null;
        if (ccdStrip.isAf29()) {
            newSwsInfo = new SwsInfo(this);
            newSwsInfo.setAf29TruncatedOrWideFlag(true);
        }
        return newSwsInfo;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares every field, including the truncated/wide flag, so a truncated copy never
        // equals its source. floatToIntBits makes NaN equal itself and makes 0.0 differ from -0.0.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SwsInfo other = (SwsInfo) obj;
        if (this.acAcquiredPixels != other.acAcquiredPixels)
            return false;
        if (this.acHwSampleSize != other.acHwSampleSize)
            return false;
        if (this.acHwSamples != other.acHwSamples)
            return false;
        if (this.acPixels != other.acPixels)
            return false;
        if (this.acSampleSize != other.acSampleSize)
            return false;
        if (this.acSwSampleSize != other.acSwSampleSize)
            return false;
        if (this.acSwSamples != other.acSwSamples)
            return false;
        if (this.af29CentringParams != other.af29CentringParams)
            return false;
        if (this.alAcquiredPixels != other.alAcquiredPixels)
            return false;
        if (this.alHwSampleSize != other.alHwSampleSize)
            return false;
        if (this.alHwSamples != other.alHwSamples)
            return false;
        if (this.alPixels != other.alPixels)
            return false;
        if (this.alSampleSize != other.alSampleSize)
            return false;
        if (this.alSwSampleSize != other.alSwSampleSize)
            return false;
        if (this.alSwSamples != other.alSwSamples)
            return false;
        if (this.ccdRow != other.ccdRow)
            return false;
        if (this.ccdStrip != other.ccdStrip)
            return false;
        if (this.isAf29TruncOrWide != other.isAf29TruncOrWide)
            return false;
        if (Float.floatToIntBits(this.maxG) != Float.floatToIntBits(other.maxG))
            return false;
        if (Float.floatToIntBits(this.minG) != Float.floatToIntBits(other.minG))
            return false;
        if (this.windowClass != other.windowClass)
            return false;
        return true;
    }

    /**
     * Returns the number of acquired pixels in the across scan direction
     * 
     * @return
     */
    public int getAcAcquiredPixels() {
        return this.acAcquiredPixels;
    }

    /**
     * Gets the AC coordinate of the center of a window starting at <code>acWinCoord</code>
     * 
     * @param acWinCoord
     * @return
     */
    public double getAcCoordCenter(short acWinCoord) {
        // take half window
        return acWinCoord - this.acSampleSize + (this.acPixels >> 1) + 0.5;
    }

    /**
     * Returns the number of samples in the across scan direction
     * 
     * @return
     */
    public int getAcHwSamples() {
        return this.acHwSamples;
    }

    /**
     * Returns the hardware size of each sample in the across scan direction
     * 
     * @return
     */
    public int getAcHwSampleSize() {
        return this.acHwSampleSize;
    }

    /**
     * Returns the number of pixels after the last sample collection in the across scan direction
     * 
     * @return
     */
    public int getAcPixels() {
        return this.acPixels;
    }

    /**
     * Returns the number of samples after binning in the across scan direction
     * 
     * @return
     */
    public int getAcSamples() {
        return this.acSwSamples;
    }

    /**
     * Returns the number of pixels that are summed to make each sample in the across scan direction
     * 
     * @return
     */
    public int getAcSampleSize() {
        return this.acSampleSize;
    }

    /**
     * Returns the software binning done in the across scan direction
     * 
     * @return
     */
    public int getAcSwSampleSize() {
        return this.acSwSampleSize;
    }

    /**
     * Returns the number of pixels in the acquired along scan direction
     * 
     * @return
     */
    public int getAlAcquiredPixels() {
        return this.alAcquiredPixels;
    }

    /**
     * Gets the AL coordinate of the center of a window starting at <code>alWinCoord</code>
     * 
     * @param alWinCoord
     * @return
     */
    public double getAlCoordCenter(long alWinCoord) {
        // Uses acquired AL pixels instead of kept ones only when the flag is set and the strip is
        // AF29. For a start of 100, sample size 3 and 18 pixels: 100 - 3 + 9 + 0.5 = 106.5. The
        // shift halves odd pixel counts rounding down.
        return getAlCoordCenter(alWinCoord, this.isAf29TruncOrWide);
    }

    /**
     * Gets the AL coordinate of the center of a window starting at <code>alWinCoord</code>
     * 
     * @param alWinCoord
     * @return
     */
    public double getAlCoordCenter(long alWinCoord, boolean af29TruncatedOrWide) {
        // take half window
        if (af29TruncatedOrWide && ccdStrip.isAf29())
            return alWinCoord - this.alSampleSize + (this.alAcquiredPixels >> 1) + 0.5;
        else
            return alWinCoord - this.alSampleSize + (this.alPixels >> 1) + 0.5;
    }

    /**
     * Returns the number of samples in the along scan direction
     * 
     * @return
     */
    public int getAlHwSamples() {
        return this.alHwSamples;
    }

    /**
     * Returns the hardware size of each sample (prior to any software binning) in the along scan
     * direction
     * 
     * @return
     */
    public int getAlHwSampleSize() {
        return this.alHwSampleSize;
    }

    /**
     * Returns the number of pixels prior to the along scan readout
     * 
     * @return
     */
    public int getAlPixels() {
        return getAlPixels(this.isAf29TruncOrWide);
    }

    public int getAlPixels(boolean af29TruncatedOrWide) {
        // The flag alone is not enough; the strip must also be AF29 for the acquired count to be
        // returned.
        if (af29TruncatedOrWide && ccdStrip.isAf29())
            return this.alAcquiredPixels;
        else
            return this.alPixels;
    }

    /**
     * Returns the number of samples after binning in the along scan direction
     * 
     * @return
     */
    public int getAlSamples() {
        return getAlSamples(this.isAf29TruncOrWide);
    }

    public int getAlSamples(boolean af29TruncatedOrWide) {
        // Integer division: 18 HW samples with SW size 4 give 4 samples, and the remainder is
        // dropped.
        if (af29TruncatedOrWide && ccdStrip.isAf29())
            return this.alHwSamples / this.alSwSampleSize;
        else
            return this.alSwSamples;
    }

    /**
     * Returns the number of pixels that are summed to make each sample in the along scan direction
     * 
     * @return
     */
    public int getAlSampleSize() {
        return this.alSampleSize;
    }

    /**
     * Returns the software binning done in the along scan direction
     * 
     * @return
     */
    public int getAlSwSampleSize() {
        return this.alSwSampleSize;
    }

    public CCD_ROW getCcdRow() {
        return this.ccdRow;
    }

    public CCD_STRIP getCcdStrip() {
        return this.ccdStrip;
    }

    /**
     * Returns the computed centring bias for the Astro. Instrument. Can be either positive or
     * negative.
     * 
     * @return
     */
    public int getCentringBias() {
        // Decodes af29CentringParams. Zero means no centring, a positive value is standard
        // centring stored as bias + 50, and a negative value is forced centring stored as bias -
        // 50. A standard bias of -3 is stored as 47 and returned as -3. A forced bias of 3 is
        // stored as -47 and returned as 3.
        if (this.af29CentringParams > 0)
            return this.af29CentringParams - AF29_CENTRING_BIAS_SHIFT;
        else if (this.af29CentringParams < 0)
            return this.af29CentringParams + AF29_CENTRING_BIAS_SHIFT;
        else
            return this.af29CentringParams;
    }

    public float getMaxG() {
        return this.maxG;
    }

    public float getMinG() {
        return this.minG;
    }

    /**
     * Returns the (AL, AC) pixel coordinates for a given pixel number, starting at 1
     * 
     * @param pixelIndex
     * @return
     */
    public double[] getPixelCoord(int pixelIndex) {
        double[] coord = new double[2];
        // pixelIndex is 0-based with AC varying fastest. With 12 AC pixels, index 25 gives (3, 2).
        // An acAcquiredPixels of 0 throws ArithmeticException.
        coord[0] = 1.0 + pixelIndex / this.acAcquiredPixels;
        coord[1] = 1.0 + pixelIndex % this.acAcquiredPixels;
        return coord;
    }

    /**
     * Returns the (AL, AC) window coordinates for a given sample number, in the range
     * [0..totalpixels]
     * 
     * @param sampleIndex
     * @return
     */
    public double[] getSampleCoord(int sampleIndex) {
        double[] coord = new double[2];
        // Gives the 1-based pixel centre of a sample. With AL size 3, AC size 12 and one AC
        // sample, index 2 gives (8.0, 6.5). The integer division happens before scaling.
        coord[0] =
                (sampleIndex / this.acSwSamples) * this.alSampleSize + 0.5 * this.alSampleSize
                        + 0.5;
        coord[1] =
                (sampleIndex % this.acSwSamples) * this.acSampleSize + 0.5 * this.acSampleSize
                        + 0.5;
        return coord;
    }

    /**
     * Returns the total number of acquired pixels
     * 
     * @return
     */
    public int getTotalAcquiredPixels() {
        return this.alAcquiredPixels * this.acAcquiredPixels;
    }

    /**
     * Returns the total number of of pixels after the last sample collection
     * 
     * @return
     */
    public int getTotalPixels() {
        // Unlike the boolean overload, this tests only the flag, not the strip.
        // asNewSwsInfoTruncated sets it true only on AF29, but the protected setter does not check
        // the strip.
        if (this.isAf29TruncOrWide)
            return this.alAcquiredPixels * this.acPixels;
        else
            return this.alPixels * this.acPixels;
    }

    public int getTotalPixels(boolean af29TruncatedOrWide) {
        if (af29TruncatedOrWide && ccdStrip.isAf29())
            return this.alAcquiredPixels * this.acPixels;
        else
            return this.alPixels * this.acPixels;
    }

    /**
     * Returns the total number of samples after binning
     * 
     * @return The total number of samples after binning
     */
    public int getTotalSamples() {
        // Same rule as getTotalPixels(): only the flag is tested here.
        if (this.isAf29TruncOrWide)
            return (this.alHwSamples / this.alSwSampleSize) * this.acSwSamples;
        else
            return this.alSwSamples * this.acSwSamples;
    }

    public int getTotalSamples(boolean af29TruncatedOrWide) {
        if (af29TruncatedOrWide && ccdStrip.isAf29())
            return (this.alHwSamples / this.alSwSampleSize) * this.acSwSamples;
        else
            return this.alSwSamples * this.acSwSamples;
    }

    public byte getWindowClass() {
        return this.windowClass;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Must mix exactly the fields equals compares; add any new field to both.
        result = prime * result + this.acAcquiredPixels;
        result = prime * result + this.acHwSampleSize;
        result = prime * result + this.acHwSamples;
        result = prime * result + this.acPixels;
        result = prime * result + this.acSampleSize;
        result = prime * result + this.acSwSampleSize;
        result = prime * result + this.acSwSamples;
        result = prime * result + this.af29CentringParams;
        result = prime * result + this.alAcquiredPixels;
        result = prime * result + this.alHwSampleSize;
        result = prime * result + this.alHwSamples;
        result = prime * result + this.alPixels;
        result = prime * result + this.alSampleSize;
        result = prime * result + this.alSwSampleSize;
        result = prime * result + this.alSwSamples;
        result = prime * result + (this.ccdRow == null ? 0 : this.ccdRow.hashCode());
        result = prime * result + (this.ccdStrip == null ? 0 : this.ccdStrip.hashCode());
        result = prime * result + (this.isAf29TruncOrWide ? 1231 : 1237);
        result = prime * result + Float.floatToIntBits(this.maxG);
        result = prime * result + Float.floatToIntBits(this.minG);
        result = prime * result + this.windowClass;
        return result;
    }

    public boolean is1D() {
        // A non-positive acSwSamples makes both is1D and is2D false.
        return this.acSwSamples == 1;
    }

    public boolean is2D() {
        return this.acSwSamples > 1;
    }

    public boolean isForcedCentringEnabled() {
        if (ccdStrip.isAf29() && this.af29CentringParams < 0)
            return true;
        else
            return false;
    }

    public boolean isStandardCentringEnabled() {
        if (ccdStrip.isAf29() && this.af29CentringParams > 0)
            return true;
        else
            return false;
    }

    public boolean isTruncated() {
        return this.isAf29TruncOrWide;
    }

    /**
     * isWide and isTruncated read the same flag.
     */
    public boolean isWide() {
        return this.isAf29TruncOrWide;
    }

    protected void setAf29TruncatedOrWideFlag(boolean af29Truncated) {
        this.isAf29TruncOrWide = af29Truncated;
    }

    protected void setCcdRow(CCD_ROW ccdRow) {
        this.ccdRow = ccdRow;
    }

    protected void setCcdStrip(CCD_STRIP ccdStrip) {
        this.ccdStrip = ccdStrip;
    }

    protected void setWindowClass(byte windowClass) {
        this.windowClass = windowClass;
    }

    @Override
    public String toString() {
        // Omits strip, row, class, centring code and flag, so equal strings do not imply equal
        // objects.
        return String.format("%.2f:%.2f!%dx%d(%dx%d)%dx%d(%dx%d)", this.minG, this.maxG,
                this.alHwSamples, this.acHwSamples, this.alHwSampleSize, this.acHwSampleSize,
                this.alSwSamples, this.acSwSamples, this.alSwSampleSize, this.acSwSampleSize);
    }

    /**
     * Rewrites af29CentringParams, alSwSamples and alPixels in place. equals and hashCode read
     * these fields, so calling this on an instance held in a hash-based collection changes its
     * hash. alSampleSize, acPixels and the acquired counts keep their old values.
     */
    protected void updateCentringBiasParameters(long obmt) throws GaiaException {
        final CdbDataManager cdb = GaiaFactory.getCdbDataManager();

        // init centring bias processing
        if (ccdStrip.isAf29() && this.windowClass > 0) {
            // Only AF29 windows with a positive class are updated; all others keep the code set by
            // the constructor.
            final int[] af29DoActiveCentring =
                    cdb.getVpuParameter(Af29DoActiveCentring.class, this.ccdRow, obmt, true)
                            .getAf29DoActiveCentring();
            final int[] af29CentringBias =
                    cdb.getVpuParameter(Af29ActiveCentringBias.class, this.ccdRow, obmt, true)
                            .getAf29ActiveCentringBias();
            // Reset first, so a mode value other than 1 or 2 leaves centring off.
            this.af29CentringParams = 0;
            // 0-based array
            final int ccdIndex = ccdStrip.getCcdStripNumber() - CCD_STRIP.AF2.getCcdStripNumber();
            // The CDB arrays start at AF2, so AF2 maps to index 0. A strip numbered below AF2
            // gives a negative index and an ArrayIndexOutOfBoundsException.
            if (af29DoActiveCentring[ccdIndex] == 1)
                this.af29CentringParams =
                        af29CentringBias[ccdIndex]
                                + AF29_CENTRING_BIAS_SHIFT;
            else if (af29DoActiveCentring[ccdIndex] == 2)
                this.af29CentringParams =
                        af29CentringBias[ccdIndex]
                                - AF29_CENTRING_BIAS_SHIFT;
            // recalculate pixels, alSamples and totalPixels
            if (this.af29CentringParams == 0)
                this.alSwSamples = this.alHwSamples / this.alSwSampleSize;
            else
                this.alSwSamples = this.alHwSamples / this.alSwSampleSize - AF29_MAX_CENTRING;
            // alSwSamples was just rebuilt from the HW samples, minus AF29_MAX_CENTRING
            // samples when centring is on. With 18 acquired pixels and both sizes 1, that is 18
            // samples and 18 pixels without centring, and 12 and 12 with it.
            this.alPixels = this.alSwSamples * this.alSwSampleSize * this.alHwSampleSize;
        }

    }

}
