package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H0Af;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_GATE;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.GClass;
import gaia.cu1.tools.satellite.telemetry.GRvsClass;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;

import java.util.ArrayList;

import org.apache.commons.lang3.Range;
import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks the AL phasing AC shift per CCD row and strip, expecting values that do not change over
 * 2012 to 2017.
 */
public class AlPhasingAcShiftFromCdbTest extends GaiaJunit4TestCase {
    private static Logger logger = LoggerFactory.getLogger(AlPhasingAcShiftFromCdbTest.class);

    /**
     * Test retrieving algorithm phasing AC shift for a CCD strip at a specified
     * time
     */
    @Test
    public void testAlPhasing() throws Exception {
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        // test for all dates
        long sm1  = -5846L;
        long sm2  = -5846L;
        long af1  = 0L;
        long af29 = -511L;
        long bpRpOffset = -508L;
        long rvsOffset = -407L;
        // One day in Julian years, so the loop visits about 5 × 365.25 ≈ 1826 epochs.
        double deltaTime = new Days(1.).asJulianYears(); // step of 1 day
        for (double t = 2012.; t<2017.; t=t+deltaTime) {
            for (CCD_ROW row : CCD_ROW.values()) {
                for (CCD_STRIP strip : CCD_STRIP.values()) {
                    // skip BAM/WFS and the strips from RVS1 on
                    if ((strip==CCD_STRIP.BAM_WFS)||(strip.ordinal()>=CCD_STRIP.RVS1.ordinal())) continue;
                    if (strip==CCD_STRIP.SM1) {
                        Assert.assertEquals(sm1, cdb.getAlgoPhasingAcShift(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    } else if (strip==CCD_STRIP.SM2) {
                        Assert.assertEquals(sm2, cdb.getAlgoPhasingAcShift(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    } else if (strip==CCD_STRIP.AF1) {
                        Assert.assertEquals(af1, cdb.getAlgoPhasingAcShift(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    } else if ((strip.ordinal()>=CCD_STRIP.AF2.ordinal())&&(strip.ordinal()<=CCD_STRIP.AF8.ordinal())){
                        Assert.assertEquals(af29, cdb.getAlgoPhasingAcShift(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    } else if (strip==CCD_STRIP.BP) {
                        Assert.assertEquals(bpRpOffset, cdb.getAlgoPhasingAcShift(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    } else if (strip==CCD_STRIP.RP) {
                        Assert.assertEquals(bpRpOffset, cdb.getAlgoPhasingAcShift(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    } else if (strip!=CCD_STRIP.AF9_WFS) {
                        Assert.assertEquals(rvsOffset, cdb.getAlgoPhasingAcShift(row, strip, TimeFactory.newGaiaTimeFromJyTg(t).toObmt()));
                    }                    
                }
            }
        }
    }  
    
    /**
     * Test SM detection is enabled for every CCD row over a range of times
     */
    @Test
    public void testSmEnabled() throws Exception {
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        double deltaTime = new Days(1.).asJulianYears(); // step of 1 day
        for (double t = 2012.; t<2017.; t=t+deltaTime) {
            // The OBMT is computed once per day and shared by the per-row check and the
            // row-independent check.
            long obmt = TimeFactory.newGaiaTimeFromJyTg(t).toObmt();
            for (CCD_ROW row : CCD_ROW.values()) {
                Assert.assertTrue("SM Enabled", cdb.isSmDetectionEnabled(row, obmt));
            }
            Assert.assertTrue("SM1 Enabled", cdb.isSmDetectionEnabled(obmt));
        }
        
        long obmt = TimeFactory.newGaiaTimeFromJyTg(2012.).toObmt();
        // Logs the solution id of the H0Af parameter for ROW1 at the start of 2012.
        H0Af param = cdb.getVpuParameter(H0Af.class, CCD_ROW.ROW1, obmt, true);
        logger.info("solId = " +param.getSolutionId());
    }

    /**
     * The SP1 class codes the window classes of the magnitude in SM, AF and XP; the SP2 class is the RVS window class
     */
    @Test
    public void testSp1Sp2Class() throws Exception {
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        long obmt = TimeFactory.newGaiaTimeFromJyTg(2013.).toObmt();
        Assert.assertEquals(GClass.VALUES.G0, cdb.getSp1Class(CCD_ROW.ROW1, FOV.FOV2, 10., obmt));
        Assert.assertEquals(GClass.VALUES.G1, cdb.getSp1Class(CCD_ROW.ROW1, FOV.FOV2, 12., obmt));
        Assert.assertEquals(GClass.VALUES.G2, cdb.getSp1Class(CCD_ROW.ROW1, FOV.FOV2, 14., obmt));
        Assert.assertEquals(GClass.VALUES.G3, cdb.getSp1Class(CCD_ROW.ROW1, FOV.FOV2, 17., obmt));
        Assert.assertEquals(GRvsClass.VALUES.R1, cdb.getSp2Class(CCD_ROW.ROW4, FOV.FOV1, 9., obmt));
    }

    /**
     * SP1 data are missing where no VPU is in the operational mode (ROW1 from 100 d to 150 d, ROW2 from 120 d to
     * 160 d in the records)
     */
    @Test
    public void testNoSp1DataTimeIntervals() throws Exception {
        long day = new Days(1.).asNanoSecs();
        ArrayList<Range<Long>> intervals = GaiaFactory.getCdbDataManager().getNoSp1DataTimeIntervals(50 * day,
                250 * day);
        Assert.assertEquals(2, intervals.size());
        Assert.assertEquals(Range.between(50 * day, 100 * day - 1), intervals.get(0));
        Assert.assertEquals(Range.between(160 * day, 250 * day), intervals.get(1));
    }

    /**
     * The dynamic gate is the active gate whose magnitudes hold the magnitude (AF2 of ROW1 in the records: GATE4 from
     * 11 to 12, GATE8 from 9 to 11, GATE12 from 2 to 9); SM has the permanent gate of the SM strips
     */
    @Test
    public void testGates() throws Exception {
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        long obmt = new Days(150.).asNanoSecs();
        Assert.assertEquals(CCD_GATE.GATE12, cdb.getDynamicGate(CCD_ROW.ROW1, CCD_STRIP.AF2, 1, 8., obmt));
        Assert.assertEquals(CCD_GATE.GATE8, cdb.getDynamicGate(CCD_ROW.ROW1, CCD_STRIP.AF2, 1, 10., obmt));
        Assert.assertEquals(CCD_GATE.NOGATE, cdb.getDynamicGate(CCD_ROW.ROW1, CCD_STRIP.AF2, 1, 15., obmt));
        Assert.assertEquals(CCD_GATE.getSmCcdGate(), cdb.getPermanentGate(CCD_ROW.ROW1, CCD_STRIP.SM1, obmt));
        Assert.assertEquals(CCD_GATE.GATE4, cdb.getPermanentGate(CCD_ROW.ROW1, CCD_STRIP.AF2, obmt));
    }

    /**
     * Test CPU performance for retrieving algorithm phasing AC shift for a CCD
     * strip
     */
    @Ignore("Doesn't test anything, no assert here.")
    @Test
    public void testAlPhasingPerformance() throws Exception {
        Timer t = new Timer();
        t.start();
        for (int i = 0; i < 1000; i++) {
            // Each call repeats the full sweep over every day, row and strip, so 1000 calls cost
            // 1000 times that.
            testAlPhasing();
        }
        t.stop();
        logger.info("Took " + t.avg() + " sec");
    }

}
