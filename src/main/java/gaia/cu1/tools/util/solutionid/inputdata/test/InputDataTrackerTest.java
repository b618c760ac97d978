/*
 * Checks that InputDataTracker records which data were used, both for CDB parameter loads and for
 * objects read back from the JDBC store. The thread test runs each load on its own worker thread
 * and waits on a shared AtomicInteger that the worker moves to 1 on success or to -1 on a
 * GaiaException. The wait fails on the negative value or after about 60 seconds. The solution-id
 * test stores AgisSource and AstroElementary objects under several solution ids, reads both types
 * back over the full id range and expects one tracker record per type and id pair. Each test ends
 * by deleting the temp directory.
 */
package gaia.cu1.tools.util.solutionid.inputdata.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAcShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAlShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H0Af;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;
import gaia.cu1.tools.util.solutionid.test.InfraSetup;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests the input data tracking mechanism
 */
public class InputDataTrackerTest extends InfraSetup {

    /**
     * Logs each path that deleteDir removes.
     */
    private static Logger logger = LoggerFactory.getLogger(InputDataTrackerTest.class);

    @Test
    public void testInputDataThread() throws Exception {
        // all OBMT dependent loads
        testThreadTracker(DynAlShift.class);
        testThreadTracker(DynAcShift.class);
        testThreadTracker(H0Af.class);
        // Called only once all three thread loads have passed, with 0 as its argument.
        InputDataTracker.storeRecordedInputDataUsed(0L);
    }
    

    /**
     * Loads CDB data in a separate thread and tries to verify that the input data
     * was recorded
     */
    private void testThreadTracker(Class<? extends VpuParameter> vpuType) {
        // Holds 0 while the worker runs and 1 after its checks pass.
        final AtomicInteger doneUpdates = new AtomicInteger(0);
        // Blocks until the worker signals, or for about 60 seconds at most, and fails if no success is signalled.
        loadCdbData(vpuType, doneUpdates);
        int nSleep = 0;
        while(true) {
            try {
                // Checked first, so a success signalled just before the 60th sleep still passes.
                if(doneUpdates.get() == 1) {
                    break;
                }
                // A negative value ends the wait at once with this failure instead of waiting out
                // the full minute.
                Assert.assertFalse("CDB load failed", doneUpdates.get() < 0);
                if(nSleep != 60) {
                    Thread.sleep(1000);
                } else {
                    // Reached after 60 one-second sleeps. An assertion error in the worker is not
                    // caught by its GaiaException handler, so it ends that thread with the counter
                    // still at 0 and the wait lands here.
                    Assert.fail("No completion signal from the CDB loading thread");
                }
                nSleep++;
            } catch (InterruptedException e) {
                // stop waiting
               break;
            }
        }
    }

    private void loadCdbData(final Class<? extends VpuParameter> vpuType,
            final AtomicInteger doneUpdates) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Computed once and shared by both loads on CCD row 1.
                    long obmt = TimeFactory.newGaiaTimeFromJyTcb(2013).toObmt();
                    GaiaFactory.getCdbDataManager().getVpuParameter(GModeDependantParam.class, CCD_ROW.ROW1, 
                            obmt);
                    GaiaFactory.getCdbDataManager().getVpuParameter(vpuType, CCD_ROW.ROW1, 
                            obmt);
                    boolean[] seen = { false, false };
                    // i advances per match, so seen[1] becomes true once any two records name
                    // either GModeDependantParam or vpuType.
                    int i=0;
                    for(InputDataUsed d : InputDataTracker.getRecordedInputDataUsed()) {
                        if(d.getInputDmType().equals(GModeDependantParam.class.getName()) ||
                           d.getInputDmType().equals(vpuType.getName()))
                            seen[i++] = true;
                    }
                    Assert.assertTrue("Seen[0]", seen[0]); // was loaded and recorded
                    Assert.assertTrue("Seen[1]", seen[1]); // was loaded and recorded
                    // Signals the waiting thread. On GaiaException a negative value is set instead so
                    // that the wait ends early with a failure.
                    doneUpdates.incrementAndGet();
                } catch(GaiaException e) {
                    e.printStackTrace();
                    doneUpdates.set(-1);
                }    
            }});
        // The worker is never joined; the polling loop sees its result only through doneUpdates.
        th.start();
    }

    @Test
    public void testMultipleSolutionId() throws Exception {
        ObjectFactory<AgisSource> sf = new ObjectFactory<AgisSource>(AgisSource.class);
        ObjectFactory<AstroElementary> af = new ObjectFactory<AstroElementary>(AstroElementary.class);

        AgisSource s = sf.getObject();
        AstroElementary ae = af.getObject();
        
        s.fillWithRandomValues();
        ae.fillWithRandomValues();
        s.setSolutionId(1);
        ae.setSolutionId(1);

        // Now output to jdbc
        JdbcStore store = GaiaFactory.getJdbcStore();
        store.createTableIfMissing(AgisSource.class);
        store.createTableIfMissing(AstroElementary.class);
        // Any random sourceId or transitId lies between the Long.MIN_VALUE and Long.MAX_VALUE
        // bounds passed to lookupRange below.
        store.setWhereRangeProperty(AgisSource.class,"sourceId between ? and ?");
        store.setWhereRangeProperty(AstroElementary.class,"transitId between ? and ?");

        store.addObject(s);
        store.addObject(ae);

        // Re-adding the same two objects under ids 2 and 3 yields two rows per type and four type
        // and id pairs: AgisSource 1 and 2, AstroElementary 1 and 3.
        s.setSolutionId(2);
        ae.setSolutionId(3);
        store.addObject(s);
        store.addObject(ae);
        store.commit();
        
        AgisSource[] sr = sf.lookupRange(Long.MIN_VALUE,Long.MAX_VALUE);
        AstroElementary[] aer = af.lookupRange(Long.MIN_VALUE,Long.MAX_VALUE);
        Assert.assertEquals(2,sr.length);
        Assert.assertEquals(2,aer.length);
        
        boolean[] seen = { false, false, false, false };
        int i=0;
        // One record is expected per pair.
        Assert.assertEquals(4, InputDataTracker.getRecordedInputDataUsed().size());
        for(InputDataUsed d : InputDataTracker.getRecordedInputDataUsed()) {
            // Each branch accepts one pair and i advances per match, so all four slots end true
            // only if four records matched.
            if(d.getInputDmType().equals(AgisSource.class.getName()) && d.getInputSolutionId() == 1) {
                seen[i++] = true;
            }
            else if(d.getInputDmType().equals(AgisSource.class.getName()) && d.getInputSolutionId() == 2) {
                seen[i++] = true;                
            }
            else if(d.getInputDmType().equals(AstroElementary.class.getName()) && d.getInputSolutionId() == 1) {
                seen[i++] = true;
            }
            else if(d.getInputDmType().equals(AstroElementary.class.getName()) && d.getInputSolutionId() == 3) {
                seen[i++] = true;
            }
        }
        for(i=0; i<seen.length; i++) { 
            Assert.assertTrue("Seen " + i, seen[i]);
        }
    }
    
    @Override
    @After
    public void tearDown() throws Exception {
        // Only the temp directory under the working directory is removed, and deleteDir's result
        // is ignored.
        deleteDir(new File("temp"));
    }

    /**
     * Removes children before the directory itself, so temp/a/b.txt goes b.txt, then a, then temp.
     * It returns false at the first failed child, leaving later ones in place; a plain file is
     * deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        logger.info("Delete " + dir);
        return dir.delete();
    }

}
