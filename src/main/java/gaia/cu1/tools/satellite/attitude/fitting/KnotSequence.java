package gaia.cu1.tools.satellite.attitude.fitting;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.tools.time.NanoSecs;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This class provides access to B-splines over the knots. It can be constructed
 * from knots or from a BSplineFittedAttitudeData object. It provides:
 * </p>
 * <ul>
 * <li>method which finds the knot interval containing a given time
 * <li>method which computes all non-zero bsplines at given time
 * <li>method which computes all non-zero bsplines and their first derivatives at given time
 * <li>methods to insert and remove knots
 * </ul>
 */
public class KnotSequence implements Serializable {

    private static final long serialVersionUID = 1L;
    // The order of the b-splines (degree = order -1).
    private int splineOrderM;
    // The number of spherical B-splines, i.e. the degrees of freedom.
    private int nDegsFreedomN;
    // The knot times
    private long[] knots;
    // regular knot sequence/irregular knot sequence
    private boolean regular;

    // The start and end time of this spline series.
    private long startTime;
    private long endTime;
    // The knot interval.
    private long knotInterval;
    private static Logger logger = LoggerFactory.getLogger(KnotSequence.class);

    /**
     * KnotSequence from BSplineFittedAttitudeData object
     *
     * @param attitude of type BSplineFittedAttitudeData
     * @exception IllegalArgumentException if attitude is null
     */
    public KnotSequence(BSplineFittedAttitudeData attitude) {

        if (attitude == null) {
            throw new IllegalArgumentException("The argument may not be null.");
        }

        // Assign first the easy things: the spline order M, the starttime, the endtime and N
        this.splineOrderM = attitude.getSplineOrder();
        this.startTime = attitude.getStartTime();
        this.endTime = attitude.getEndTime();
        this.nDegsFreedomN = attitude.getNDegFree();

        // Get knot vector
        long[] knotTimes = attitude.getKnotTimes();
        int splineOrder = attitude.getSplineOrder();
        // Check whether the inner knots are equally spaced
        if (knotTimes != null && knotTimes.length > splineOrder) {
            // The reference spacing is the first inner interval, knots[M]-knots[M-1]. Every
            // interval up to knots[N]-knots[N-1] must match it exactly for the sequence to count
            // as regular.
            long knotInterval = knotTimes[splineOrder] - knotTimes[splineOrder - 1];
            this.regular = true;
            for (int i = splineOrder + 1; i <= attitude.getNDegFree(); ++i) {
                long cmpKnotInterval = knotTimes[i] - knotTimes[i - 1];
                if (knotInterval != cmpKnotInterval) {
                    this.regular = false;
                    break;
                }
            }
            this.knotInterval = knotInterval;
        }

        if (knotTimes != null) {
            this.knots = new long[knotTimes.length];
            // The array is copied, so this sequence does not share the array held by attitude.
            System.arraycopy(knotTimes, 0, this.knots, 0, knotTimes.length);

        }

    }

    /**
     * KnotSequence generated internally by this class from testParameters
     *
     * @param order of type int
     * @param nDegsFreedomN of type int
     * @param tBeg of type long
     * @param tEnd of type long
     */

    public KnotSequence(int order, int nDegsFreedomN, long tBeg, long tEnd) {
        // Assign the spline order
        this.splineOrderM = order;

        // Assign the degrees of freedom
        this.nDegsFreedomN = nDegsFreedomN;

        // Create Arrays to store the knot times
        this.knots = new long[nDegsFreedomN + order];

        // Set the start and end time.
        this.startTime = tBeg;
        // Layout: M knots at tBeg, then N-M inner knots, then M knots at tEnd, N+M in all. The
        // spacing is (tEnd-tBeg)/(N-M+1) in integer division. For example, M = 4, N = 10, tBeg 0
        // and tEnd 700 give spacing 100 and knots 0x4, 100..600, 700x4. Any remainder lands in the
        // last interval: tEnd 705 makes it 105.
        this.endTime = tEnd;

        // The first knot is the start time.
        for (int k = 0; k < order; k++)
            knots[k] = this.startTime;

        // Compute the knot interval.
        this.knotInterval = (this.endTime - this.startTime) / (nDegsFreedomN - order + 1);

        // Compute the inner knots.
        for (int k = order; k < nDegsFreedomN; k++)
            knots[k] = knots[k - 1] + this.knotInterval;

        // The last knot is the end time.
        for (int k = nDegsFreedomN; k < nDegsFreedomN + order; k++)
            knots[k] = this.endTime;

        // inner knots are equally spaced
        this.regular = true;

    }

