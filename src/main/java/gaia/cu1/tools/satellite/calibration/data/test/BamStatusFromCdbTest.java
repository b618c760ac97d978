/*
 * Checks that the BAM status records returned by the CDB data manager match fixed expected values,
 * and measures how long repeated lookups take. Each test gets the manager from GaiaFactory and
 * asks for a record by field of view and OBMT time in nanoseconds. One test checks every field of
 * a single record. Another makes about ten million lookups inside a 10 ms window and only logs the
 * timing. A third walks half-day steps to show that records tile time in aligned half-day
 * intervals for both telescopes.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.mdb.cdb.optics.dm.BamVariable;
import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BamStatusFromCdbTest extends GaiaJunit4TestCase {

    /**
     * Absolute tolerance for every double comparison; when the compared values are in days, 1e-6 d
     * is about 86 ms, so a one-nanosecond difference at an interval end still passes.
     */
    private static double DELTA = 1.0e-6;
    private Logger        logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Test retrieving a Bam Status from the CDB
     */
    @Test
    public void testBamStatus() throws Exception {
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        // The query time 2012.498 lies inside the record checked below; the record's telescope
        // field must map back to FOV1.
        BamStatus bamStatus = cdb.getBamStatus(FOV.FOV1,
                                               TimeFactory.newGaiaTimeFromJyTg(2012.498).toObmt());
        Assert.assertEquals(FOV.FOV1, FOV.getFov(bamStatus.getTelescope()));
        // Only loose bounds on the interval: the start must be no later than 2012.50 and the end
        // no earlier than 2012.45; the exact nanosecond values are asserted at the end of the
        // test.
        Assert.assertTrue(TimeFactory.newGaiaTimeFromJyTg(2012.50).toObmt() >= bamStatus.getTimeStart());
        Assert.assertTrue(TimeFactory.newGaiaTimeFromJyTg(2012.45).toObmt() <= bamStatus.getTimeEnd());
        Assert.assertEquals(30000., ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.ELECTRONS_PEAK_1)).getValue(), DELTA);
        Assert.assertEquals(true, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.ELECTRONS_PEAK_1)).getFit());
        Assert.assertEquals(25000., ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.ELECTRONS_PEAK_2)).getValue(), DELTA);
        Assert.assertEquals(true, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.ELECTRONS_PEAK_2)).getFit());
        Assert.assertEquals(0.0062, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.WAIST_1)).getValue(), DELTA);
        Assert.assertEquals(true, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.WAIST_1)).getFit());
        // WAIST_2 is expected to have no entry in the variable map at all, so it is tested for
        // null rather than cast to BamVariable.
        Assert.assertNull(bamStatus.getVariableMap().get(BamVariableNames.WAIST_2));
        Assert.assertEquals(600., ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.X_CENTER_SAMPLE_1)).getValue(), DELTA);
        Assert.assertEquals(true, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.X_CENTER_SAMPLE_1)).getFit());
        Assert.assertEquals(500., ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.X_CENTER_SAMPLE_2)).getValue(), DELTA);
        Assert.assertEquals(true, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.X_CENTER_SAMPLE_2)).getFit());
        Assert.assertEquals(40., ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.Y_CENTER_SAMPLE_1)).getValue(), DELTA);
        Assert.assertEquals(true, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.Y_CENTER_SAMPLE_1)).getFit());
        Assert.assertEquals(50., ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.Y_CENTER_SAMPLE_2)).getValue(), DELTA);
        Assert.assertEquals(true, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.Y_CENTER_SAMPLE_2)).getFit());
        Assert.assertEquals(496., ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.X_WHITE_FRINGE_SAMPLE)).getValue(), DELTA);
        Assert.assertEquals(true, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.X_WHITE_FRINGE_SAMPLE)).getFit());
        Assert.assertEquals(-0.2, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.ANGLE_WHITE_FRINGE)).getValue(), DELTA);
        Assert.assertEquals(true, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.ANGLE_WHITE_FRINGE)).getFit());
        Assert.assertEquals(5.485, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.FRINGE_PERIOD)).getValue(), DELTA);
        Assert.assertEquals(true, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.FRINGE_PERIOD)).getFit());
        Assert.assertEquals(0.0, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.SKY)).getValue(), DELTA);
        Assert.assertEquals(true, ((BamVariable) bamStatus.getVariableMap().get(BamVariableNames.SKY)).getFit());
        
        // Array-valued fields (background, bias, PRNU) are checked only at their first element.
        Assert.assertEquals(492.13972225290763, bamStatus.getBackground()[0], DELTA);
        Assert.assertEquals(10.0, bamStatus.getBackgroundDetection(), DELTA);
        Assert.assertEquals(0.54, bamStatus.getBaseline(), DELTA);
        Assert.assertEquals(1572.8, bamStatus.getBias()[0][0], DELTA);
        Assert.assertEquals(10.0, bamStatus.getBiasDetection(), DELTA);
        Assert.assertEquals(10.0, bamStatus.getCosmicsDetection(), DELTA);
        Assert.assertEquals(0L, bamStatus.getCosmicsRejectionFlag());
        Assert.assertEquals(35.0, bamStatus.getFocalLength(), DELTA);
        Assert.assertEquals(0.2566, bamStatus.getGain(), DELTA);
        Assert.assertEquals(0L, bamStatus.getInOrbit());
        Assert.assertEquals(1L, bamStatus.getIsNominal());
        Assert.assertEquals(1L, bamStatus.getIsSimulation());
        Assert.assertEquals(1.0, bamStatus.getPrnu()[0][0], DELTA);
        Assert.assertEquals(0.753, bamStatus.getQuantumEfficiency(), DELTA);
        Assert.assertEquals(8.365785291814616, bamStatus.getReadNoise(), DELTA);
        Assert.assertEquals(0L, bamStatus.getTelescope());
        Assert.assertEquals(20., bamStatus.getTimeBam(), DELTA);
        // End minus start is 43199999999999 ns, which is half a day (43200 s) less one nanosecond,
        // so the end time is inclusive and the next record can begin exactly half a day after this
        // start.
        Assert.assertEquals(85751999999999999L, bamStatus.getTimeEnd());
        Assert.assertEquals(85708800000000000L, bamStatus.getTimeStart());
        Assert.assertEquals(1L, bamStatus.getWindowBinningAl());
        Assert.assertEquals(4L, bamStatus.getWindowBinningAc());
        Assert.assertEquals(1000L, bamStatus.getXSamples());
        Assert.assertEquals(80L, bamStatus.getYSamples());

    }

    
    /**
     * Test CPU performance for retrieving a Bam Status from the CDB
     */
    @Test
    public void testBamStatusPerformance() throws Exception {
        Timer t = new Timer();
        t.start();
        long time = TimeFactory.newGaiaTimeFromJyTg(2012.450).toObmt();
        logger.info("obmt="+time);
        // Offsets from 100 ns to 9999999 ns keep every query within about 10 ms of the 2012.450
        // time, so the loop makes about ten million lookups in one small time window; nothing is
        // asserted, only the elapsed time is logged.
        for (int i=100; i<10000000; i++) {
            GaiaFactory.getCdbDataManager().getBamStatus(FOV.FOV1, time+i);      
            
        }
        t.stop();
        logger.info("testBamStatusPerformance Took " + t.avg() + " sec");
    }
    
    
    /**
     * Test retrieving bam status for different times (inside the period of a single bam interval)
     * and check that the bam status time interval is correct
     */
    @Test
    public void testCorrectBamStatusTime() throws Exception {
        Timer t = new Timer();
        t.start();
        long obmt = TimeFactory.newGaiaTimeFromJyTg(2012.0).toObmt();
        // Half a day in nanoseconds, the same length as one BAM interval in the expected data.
        long deltaT = new Days(0.5).asNanoSecs();
        // Sixty half-day steps cover 30 days starting at 2012.0, with each query placed exactly on
        // an interval boundary.
        for (long i=obmt; i<obmt+60*deltaT; i+=deltaT) {
            logger.info("Time "+new NanoSecs(i).asDays());
            BamStatus bamStatus = GaiaFactory.getCdbDataManager().getBamStatus(FOV.FOV1, i);      
            Assert.assertEquals(FOV.FOV1.ordinal(), bamStatus.getTelescope());
            // The start is expected to equal the query time and the end to equal the next step;
            // compared in days with DELTA, the end's inclusive minus-one-nanosecond value still
            // matches.
            Assert.assertEquals(new NanoSecs(i).asDays(), new NanoSecs(bamStatus.getTimeStart()).asDays(), DELTA);
            Assert.assertEquals(new NanoSecs(i+deltaT).asDays(), new NanoSecs(bamStatus.getTimeEnd()).asDays(), DELTA);
            
            // The same boundaries must hold for FOV2, whose record reports telescope number
            // FOV2.ordinal().
            bamStatus = GaiaFactory.getCdbDataManager().getBamStatus(FOV.FOV2, i);      
            Assert.assertEquals(FOV.FOV2.ordinal(), bamStatus.getTelescope());
            Assert.assertEquals(new NanoSecs(i).asDays(), new NanoSecs(bamStatus.getTimeStart()).asDays(), DELTA);
            Assert.assertEquals(new NanoSecs(i+deltaT).asDays(), new NanoSecs(bamStatus.getTimeEnd()).asDays(), DELTA);
        }
        t.stop();
        logger.info("testCorrectBamStatusTime Took " + t.avg() + " sec");
    }
    
    
}
