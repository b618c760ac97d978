package gaia.cu1.tools.satellite.coordtrafo.lpc;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.mdb.cu3.localplanecoords.dm.CcdTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcSample;
import gaia.cu1.mdb.cu3.localplanecoords.dmimpl.CcdTransitInfoImpl;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmutils.dm1200.raw.AstroObservationDmUtilsImpl;
import gaia.cu1.tools.dmutils.raw.AstroObservationDmUtils;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.List;

/**
 * This service provides methods to calculate the Local Plane Coordinates for
 * CCD transits to become the 'CU3 samples' LPC table.
 *
 * The Local Plane coordinates are calculated with respect to the given source with
 * the astrometric parameters 'source'.
 */
public class LpcSampleCalculator extends BaseLpcCalculator {

    /** AstroObservation DM utilities */
    protected AstroObservationDmUtils dmUtils = new AstroObservationDmUtilsImpl();


    /**
     * Constructor.
     *
     * @throws GaiaException Thrown if there is a problem with the CGA properties
     */
    public LpcSampleCalculator() throws GaiaException {
        super();
    }


    /**
     * Method to fill in the ccdTransit samples for one gate from CU3's AstroObservation.
     *
     * @param source Source with astrometric parameters not corrected for
     * Local Plane Coordinates offsets to given epoch.
     * @param aoList List of AstroObservations for that source.
     * @param solutionId Astrometric solution Id.
     * @return CU3 LpcSample for this source
     * @throws GaiaException Thrown if values of transitId inconsistent between
     * different arrays.
     * If transitId is not of a valid Gaia FOV.
     * If ccdRowNumber is out of its valid range (i.e. ..1..4).
     */
    public LpcSample computeLpcSample(AstrometricSource source,
            List<AstroObservation> aoList,
            long solutionId)
    throws GaiaException {

        // Sets the local triad used by every computeAndD call below.
        setSource(source);

        /* Initialize empty LpcSample object */
        LpcSample lpcSample = GaiaFactory.getInstance(false, LpcSample.class);
        lpcSample.setAlpha0(this.alpha0);
        lpcSample.setDelta0(this.delta0);
        lpcSample.setSourceId(source.getSourceId());
        lpcSample.setSolutionId(solutionId);
        int Ntr = aoList.size();
        lpcSample.setNTransits(Ntr);
        CcdTransitInfo[] ccdTr = new CcdTransitInfo[Ntr];

        int i = 0;
        for (AstroObservation ao : aoList) {

            ccdTr[i] = getLpcSampleObservation(ao);
            i++;
        }
        lpcSample.setTransits(ccdTr);

        /* Completed. Return LpcSample */
        return lpcSample;
    }


    /**
     * Compute the LpcSamples for one field-of-view transit from an AstroObservation.
     *
     * @param ao Astrometric observation
     * @return CcdTransitInfo CU3 LpcSample for this AstroObservation.
     * @throws GaiaException Thrown if values of transitId inconsistent between
     * different arrays.
     * If transitId is not of a valid Gaia FOV.
     */
    private CcdTransitInfo getLpcSampleObservation(AstroObservation ao)
    throws GaiaException {

        long transitId = ao.getTransitId();

        /* Initialise arrays */
        byte ccdRowNum = TransitIdParser.getCcdRow(transitId);
        // ccdRowNum is 1-based, so it is shifted to index the per-row AF strip count. Rows outside
        // the table's range throw ArrayIndexOutOfBoundsException.
        int nAfStrips = BasicParam.Satellite.AF.CCD_NUMBER_AL[ccdRowNum - 1];
        // nTr advances once per strip, so all nAfStrips slots are always filled.
        int nValidAfObs = nAfStrips;          // No of valid observations

        byte[] nSampAl = new byte[nValidAfObs];
        byte[] nSampAc = new byte[nValidAfObs];
        // Layout is [dimension][term][strip]. Dimension 0 is AL and 1 is AC. Term 0 is position, 1
        // is size and 2 is shear, matching the setters in createSetCcdTransitInfo.
        float[][][] posDimShear = new float[2][3][nValidAfObs];

        FOV fov = TransitIdParser.getFovEnum(transitId);

        /* Collect samples for all AF strips in CCD */
        int nTr = 0;    // Counter on valid transits

        for (int iAfStrip = 0; iAfStrip < nAfStrips; iAfStrip++) {

            /* CCD strip number is offset by 3 from index iAfStrip */
            byte ccdStripNum = (byte) (iAfStrip + 3);

            /* Extract gate number as low-order 4 bits */
            byte gateNum = (byte) (ao.getGates()[iAfStrip + 1] & 0b1111);

            /* Extract number of samples on each strip */
            SwsInfo swsInfo = this.dmUtils.getSwsInfo(ao, iAfStrip + 1);

            // Gates and SWS info are read at iAfStrip + 1, while the sample coordinate arrays are
            // read at iAfStrip. These offsets must stay in step if the loop changes.
            nSampAl[nTr] = (byte) swsInfo.getAlSamples();
            nSampAc[nTr] = (byte) swsInfo.getAcSamples();

            /* Get OBMT coordinate of samples */
            long[] tSamp = this.dmUtils.getAfAlSamplesCoordObmtArray(ao, iAfStrip);

            /* Extract mu samples */
            double[] muSamp = this.dmUtils.getAfAcSamplesCoordArray(ao, iAfStrip);
            // Three corners of the sample window: 0 is the first AL and first AC sample, 1 is the
            // first AL and last AC sample, and 2 is the last AL and first AC sample. Corner 2
            // minus corner 0 spans AL; corner 1 minus corner 0 spans AC.
            long[] t = {tSamp[0], tSamp[0], tSamp[nSampAl[nTr] - 1]};
            double[] mu = {muSamp[0], muSamp[nSampAc[nTr] - 1], muSamp[0]};

            /* Compute LPC's at 3 observations */
            double[][] testObs = new double[t.length][];
            for (int i = 0; i < testObs.length; i++) {
                // Each corner becomes a WRS event for this FOV, row, strip and gate before
                // projection onto the local plane.
                WrsEvent obs = this.gcc.getWrsEvent(t[i], fov, ccdRowNum, ccdStripNum, gateNum, mu[i]);
                testObs[i] = computeAndD(obs);
            }

            /* Store combined AL-AC samples, making use of symmetry of S_AL-AC
             * to call it a Shear term */
            double Im1 = nSampAl[nTr] - 1.;   // = I - 1
            double Lm1 = nSampAc[nTr] - 1.;   // = L - 1

            posDimShear[0][0][nTr] = (float) testObs[0][0];
            posDimShear[1][0][nTr] = (float) testObs[0][1];
            posDimShear[0][1][nTr] = (float) ((testObs[2][0] - testObs[0][0]) / Im1);     // S_AL_AL
            // This stores the AC change along the AL direction. It goes into the AC shear slot,
            // and the AL-along-AC term goes into the AL shear slot.
            posDimShear[1][2][nTr] = (float) ((testObs[2][1] - testObs[0][1]) / Im1);     // S_AC_AL
            // A single AC sample makes Lm1 zero. The AC-direction terms are then stored as 0
            // instead of being divided by zero.
            if (nSampAc[iAfStrip] > 1) {
                posDimShear[0][2][nTr] = (float) ((testObs[1][0] - testObs[0][0]) / Lm1); // S_AL_AC
                posDimShear[1][1][nTr] = (float) ((testObs[1][1] - testObs[0][1]) / Lm1); // S_AC_AC
            }
            else {              // no AC info
                posDimShear[0][2][nTr] = (float) 0.;                                      // S_AL_AC
                posDimShear[1][1][nTr] = (float) 0.;                                      // S_AC_AC
            }
            ++nTr;
        }

        /* Use AF4 as reference */
        long tAf4 = this.dmUtils.getAfAlWinCoordObmt(ao, 3);

        // AF4, at AF index 3, is the reference time for the whole CCD transit.
        return createSetCcdTransitInfo(transitId, tAf4, nSampAl, nSampAc, posDimShear);
    }