    /**
     * KnotSequence generated from knot sequence fixed by a list of knots
     *
     * @param knotTimes of type long
     * @param splineOrder of type int
     */

    public KnotSequence(long[] knotTimes, int splineOrder) {
        // Assign the spline order
        this.splineOrderM = splineOrder;

        // Assign the degrees of freedom
        this.nDegsFreedomN = knotTimes.length - splineOrder;

        // Set the start and end time.
        this.startTime = knotTimes[0];
        this.endTime = knotTimes[knotTimes.length - 1];

        // keep a reference to the knots (watch out!)
        this.knots = knotTimes;

        // Compute the knot interval.
        this.knotInterval = (this.endTime - this.startTime) / (this.nDegsFreedomN - splineOrder + 1);
        // With regular false, findLeft never uses knotInterval for this sequence. knotTimes is
        // kept by reference, so later writes to it by the caller change these knots.
        this.regular = false;

    }

    /**
     * KnotSequence from KnotSequence
     */
    public KnotSequence(KnotSequence ks) {
        this.splineOrderM = ks.getSplineOrderM();
        this.nDegsFreedomN = ks.getNDegsFreedomN();
        this.startTime = ks.getStartTime();
        this.endTime = ks.getEndTime();
        // The knot array is shared with ks, not copied.
        this.knots = ks.getKnots();
        this.regular = ks.isRegular();
        // Compute the knot interval.
        this.knotInterval = (this.endTime - this.startTime) / (this.nDegsFreedomN - splineOrderM + 1);

    }

    /**
     * KnotSequence generated internally by this class from interval data
     *
     * @param splineOrderM of type int  order of the splines
     * @param tBeg of type long         start of knot sequence (vector)
     * @param tEnd of type long         end of knot sequence (vector)
     * @param knotInterval of type long knot interval
     * @param gap of type TimeInterval  intervals not to span by functions of the knot sequence
     */
    public KnotSequence(int splineOrderM, long tBeg, long tEnd, long knotInterval, TimeInterval[] gap) {
        this.splineOrderM = splineOrderM;
        // generateKnotSequence calls findLeft through processGap while regular still holds its
        // default false, so binary search runs on the partly built knots. regular must stay false
        // until it returns.
        this.knots = generateKnotSequence(splineOrderM, tBeg, tEnd, knotInterval, gap);
        // N follows from the final length, after gap knots were removed and boundary knots
        // repeated.
        this.nDegsFreedomN = this.knots.length - splineOrderM;
        this.startTime = tBeg;
        this.endTime = tEnd;
        this.knotInterval = knotInterval;
        this.regular = false;

    }

