/*
 * Reruns the input-data tracking tests with a system property naming the cu3 InputDataUsed as the
 * tracker's DM class, and also checks that every recorded entry is an InputDataUsedImpl. The
 * thread test loads CDB VPU parameters on a worker thread and polls a shared AtomicInteger that
 * the worker sets to 1 on success or 2 on a GaiaException. The solution-id test writes two object
 * types under several solution ids through the JDBC store, reads them back and matches the
 * tracker's records against each type and id pair. After each test the temp directory is removed
 * recursively.
 */
package gaia.cu1.tools.util.solutionid.inputdata.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAcShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAlShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H0Af;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.mdb.cu3.idt.processing.dm.InputDataUsed;
import gaia.cu1.mdb.cu3.idt.processing.dmimpl.InputDataUsedImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends <code>InputDataTrackerTest</code> by enforcing the use <code>InputDataUsed</code>
 * as the DM class for data recording.
 */
public class InputDataTrackerExtendTest extends InputDataTrackerTest {

    /**
     * Used only by deleteDir, to log each path it deletes.
     */
    private static Logger logger = LoggerFactory.getLogger(InputDataTrackerExtendTest.class);

    @Override
    @Before
    public void setUp() throws Exception {
        super.setUp();
        // Set after the parent setup, this property is keyed on the tracker's class name and
        // selects InputDataUsed as the DM class for records; the record loops below then expect
        // each entry to be an InputDataUsedImpl.
        System.setProperty("gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker.dmClass", 
                InputDataUsed.class.getName());
    }

    @Override
    @Test(timeout=30000)
    public void testInputDataThread() throws Exception {
        // all OBMT dependent loads
        testThreadTracker(DynAlShift.class);
        testThreadTracker(DynAcShift.class);
        testThreadTracker(H0Af.class);
        // Runs only after all three thread loads have passed, with 0 as its argument.
        InputDataTracker.storeRecordedInputDataUsed(0L);
    }
    

    /**
     * Loads CDB data in a separate thread and tries to verify that the input data
     * was recorded
     */
    private void testThreadTracker(Class<? extends VpuParameter> vpuType) {
        // Signal from the worker thread: it moves from 0 to 1 once the worker finishes with the
        // records checked, or to 2 if the load failed.
        final AtomicInteger doneUpdates = new AtomicInteger(0);
        loadCdbData(vpuType, doneUpdates);
        // Counts one-second sleeps; the wait ends after 60 of them, roughly a minute.
        int nSleep = 0;
        while(true) {
            try {
                if(doneUpdates.get() != 0) {
                    break;
                }
                if(nSleep != 60) {
                    Thread.sleep(1000);
                } else {
                    break;
                }
                nSleep++;
            } catch (InterruptedException e) {
                // stop waiting
               break;
            }
        }
        // Passes only on the worker's success value 1. A load failure leaves 2. An assertion error
        // in the worker is not caught by the GaiaException handler, so it leaves 0 until the wait
        // runs out.
        Assert.assertEquals("CDB load and record check", 1, doneUpdates.get());
    }

    private void loadCdbData(final Class<? extends VpuParameter> vpuType,
            final AtomicInteger doneUpdates) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both loads use CCD row 1 at the OBMT of Julian year 2013 TCB, and each load
                    // is expected to leave a record naming its DM type.
                    GaiaFactory.getCdbDataManager().getVpuParameter(GModeDependantParam.class, CCD_ROW.ROW1, 
                            TimeFactory.newGaiaTimeFromJyTcb(2013).toObmt());
                    GaiaFactory.getCdbDataManager().getVpuParameter(vpuType, CCD_ROW.ROW1, 
                            TimeFactory.newGaiaTimeFromJyTcb(2013).toObmt());
                    // Slots fill in match order, not by type, so both being true means at least
                    // two records named either the mode-dependent type or vpuType.
                    boolean[] seen = { false, false };
                    int i=0;
                    for(gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed d : InputDataTracker.getRecordedInputDataUsed()) {
                        if(d.getInputDmType().equals(GModeDependantParam.class.getName()) ||
                           d.getInputDmType().equals(vpuType.getName()))
                            seen[i++] = true;
                        // Checked for every recorded entry, whether or not it matched.
                        Assert.assertEquals("Dm class correct", d.getClass(), InputDataUsedImpl.class);
                    }
                    Assert.assertTrue("Seen[0]", seen[0]);
                    Assert.assertTrue("Seen[1]", seen[1]);
                    doneUpdates.incrementAndGet();
                } catch(GaiaException e) {
                    e.printStackTrace();
                    doneUpdates.set(2);
                }    
            }});
        // The thread is not joined; the caller learns the outcome only through doneUpdates.
        th.start();
    }
    
    @Override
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
        // The Long.MIN_VALUE to Long.MAX_VALUE bounds passed to lookupRange below cover any random
        // sourceId or transitId under these between clauses.
        store.setWhereRangeProperty(AgisSource.class,"sourceId between ? and ?");
        store.setWhereRangeProperty(AstroElementary.class,"transitId between ? and ?");

        store.addObject(s);
        store.addObject(ae);

        // Adding the same objects again under new ids gives two rows per type and four type and id
        // pairs: AgisSource 1 and 2, AstroElementary 1 and 3.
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
        // Exactly one record is expected for each of those four pairs.
        Assert.assertEquals(4, InputDataTracker.getRecordedInputDataUsed().size());
        for(gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed d : InputDataTracker.getRecordedInputDataUsed()) {
            // Each branch accepts one pair and i advances per match, so all four slots end true
            // only if four records each matched some pair.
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
            Assert.assertEquals("Dm class correct", d.getClass(), InputDataUsedImpl.class);
        }
        for(i=0; i<seen.length; i++) { 
            Assert.assertTrue("Seen " + i, seen[i]);
        }
    }
    
    @Override
    @After
    public void tearDown() throws Exception {
        // The path is relative to the working directory, and the deletion result is discarded.
        deleteDir(new File("temp"));
    }

    /**
     * Deletes depth-first: for temp/a/b.txt it removes b.txt, then a, then temp. It returns false
     * at the first child it can't delete, leaving later children in place. A plain file is deleted
     * directly.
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
