/*
 * Stress-tests a store by writing from four threads at once and then reading everything back.
 * testUpdateManager starts two threads running writeObject1, which add TableTester objects, and
 * two running writeObject2, which add AstroElementary objects. Each thread appends to the shared
 * threadsDone list when it finishes, and the main thread polls that list. It then commits, adds
 * duplicate objects when testStore is set, and calls checkUpdates, which compares getCount and
 * lookupRange results with the expected total and checks each TableTester's contents with testObj.
 */
package gaia.cu1.tools.dal.update.test;

import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.file.FileStore;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.test.dmimpl.TableTesterImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class UpdateManagerTestAbstract extends GaiaJunit4TestCase {

    /**
     * Objects each writer thread adds in its loop; the expected count per type is twice this
     * because two threads write each type.
     */
    public static final int NUMBER_OF_OBJECTS = 10000;
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Gets one true per writer thread that completes; its size is the finish count polled by
     * testUpdateManager, and writers add to it while holding its lock.
     */
    protected ArrayList<Boolean> threadsDone;
    /**
     * When true, each writer also stores two extra objects and the main thread adds two more per
     * type, raising the expected count by six.
     */
    protected boolean testStore;

    protected void checkUpdates() throws Exception {
        // With NUMBER_OF_OBJECTS = 10000 the base is 20000 per type; the extra 6 are 2 threads
        // times 2 storeObject calls plus the 2 addObject calls in testUpdateManager, giving 20006.
        int nObj = 2 * NUMBER_OF_OBJECTS;
        if (testStore) {
            nObj += 6;
        }


        Assert.assertEquals(GaiaFactory.getStore().getCount(TableTester.class, Long.MIN_VALUE, Long.MAX_VALUE),nObj);
        ObjectFactory<TableTester> tFact = new ObjectFactory<TableTester>(TableTester.class);
        TableTester[] tableArr = tFact.lookupRange(Long.MIN_VALUE, Long.MAX_VALUE);
        Assert.assertEquals(tableArr.length, nObj);
        for (TableTester element : tableArr) {
            testObj(element);
        }
        // AstroElementary objects come from both fillValues2 and fillValues, so only their number
        // is checked, not their contents.
        Assert.assertEquals(GaiaFactory.getStore().getCount(AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE),nObj);
        ObjectFactory<AstroElementary> aeFact = new ObjectFactory<AstroElementary>(AstroElementary.class);
        AstroElementary[] aeArr = aeFact.lookupRange(Long.MIN_VALUE, Long.MAX_VALUE);
        Assert.assertEquals(aeArr.length, nObj);

        GaiaFactory.getStore().commit();


    }

    /**
     * Builds two file names under the FileStore location property from the mapped table names, one
     * for AstroElementary with the full long range and one for TableTester with "0", each ending
     * in suffix, and marks them for deletion at JVM exit rather than now.
     */
    protected void deleteFiles(String suffix) throws Exception {
        final String location = PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location");
        String fileName = location + File.separator + AbstractStore.getMappedTable(AstroElementary.class)
                + FileStore.fseperator + Long.MIN_VALUE + FileStore.fseperator + Long.MAX_VALUE + suffix;
        new File(fileName).deleteOnExit();
        fileName = location + File.separator + AbstractStore.getMappedTable(TableTester.class) + FileStore.fseperator + "0"
                + suffix;
        new File(fileName).deleteOnExit();
    }

    @Before
    public void setFirstUp() throws Exception {
        // Runs before every test, so the extra writes and the +6 in checkUpdates are on by
        // default.
        testStore = true;
    }

    /**
     * Every TableTester written in this class was filled by fillValues, so these fixed lengths and
     * values are what a round trip through the store must return.
     */
    protected void testObj(TableTester testerObj) {
        Assert.assertNotNull(testerObj.getLongArray());
        Assert.assertNotNull(testerObj.getIntArray());
        Assert.assertNotNull(testerObj.getShortArray());
        Assert.assertNotNull(testerObj.getFloatArray());
        Assert.assertNotNull(testerObj.getDoubleArray());
        Assert.assertNotNull(testerObj.getStringArray());
        Assert.assertNotNull(testerObj.getCharArray());
        Assert.assertNotNull(testerObj.getByteArray());
        Assert.assertNotNull(testerObj.getBooleanArray());
        Assert.assertNotNull(testerObj.getAstroElementaryArray());
        Assert.assertNotNull(testerObj.getAstroElementary());

        Assert.assertEquals(6L, testerObj.getLongArray().length);
        Assert.assertEquals(6L, testerObj.getIntArray().length);
        Assert.assertEquals(6L, testerObj.getShortArray().length);
        Assert.assertEquals(6L, testerObj.getFloatArray().length);
        Assert.assertEquals(6L, testerObj.getDoubleArray().length);
        Assert.assertEquals(4L, testerObj.getStringArray().length);
        Assert.assertEquals(4L, testerObj.getCharArray().length);
        Assert.assertEquals(6L, testerObj.getByteArray().length);
        Assert.assertEquals(4L, testerObj.getBooleanArray().length);

        Assert.assertEquals(3L, testerObj.getAstroElementaryArray().length);
        Assert.assertEquals("HiThere", testerObj.getStringArray()[0] + testerObj.getStringArray()[1]);
        Assert.assertEquals(1L, testerObj.getLongVal());
        Assert.assertEquals(2L, testerObj.getIntVal());
        Assert.assertEquals(3L, testerObj.getShortVal());
        Assert.assertEquals(4.0, testerObj.getFloatVal(), 1.0E-11);
        Assert.assertEquals(5.0, testerObj.getDoubleVal(), 1.0E-11);
        Assert.assertEquals("Hello", testerObj.getStringVal());
        Assert.assertEquals('D', testerObj.getCharVal());
        Assert.assertEquals(10L, testerObj.getByteVal());
        Assert.assertEquals(true, testerObj.getBooleanVal());

        Assert.assertEquals(1.0, testerObj.getAstroElementary().getBg(), 1.0E-9);
        Assert.assertEquals(1.0, testerObj.getAstroElementaryArray()[0].getBg(), 1.0E-15);
        Assert.assertEquals(2.0, testerObj.getAstroElementaryArray()[1].getBg(), 1.0E-15);
        Assert.assertEquals(3.0, testerObj.getAstroElementaryArray()[2].getBg(), 1.0E-15);
        Assert.assertEquals(4L, testerObj.getAstroElementaryArray()[0].getTransitTimes()[4]);
    }

    @Test
    public void testUpdateManager() throws Exception {
        Timer timer = new Timer();
        timer.start();
        threadsDone = new ArrayList<Boolean>();
        // Each writer fetches its store through GaiaFactory.getStore() on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeObject1();
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeObject2();
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeObject1();
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeObject2();
            }
        }).start();

        // Wait for the four writer threads to finish
        int timeOut = 0;
        // Polls every 10 s; timeOut takes the values 0 to 42, so there are at most 43 sleeps,
        // about 430 s, before giving up. A writer that throws calls Assert.fail inside its own
        // thread and never adds its flag, so such a failure shows up here as a timeout.
        while (threadsDone.size() < 4 && timeOut++ < 43) {
            try {
                Thread.sleep(10000L);
            } catch (InterruptedException e) {
            }
        }
        if (threadsDone.size() < 4) {
            Assert.fail("Test timedout before finishing the ingestion");
        }
        // Commits all the threads' additions before the duplicates and reads below.
        GaiaFactory.getStore().commit();
        timer.stop();
        logger.info("Time taken to ingest: " + timer.avg());
        // Restarts the timer so the second log line measures only the extra writes and the
        // lookups.
        timer.start();

        if (testStore) {
            TableTesterImpl t1 = new TableTesterImpl();
            t1.fillValues();
            // The same instance is added twice and checkUpdates counts both, making 2 of the 6
            // extra objects per type.
            GaiaFactory.getStore().addObject(t1);
            GaiaFactory.getStore().addObject(t1);
            GaiaFactory.getStore().commit(TableTester.class);
            AstroElementaryImpl ae = new AstroElementaryImpl();
            ae.fillValues();
            GaiaFactory.getStore().addObject(ae);
            GaiaFactory.getStore().addObject(ae);
            GaiaFactory.getStore().commit(AstroElementaryImpl.class);
        }

        checkUpdates();

        timer.stop();
        logger.info("Time taken to lookup: " + timer.avg());
    }



    /**
     * Runs writeObject1(Store) on the store from GaiaFactory.getStore().
     */
    protected void writeObject1() {
        try {
            writeObject1(GaiaFactory.getStore());
        } catch (Exception e) {
            logger.info("Failed to write TableTesters", e);
            Assert.fail("Failed to write TableTesters");
        }
    }

    /**
     * Adds NUMBER_OF_OBJECTS TableTesters with addObject, logging at i = 0, 1000, up to 9000, then
     * stores two more through storeObject if testStore is set; only a run that reaches the end
     * adds its flag to threadsDone.
     */
    protected void writeObject1(final Store st) {
        try {
            for (int i = 0; i < NUMBER_OF_OBJECTS; i++) {
                TableTesterImpl testerObj = new TableTesterImpl();
                testerObj.fillValues();
                if ((i % 1000) == 0) {
                    logger.info(Thread.currentThread().getName() + " Added " + i + " " + testerObj.getClass().getCanonicalName());
                }
                st.addObject(testerObj);
            }
            if (testStore) {
                TableTesterImpl testerObj = new TableTesterImpl();
                testerObj.fillValues();
                st.storeObject(testerObj);
                testerObj = new TableTesterImpl();
                testerObj.fillValues();
                st.storeObject(testerObj);
            }
            synchronized (threadsDone) {
                threadsDone.add(true);
            }
        } catch (Exception e) {
            logger.info("Failed to write TableTesters", e);
            Assert.fail("Failed to write TableTesters");
        }
    }

    protected void writeObject2() {
        try {
            writeObject2(GaiaFactory.getStore());
        } catch (Exception e) {
            logger.info("Failed to write TableTesters", e);
            Assert.fail("Failed to write TableTesters");
        }
    }

    /**
     * Follows writeObject1 but for AstroElementary; the loop objects use fillValues2 while the two
     * extra stored ones use fillValues.
     */
    protected void writeObject2(final Store st) {
        try {
            for (int i = 0; i < NUMBER_OF_OBJECTS; i++) {
                AstroElementaryImpl ae = new AstroElementaryImpl();
                ae.fillValues2();
                st.addObject(ae);
                if ((i % 1000) == 0) {
                    logger.info("Added " + i + " " + ae.getClass().getCanonicalName());
                }
            }
            if (testStore) {
                AstroElementaryImpl ae = new AstroElementaryImpl();
                ae.fillValues();
                st.storeObject(ae);
                ae = new AstroElementaryImpl();
                ae.fillValues();
                st.storeObject(ae);
            }
            synchronized (threadsDone) {
                threadsDone.add(true);
            }
        } catch (Exception e) {
            logger.info("Failed to write TableTesters", e);
            Assert.fail("Failed to write TableTesters");
        }
    }

}