    /**
     * Generation of knot sequence
     * @param splineOrderM order of the spline functions = degree plus 1
     * @param tBeg begining of interval
     * @param tEnd end of interval
     * @param dt interval length
     * @param gap array of TimeInterval excluding this intervals from the knot sequence
     * @return knot sequence as long array
     */
    private long[] generateKnotSequence(int splineOrderM, long tBeg, long tEnd, long dt, TimeInterval[] gap) {
        // Now you can allocate the data array for the knots
        int nDegsFreedomN = (int) Math.ceil((double) (tEnd - tBeg) / dt) + splineOrderM - 1;
        // Create Arrays to store the knot times
        long[] knotSequence = new long[nDegsFreedomN + splineOrderM];
        // The first knots is the start time.
        for (int k = 0; k < splineOrderM; k++) {
            knotSequence[k] = tBeg;
        }

        // Compute the knot interval.
        long knotInterval = (tEnd - tBeg) / (nDegsFreedomN - splineOrderM + 1);
        // Compute the inner knots.
        for (int k = splineOrderM; k < nDegsFreedomN; k++) {
            // Check if the previous is still unfilled
            if (k > 0) {
                // The spacing is spread evenly over the span and may be shorter than dt. For
                // example, tBeg 0, tEnd 1000, dt 300 and M 4 give N = ceil(3.33)+3 = 7, spacing
                // 1000/4 = 250, and knots 0x4, 250, 500, 750, 1000x4.
                knotSequence[k] = knotSequence[k - 1] + knotInterval;
            } else {
                // Add the first element only
                knotSequence[k] = tBeg;
            }
        }

        // The last knots is the end time.
        for (int k = nDegsFreedomN; k < nDegsFreedomN + splineOrderM; k++) {
            knotSequence[k] = tEnd;
        }

        // append nodes and reduce knot sequence to account for global gaps
        HashMap<Long, Integer> insertMap = new HashMap<Long, Integer>();
        HashMap<Long, Integer> deleteMap = new HashMap<Long, Integer>();
        // gap must be non-null. An empty array leaves the evenly spaced sequence unchanged.
        for (TimeInterval ti : gap) {
            // Marks from all gaps accumulate in the two maps and are applied once below, so every
            // gap is located in the unmodified sequence.
            knotSequence = this.processGap(knotSequence, insertMap, deleteMap, dt, splineOrderM, ti);
        }
        knotSequence = this.applyChanges(knotSequence, insertMap, deleteMap);
        // These two loops only log zero-valued and repeated knots; they do not change the result.
        for (int i = 0; i < knotSequence.length - 1; i++) {
            if (knotSequence[i + 1] == 0)
                logger.info("Time Zero[" + i + "]" + new NanoSecs(knotSequence[i]).asDays());
        }
        for (int i = 0; i < knotSequence.length - 1; i++) {
            if (knotSequence[i] == knotSequence[i + 1])
                logger.info("KNOT[" + i + "]" + new NanoSecs(knotSequence[i]).asDays());
        }

        return knotSequence;

    }

    /**
     * process gap
     *
     * identify gap within knot sequence and mark its knots for deletion and the
     * knots next to it for repetition
     *
     * @param knotSequence of type long[]
     * @param insertMap of type HashMap<Long,Integer>
     * @param deleteMap of type HashMap<Long,Integer>
     * @param dt of type long
     * @param splineOrderM of type int
     * @param ti of type TimeInterval
     * @return long[] the knot sequence
     */
    private long[] processGap(long[] knotSequence, HashMap<Long, Integer> insertMap, HashMap<Long, Integer> deleteMap, long dt,
            int splineOrderM, TimeInterval ti) {
        boolean inGap = false;
        this.knots = knotSequence;
        int startPos = this.findLeft(ti.getStartTime());
        // The +2 lets the scan reach the first knot after the gap, which triggers the insertion of
        // boundary copies.
        int endPos = this.findLeft(ti.getEndTime()) + 2;
        int startGap = 0;
        int endGap = 0;
        logger.info("processGap " + new NanoSecs(ti.getStartTime()).asDays() + " " + new NanoSecs(ti.getEndTime()).asDays());
        // A gap starting before knots[M-1] makes findLeft return -1, and the gap is then ignored.
        if (startPos >= 0) {
            for (int i = startPos; i < knotSequence.length && i < endPos; i++) {
                // Gap knots are those in the closed interval [start, end] of ti.
                if (knotSequence[i] >= ti.getStartTime() && knotSequence[i] <= ti.getEndTime()) {
                    // within gap
                    startGap = i;
                    // scroll forward through the gap knots
                    for (endGap = i; endGap < knotSequence.length && knotSequence[endGap] >= ti.getStartTime()
                            && knotSequence[endGap] <= ti.getEndTime(); endGap++);
                    // move back to the last gap knot
                    endGap--;

                    // mark gap knots for deletion
                    this.markForDeletion(knotSequence, deleteMap, startGap, endGap);
                    // Resumes after the gap run; the loop increment moves on to the first knot
                    // past it.
                    i = endGap;
                    inGap = true;
                } else {
                    // outside gap
                    // were we just in the gap?
                    if (inGap) {
                        // The knots on either side of the gap each get M-1 extra copies. Starting
                        // from single knots, that gives multiplicity M, so no B-spline spans the
                        // gap. With M = 4, that is three copies per side.
                        for (int m = 0; m < splineOrderM - 1; m++) {
                            this.markForInsertion(knotSequence[startGap - 1], insertMap);
                            // extraKnots counts every inserted copy and is never reset, so it sums
                            // over all gaps processed by this object.
                            extraKnots++;
                        }
                        for (int m = 0; m < splineOrderM - 1; m++) {
                            this.markForInsertion(knotSequence[endGap + 1], insertMap);
                            extraKnots++;
                        }
                        logger.info("insertMap " + ObjectUtils.identityToString(insertMap) + " " + insertMap.size());
                        inGap = false;
                    }
                }
            }
        }
        return knotSequence;
    }

