package gaia.cu1.tools.time.trafos;

import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.Collection;

/**
 * This class is implementing the low-accuracy time trafos. It provides a transformation from OBMT to TCB at Gaia
 * and an inverse transformation from TCB to OBMT.
 * <p>
 * Each use of the input data is recorded to the InputDataTracker.
 *
 **/
public class LowAccuracyTimeTransformations extends AbstractTimeTransformations
    implements BasicTimeTransformer {

    /**
     * DPAC reference epoch for converting between julian days and GST
     * double values.
     */
    private static final double dpacTimeReferenceEpoch = PhysicalTime.JD_REF_EPOCH;
    
    /**
     * Holds one granule per index: gradient, offset and the OBMT and UTC validity starts. The
     * constructor only accepts it when all four arrays are non-null and have the same length.
     */
    private LowAccuracyTimeTrafoData data = null;

    
    public LowAccuracyTimeTransformations() throws GaiaException {
        this(loadData());
    }

    /**
     * Constructor where the input data may be passed directly.<br>
     * May be needed for testing, otherwise {@link #LowAccuracyTimeTransformations() constructed without argument}.<br>
     * 
     * @param data The data
     * @throws GaiaException If the data is not consistent.
     */
    public LowAccuracyTimeTransformations(LowAccuracyTimeTrafoData data) throws GaiaException {
        // Assigned before the check because isDataConsistent reads the field; a null argument ends
        // in a NullPointerException rather than a GaiaException.
        this.data = data;
        if (!isDataConsistent()) {
            throw new GaiaException(
                "Low-accuracy time transformation data with solutionId " + data.getSolutionId()
                    + " is not consistent - one ore more arrays is/are empty and/or have not the same length");
        }
    }
    
    private static LowAccuracyTimeTrafoData loadData() throws GaiaException {
        Collection<? extends LowAccuracyTimeTrafoData> lowAccTimeData = null;
        try {
            lowAccTimeData = GaiaFactory.getGenericDataProvider().loadData(LowAccuracyTimeTrafoData.class);
        } catch (GaiaException e) {
            String msg = "Failure trying to load the LowAccuracyTimeTrafoData.";
            // This only extends the error message; loading behaves the same either way.
            if ( isUnitTest() ) { 
                msg += "\n\nIt looks like you may be running a unit test."
                + " To load the test data, call: LowAccuracyTimeTransformationsTest.loadTestData(TestDatabase)\n";
            }
            throw new GaiaException(msg, e);
        }
        // An empty table is rejected here, so the loop below sees at least one record.
        if (lowAccTimeData.isEmpty()) {
            throw new GaiaException("Didn't find any LowAccuracyTimeTrafoData, the table was empty.");
        }
        // Just select newest data (highest "UtcValidityStart")
        long maxUtcTime = Long.MIN_VALUE;
        LowAccuracyTimeTrafoData data = null;
        // Every validity start of every record is compared, not just the first one. The record
        // holding the largest start wins, and on ties the first one found is kept. If no record
        // has any start value, null is returned.
        for (LowAccuracyTimeTrafoData d : lowAccTimeData) {
            for (long t : d.getUtcValidityStart()) {
                if (t > maxUtcTime) {
                    maxUtcTime = t;
                    data = d;
                }
            }
        }
        return data;
    }

    
    private static boolean isUnitTest() {
        StackTraceElement[] stack = new Exception().getStackTrace();
        // Walks from the outermost frame; any caller class ending in "Test" counts.
        for (int i=stack.length-1; i>=0; i--) {
           if ( stack[i].getClassName().endsWith("Test") ) {
               return true;
           }
        }
        return false;
    }

    public LowAccuracyTimeTrafoData getLowAccuracyTimeTransformationData() {
        return data;
    }
    
    /**
     * @return The smallest UTC time in nano seconds, which this transformation service can handle. 
     * Smaller values will result in a GaiaException.
     */
    public final long getMinimalUTC() {
        // Assumes the starts are ascending, so index 0 is the earliest; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return data.getUtcValidityStart()[0];
    }
    
    
    /**
     * @return The smallest OBMT time in nano seconds, which this transformation service can handle. 
     * Smaller values will result in a GaiaException.
     */
    public final long getMinimalOBMT() {
        return data.getObmtValidityStart()[0];
    }
    
    
    /**
     * Transform from UTC time in nanoseconds to OBMT, using the granule whose UTC validity
     * start is the last one not after the given time.
     * 
     * @param nsUTC
     *            UTC time in nanoseconds after launch.
     * @param refEpoch
     *            the parameter providing the reference epoch for the returned time. The reference
     *            epoch has to be given a Julian Day number (counting from the epoch 1.1.4713 B.C).
     * @return time in OBMT, at the given reference epoch.
     * @exception GaiaException
     *                When the given time could not be converted due to missing data.
     */
    public long mocUtcToObmt(long nsUTC, double refEpoch) throws GaiaException {

        // 86400 s times 1e9 ns per day.
        double nsPerJulianDay = 8.64E13;
        // Re-counts the time from the DPAC reference epoch, e.g. a refEpoch one day later than it
        // adds 8.64E13 ns.
        long utcDpacEpoch = nsUTC + Math.round((refEpoch - dpacTimeReferenceEpoch) * nsPerJulianDay);
        
        int i = 0;
        long[] times = data.getUtcValidityStart();
        if (utcDpacEpoch < times[0])
            throw new GaiaInvalidDataException(
                "Requested UTC is not covered by the supplied data: " + utcDpacEpoch + " ns. Data is starting at " + times[0] + " ns");
        // Times at or after the last start use the last granule, extrapolated without an upper
        // bound. Below that, the binary search needs ascending starts.
        if (utcDpacEpoch >= times[times.length-1]) 
            i = times.length-1;
        else 
            i = binarySearchOfGranule(utcDpacEpoch, times);

        // Inverts utc = gradient * obmt + offset (see mocObmtToUtc). Example: gradient 1.0 and
        // offset 1000 turn UTC 5000 into OBMT 4000.
        long dUTC = utcDpacEpoch - data.getOffset()[i];
        double coef = 1/data.getGradient()[i];

        // track use of input data
        InputDataTracker.recordInputDataUsed(data);

        return Math.round(coef * dUTC);
    }

    /**
     * This routine converts OBMT time into UTC time in nanoseconds after launch (using a MOC reference frame). 
     *  
     * @param obmt
     *            the OBMT in nanoseconds
     * @param refEpoch
     *            not used by this transformation.
     * @return MOC UTC time in nanoseconds after launch.
     */
    public long mocObmtToUtc(long obmt, double refEpoch) throws GaiaException {
        // OBMT is used as given; refEpoch has no effect here.
        int i = 0;
        long[] times = data.getObmtValidityStart();
        if (obmt < times[0])
            throw new GaiaInvalidDataException("requested OBMT is not covered by the supplied data: " + obmt + " ns");
        if (obmt >= times[times.length-1])
            i = times.length-1;
        else
            i = binarySearchOfGranule(obmt, times);
        
        double coef = (data.getGradient()[i]);

        // track use of input data
        InputDataTracker.recordInputDataUsed(data);

        // Example: gradient 1.0, offset 1000, OBMT 4000 give UTC 5000.
        return Math.round(coef * obmt) + data.getOffset()[i];
    }

    /**
     * This routine converts OBMT time into TCB at Gaia time in nanoseconds.
     *  
     * @param nsOBMT
     *            the OBMT in nanoseconds after launch.
     * @param refEpoch
     *            DPAC time based on GST used as reference epoch for the
     *            computations done by this method
     *            (gaia.cu1.tools.time.PhysicalTime.)
     * @return TCB@Gaia time in nanoseconds after launch.
     */
    @Override
    public long obmtToTcb(long nsOBMT, double refEpoch) throws GaiaException {

        // The UTC leg ignores refEpoch; only the UTC to TCB step uses it.
        long nsUTC = mocObmtToUtc(nsOBMT, refEpoch);

        long nsTCB = AdditionalTimeTransformations.UTC2TCBAtGaia(nsUTC, refEpoch);

        return nsTCB;

    }

    /**
     * This routine converts TCB at Gaia time into OBMT in nanoseconds.
     * 
     * @param nsTCB
     *            TCB@Gaia time in nanoseconds after launch.
     * @param refEpoch
     *            DPAC time based on GST used as reference epoch for the
     *            computations done by this method
     *            (gaia.cu1.tools.time.PhysicalTime.)
     * @return the OBMT in nanoseconds after launch.
     */
    @Override
    public long tcbToObmt(long nsTCB, double refEpoch) throws GaiaException {

        long nsUTC = AdditionalTimeTransformations.TCB2UTCAtGaia(nsTCB, refEpoch);

        long nsOBMT = mocUtcToObmt(nsUTC, refEpoch);

        return nsOBMT;
    }

    /**
     * This routine converts OBMT time into TG time in nanoseconds, going through TCB at Gaia.
     * 
     * @param nsOBMT
     *            the OBMT in nanoseconds after launch.
     * @param refEpoch
     *            DPAC time based on GST used as reference epoch for the
     *            computations done by this method
     *            (gaia.cu1.tools.time.PhysicalTime.)
     * @return TG (geocentric) time in nanoseconds after launch.
     */
    @Override
    public long obmtToTg(long nsOBMT, double refEpoch) throws GaiaException {
        long nsTCB = this.obmtToTcb(nsOBMT, refEpoch);
        return BasicTimeTransformations.TCB2TG(nsTCB, refEpoch);
    }

    /**
     * This routine converts TG time into OBMT time in nanoseconds, going through TCB at Gaia.
     * 
     * @param nsTG
     *            TG (geocentric) time in nanoseconds after launch.
     * @param refEpoch
     *            DPAC time based on GST used as reference epoch for the
     *            computations done by this method
     *            (gaia.cu1.tools.time.PhysicalTime.)
     * @return the OBMT in nanoseconds after launch.
     */
    @Override
    public long tgToObmt(long nsTG, double refEpoch) throws GaiaException {
        long nsTCB = BasicTimeTransformations.TG2TCB(nsTG, refEpoch);
        return this.tcbToObmt(nsTCB, refEpoch);
    }
    
    /**
     * Finds the index of the validity start that corresponds to the given value.
     * 
     * @param ns
     *            the time to look up
     * @param times
     *            sorted array
     * @return index
     */
    private int binarySearchOfGranule(long ns, long[] times) {
        // Keeps times[low] <= ns < times[high], where high == length means past the end, and
        // returns the last start not after ns. Callers ensure times[0] <= ns. Example: {0,10,20}
        // with 15 gives 1, with 10 also gives 1.
        int low = 0;
        int high = times.length;
        int lowPlus1 = low+1;
        while (high > lowPlus1) {
            // The unsigned shift keeps the midpoint right even if low + high overflows int.
            int mid = (low + high) >>> 1;
            if (times[mid] <= ns) {
                low = mid;
                lowPlus1 = low+1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    /**
     * Checks whether the table is consistent.
     * 
     * @return <code>true</code> if all arrays exist and have all the same length <code>false</code> otherwise.
     */
    private boolean isDataConsistent() {
        // The gradient length is the reference; emptiness is not checked.
        if (data.getGradient() != null) {
            int n = data.getGradient().length;
            return
                isCorrectSize(data.getOffset(), n)
                && isCorrectSize(data.getObmtValidityStart(), n)
                && isCorrectSize(data.getUtcValidityStart(), n);
        } else {
            return false;
        }
    }
    
    private boolean isCorrectSize(long[] arr, int n) {
        return arr != null && arr.length == n;
    }
}