    /**
     * Method to fill in the ccdTransitInfo samples for one transit
     *
     * @param transitId Unique transit ID
     * @param tRef Reference observation time (OBMT)
     * @param nSampAl Number of along scan samples within the AF CCD. Can be for
     * more than 1 AF CCD (i.e. array has length>1).
     * @param nSampAc Number of across scan samples within the AF CCD. Can be for
     * more than 1 AF CCD (i.e. array has length>1).
     * @param posDimShear 3 dimensions of along scan - across-scan truncated
     * polynomial expansion (position, size and shear terms).
     * For AstroStrip length = 1, posDimShear[2][3][nTransits].
     * @return CcdTransitInfo class filled in
     * @throws GaiaException Thrown if values of transitId inconsistent between
     * different arrays.
     */
    private CcdTransitInfo createSetCcdTransitInfo(long transitId,
            long tRef,
            byte[] nSampAl,
            byte[] nSampAc,
            float[][][] posDimShear)
    throws GaiaException {

        /* Initialize empty CcdTransitInfo object */
        CcdTransitInfo lpc = new CcdTransitInfoImpl();
        lpc.setTransitId(transitId);

        /* Number of CCD transits depends on CCD row number */
        lpc.setNCcdTrans((byte) nSampAl.length);

        /* Reference observation time is taken at the position of Af4 */
        lpc.setRefObsTime(tRef);

        // The reference time is converted from OBMT to TCB before the parallax factors are
        // evaluated.
        GaiaTime tAf4 = TimeFactory.newGaiaTimeTcbFromObmt(tRef);

        // Parallax factors and scan angle are evaluated once, at AF4, for all strips of this
        // transit.
        double[] varPiFactTheta = getParallaxFactorsTheta(tAf4);
        lpc.setVarPiFactorAl((float) varPiFactTheta[0]);
        lpc.setVarPiFactorAc((float) varPiFactTheta[1]);
        lpc.setScanPosAngle(varPiFactTheta[2]);

        /* Array with samples settings in along- and across-scan direction for each transit */
        lpc.setNSampAl(nSampAl);
        lpc.setNSampAc(nSampAc);

        /* Position, size and shear terms */
        lpc.setSamplePosAl(posDimShear[0][0]);
        // Term 1 of posDimShear is the size term and term 2 the shear term. The AC shear holds the
        // AC change along AL.
        lpc.setSampleSizeAl(posDimShear[0][1]);
        lpc.setShearTermAl(posDimShear[0][2]);
        lpc.setSamplePosAc(posDimShear[1][0]);
        lpc.setSampleSizeAc(posDimShear[1][1]);
        lpc.setShearTermAc(posDimShear[1][2]);

        return lpc;
    }
}