    /**
     * Field initialisers run before the constructor body, so this is 0 when the gap constructor
     * calls generateKnotSequence, despite where it is declared.
     */
    int extraKnots = 0;

    /**
     * getNumberExtraKnots() returns the extra knots
     * @return int number of extra knots
     */
    public int getNumberExtraKnots() {
        return extraKnots;
    }

    /**
     * appyChanges
     *
     * based on the hashmap this method re-constructs the knot sequence
     *
     * @param knotSequence of type long[] the old knot sequence
     * @param insertMap of type HashMap<Long,Integer> indicating the knots to be repeated
     * @param deleteMap of type HashMap<Long,Integer> indicating the knots to be deleted
     * @return long[] of length with the new knot sequence
     */
    private long[] applyChanges(long[] knotSequence, HashMap<Long, Integer> insertMap, HashMap<Long, Integer> deleteMap) {
        int toDelete = 0;
        for (long knot : knotSequence) {
            if (deleteMap.get(knot) != null)
                toDelete++;
        }
        int toAdd = 0;
        for (int n : insertMap.values()) {
            toAdd += n;
        }
        logger.info("applyChanges insertMap " + insertMap.size() + " deleteMap " + deleteMap.size());
        logger.info("applyChanges toDelete " + toDelete + " toAdd " + toAdd);
        // The maps are keyed by knot time, so every knot equal to a marked time is affected. The
        // new length is the old length minus every knot equal to a deleted time plus the total
        // copies: 11 knots, 2 deleted and 6 copies give 15.
        long[] newKnotSequence = new long[knotSequence.length - toDelete + toAdd];
        int newPos = 0;
        for (int i = 0; i < knotSequence.length; i++) {
            if (deleteMap.get(knotSequence[i]) == null)
                newKnotSequence[newPos++] = knotSequence[i];
            // Copies are placed once, right after the last occurrence of the original, even when
            // the original itself was deleted.
            Integer n = insertMap.get(knotSequence[i]);
            if (n != null && (i + 1 == knotSequence.length || knotSequence[i + 1] != knotSequence[i])) {
                for (int j = 0; j < n; j++) {
                    newKnotSequence[newPos++] = knotSequence[i];
                }
            }
        }

        return newKnotSequence;
    }

    /**
     * mark array elements for deletion
     *
     * @param arr of type long[]
     * @param deleteMap of type HashMap<Long,Integer>
     * @param from of type int
     * @param to of type int
     */
    public void markForDeletion(long[] arr, HashMap<Long, Integer> deleteMap, int from, int to) {

        for (int i = from; i <= to; i++) {
            // The value 1 is only a marker; marking the same time again changes nothing.
            deleteMap.put(arr[i], 1);
        }
    }

    /**
     * markForInsertion
     *
     * @param value of type long
     * @param changeMap of type HashMap<Long,Integer>
     */
    public void markForInsertion(long value, HashMap<Long, Integer> changeMap) {
        // find value in the hashmap
        Integer n = changeMap.get(value);
        // if not found, then create entry with one insertion, otherwise increment
        if (n == null)
            changeMap.put(value, 1);
        else
            changeMap.put(value, n + 1);
    }

    /**
     * Inserts the given knots with repetition multiplicity. Knots must be within
     * the time span of the series.
     *
     * @param tInsert of type long[]
     * @param multiplicity of type int
     * @return int
     */
    public int insertKnots(long[] tInsert, int multiplicity) {
        long[] oldKnots;

        // Copy the old knots
        oldKnots = this.knots.clone();

        // Make space for the new knots.
        this.knots = new long[this.nDegsFreedomN + multiplicity * tInsert.length + this.splineOrderM];

        // Insert the knots.
        int count = 0;
        // Each tInsert value goes just before the first old knot strictly greater than it, within
        // [old[k-1], old[k]). It lands exactly once if it lies in [old[0], last old knot). The new
        // size assumes the old length is N+M. Example with M = 2: 0,0,100,200,200 with {150} at
        // multiplicity 2 becomes 0,0,100,150,150,200,200, and N goes from 3 to 5.
        this.knots[0] = oldKnots[0];
        for (int k = 1; k < oldKnots.length; k++) {
            // The old knot.
            long knot = oldKnots[k];

            // Check which knots are to be inserted.
            for (int i = 0; i < tInsert.length; i++) {
                // Check if the knot belongs between oldKnots[k-1] und
                // oldKnots[k].
                if (tInsert[i] < knot && tInsert[i] >= oldKnots[k - 1]) {
                    // Insert this knot with the given multiplicity.
                    for (int m = 0; m < multiplicity; m++) {
                        // k+count is the new position, since count knots were already inserted
                        // before it.
                        this.knots[k + count] = tInsert[i];
                        count++;
                    }
                }
            }

            // Now insert the old knot.
            this.knots[k + count] = knot;
        }

        // Update the B-spline series' properties.
        this.nDegsFreedomN += multiplicity * tInsert.length;
        oldKnots = null;

        // adding knots damages regularity
        this.regular = false;

        // Return the new number of degrees of freedom.
        return this.nDegsFreedomN;

    }

    /**
     * Removes knots from the knot sequence. The list of indices to delete needs to contain the index of the knot
     * itself not the order in the knot sequence.
     *
     * This method has to be used with extreme care. Certain combinations of knots to delete may change the rank of any
     * Normals object using the same KnotSequence object.
     *
     * @exception IllegalArgumentException.
     *
     *
     * @param knotsToRemove of type List<Integer>
     * @return int
     */
    public int removeKnots(List<Integer> knotsToRemove) {
        // At least M knots must remain at each end. With 14 knots and M = 4, at most 6 can be
        // removed.
        if (knotsToRemove.size() > this.knots.length - 2 * this.splineOrderM) {
            throw new IllegalArgumentException("Too many knots to remove (" + knotsToRemove.size()
                    + ") for a knot sequence with " + this.knots.length + " knots.");
        }

        long[] newKnots = new long[this.knots.length - knotsToRemove.size()];

        int oldIdx = 0;
        int newIdx = 0;
        for (int idxToRemove : knotsToRemove) {
            // Only interior indices M..N-1 may be removed. The list must be strictly ascending; a
            // repeated index gives a negative copy length and is rejected. On any exception the
            // knots stay unchanged, because the new array is assigned only after the loop.
            if (idxToRemove < this.splineOrderM || idxToRemove >= this.nDegsFreedomN) {
                throw new IllegalArgumentException(
                        "The knot with index " + idxToRemove + "can't be removed because it is not within the valid range. (Either below spline order or above degree of freedom.)");
            }

            int nKnotsToCopy = idxToRemove - oldIdx;
            if (nKnotsToCopy < 0) {
                throw new IllegalArgumentException("The list of knot indices to remove is not in ascending order.");
            }
            System.arraycopy(this.knots, oldIdx, newKnots, newIdx, nKnotsToCopy);
            // Example with 11 knots and M = 4, removing [4, 6]: copy 0-3, skip 4, copy 5, skip 6,
            // then copy 7-10, giving 9 knots.
            oldIdx += nKnotsToCopy + 1;/* skip index for element to remove */
            newIdx += nKnotsToCopy;
        }

        /* Copy the rest. */
        System.arraycopy(this.knots, oldIdx, newKnots, newIdx, this.knots.length - oldIdx);

        // An empty list still copies the array and clears regular.
        this.knots = newKnots;

        // Update the B-spline series' properties.
        this.nDegsFreedomN -= knotsToRemove.size();

        // removing knots damages regularity
        this.regular = false;

        // Return the new number of degrees of freedom.
        return this.nDegsFreedomN;

    }

    // Interface ***************************************************

    /**
     * Get B-spline order M
     *
     *
     * @return splineOrderM of type int
     *
     */
    public int getSplineOrderM() {
        return this.splineOrderM;
    }

    /**
     * Get number of degrees of freedom
     *
     * @return nDegsFreedomN of type int
     *
     */
    public int getNDegsFreedomN() {
        return this.nDegsFreedomN;
    }

    /**
     * Get starttime
     *
     *
     * @return startTime of type long
     *
     */
    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Get endtime
     *
     * @return endTime of type long
     *
     */
    public long getEndTime() {
        return this.endTime;
    }

    /**
     * Get knot times
     *
     *
     * @return knots of type long []
     *
     */
    public long[] getKnots() {
        return this.knots;
    }

    /**
     * Check for regularity
     *
     *
     * @return regular of type boolean
     *
     */
    public boolean isRegular() {
        return this.regular;
    }

    // Computations for TU **********************************************

    /**
     * Evaluates all non-zero B-splines for the abscissa t .
     *
     *
     * @param t   of type long
     * @param left of type int
     * @return an array containing the values of all B-splines that are non-zero
     *         at t. The first element of the double array will be the value of
     *         the first non-zero spline.
     *
     */
    public double[] bSplines(long t, int left) {
        // the time variable in B-spline time
        double[] deltaR = new double[splineOrderM - 1];
        double[] deltaL = new double[splineOrderM - 1];
        // the running variables during b-spline construction
        double saved;
        double temp;
        // B-splines
        double[] b = new double[splineOrderM];

        // compute B-splines
        b[0] = 1.0;

        // De Boor's recurrence: each pass i raises the order by one, building i+2 splines from
        // i+1. b[k] belongs to B-spline left-M+1+k. Knots left-M+2 to left+M-1 are read, so left
        // must lie in M-1..N-1. For M = 2 the result is [(knots[left+1]-t)/h, (t-knots[left])/h],
        // where h is the interval length.
        for (int i = 0; i < splineOrderM - 1; ++i) {
            deltaR[i] = (double) (knots[left + i + 1] - t);
            deltaL[i] = (double) (t - knots[left - i]);
            saved = 0.0;
            for (int j = 0; j <= i; ++j) {
                // Each denominator is a knot span containing [knots[left], knots[left+1]]. It is
                // positive when that interval is non-empty and zero where those knots coincide.
                temp = b[j] / (deltaR[j] + deltaL[i - j]);
                b[j] = saved + deltaR[j] * temp;
                saved = deltaL[i - j] * temp;
            }
            b[i + 1] = saved;
        }
        // b-splines have been computed

        return b;
    }

    /**
     * Evaluates all the non-zero B-splines and their first derivative
     * for the abscissa t.
     *
     *
     * @param t of type long
     * @param left of type int
     * @return an array containing the value of each non-zero spline and its first
     *         derivative at the abscissa. The first index of the
     *         array contains the order of the derivative.
     *
     */
    public double[][] bSplinesDerivs(long t, int left) {
        // the time variable in B-spline time
        double[] deltaR = new double[splineOrderM - 1];
        double[] deltaL = new double[splineOrderM - 1];
        // the running variables during b-spline construction
        double saved;
        double savedPrime;
        double temp;
        double tempPrime;
        // B-splines
        double[][] b = new double[2][splineOrderM];

        // compute B-splines
        b[0][0] = 1.0;
        b[1][0] = 0.0;

        for (int i = 0; i < splineOrderM - 1; ++i) {
            deltaR[i] = (double) (knots[left + i + 1] - t);
            deltaL[i] = (double) (t - knots[left - i]);
            saved = 0.0;
            savedPrime = 0.0;
            for (int j = 0; j <= i; ++j) {
                temp = b[0][j] / (deltaR[j] + deltaL[i - j]);
                tempPrime = b[1][j] / (deltaR[j] + deltaL[i - j]);
                b[0][j] = saved + deltaR[j] * temp;
                // This applies the product rule to the value recurrence. deltaR falls and deltaL
                // rises by one per unit of t, hence -temp here and +temp in savedPrime.
                b[1][j] = savedPrime - temp + deltaR[j] * tempPrime;
                saved = deltaL[i - j] * temp;
                savedPrime = temp + deltaL[i - j] * tempPrime;
            }
            b[0][i + 1] = saved;
            b[1][i + 1] = savedPrime;
        }
        // b-splines and their derivatives have been computed

        return b;
    }

    /**
     * Finds the interval [knots[findex], knots[findex+1]) which contains the
     * argument value.
     *
     *
     * @param t   of type long
     * @return the findex of the interval containing the argument value.
     *
     */
    public int findLeft(long t) {
        int left = 0;

        if (regular) {
            // first compute the left knot
            // note that left here includes M-1 extra knots
            left = (splineOrderM - 1) + (int) ((t - startTime) / knotInterval);
            if (left < splineOrderM - 1) {
                // Results outside the inner intervals fall back to a linear search from the
                // nearest end.
                left = nearbySearch(splineOrderM, t);
            } else if (left >= (nDegsFreedomN)) {
                // this works ONLY if the knot sequence is regular !!
                left = nearbySearch(nDegsFreedomN - 1, t);
            }
        } else {
            // do binary search
            left = binarySearch(t);
        }
        return left;
    }

    /**
     * Computes the fixed interval where x occurs.
     *
     * @param value of type long: the value to find
     * @return the index of the nearest knot from below: t >= knots[left] && t < knots[left+1]
     * 
     */
    private int binarySearch(long value) {
        int k;
        // Compute the start interval. (Note: the first interval given by the first
        // non-fixed
        // knot.)
        int low = splineOrderM - 1;
        // With N+M knots, high is N-1. Times at or past knots[N-1], tEnd included, map to the last
        // inner interval, and times before knots[M-1] give -1. The loop keeps knots[low] <= value
        // < knots[high].
        int high = knots.length - 1 - splineOrderM;

        // Check if the value is outside of the range.
        if (value >= knots[high])
            return high;
        if (value < knots[low])
            return -1;

        // Now find the interval by inter(bi)section
        while (high - low > 1) {
            k = (high + low) / 2;
            if (knots[k] > value)
                high = k;
            else
                low = k;
        }
        if (low == -1)
            logger.info("SS");
        return low;
    }

    /**
     * Computes nearest knot to the left of the value. Uses linear search starting
     * with here.
     *
     *
     * @param here of type int
     * @param value of type long
     * @return the index of the nearest knot from below: t >= knots[left] && t < knots[left+1]
     *
     */
    private int nearbySearch(int here, long value) {
        int left;

        // Values past the last knot return the last index, and values below the first knot return
        // -1.
        if (value > knots[knots.length - 1])
            return knots.length - 1;
        if (value < knots[0])
            return -1;

        left = here;
        // Walks down until knots[left] <= value, then up while the next knot is strictly below
        // value. A value equal to knots[left+1] therefore stays in the lower interval, unlike in
        // binarySearch.
        while (knots[left] > value)
            left--;
        while (left + 1 < knots.length && knots[left + 1] < value)
            left++;

        return left;
    }

} // class
