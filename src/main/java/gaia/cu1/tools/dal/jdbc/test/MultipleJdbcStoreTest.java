/*
 * Checks that GaiaFactory hands out one JdbcStore per set of connection settings, and that two
 * stores on different databases work side by side. setupDb builds a temporary database with
 * default properties and an in-memory one, each with an empty FileEntry table. It then opens
 * jstLite from the in-memory database's connection details and jst from the gaia.cu1.tools.db.*
 * properties. Tests cover store identity, a failed descriptor-manager lookup, concurrent updates
 * through both stores, and a bulk write to jst copied into jstLite. Two generateFileEntry
 * overloads build the test objects, and updateObject runs the store, read, update and re-read
 * cycle on a given store.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.ClassDescriptorManagerFactory;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.FileEntry;
import gaia.cu1.tools.test.dm.ParameterEntry;
import gaia.cu1.tools.test.dmimpl.FileEntryImpl;
import gaia.cu1.tools.test.dmimpl.HistoryEntryImpl;
import gaia.cu1.tools.test.dmimpl.ParameterEntryImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultipleJdbcStoreTest extends GaiaJunit4TestCase {

    /**
     * Used by the worker threads in testParallelUpdates, whose exceptions would otherwise be lost.
     */
    private static Logger logger = LoggerFactory.getLogger(MultipleJdbcStoreTest.class);

    /**
     * Opened from properties, while jstLite is opened from the in-memory database's own connection
     * details.
     */
    private JdbcStore jst;
    private JdbcStore jstLite;

    /**
     * One factory is shared by both stores; each lookup names the store it reads from.
     */
    private ObjectFactory<FileEntry> fac;
    private TestDatabase testDatabase1;
    private TestDatabase testDatabase2;

    @Before
    public void setupDb() throws GaiaException {
        // withDefaultPropertiesSet runs here, before the gaia.cu1.tools.db.* properties are read a
        // few lines below.
        this.testDatabase1 = TestDatabase.temporaryDatabase().withDefaultPropertiesSet().withEmptyTable(FileEntry.class);
        this.testDatabase2 = TestDatabase.inMemoryDatabase().withEmptyTable(FileEntry.class);

        this.jstLite = GaiaFactory.getJdbcStore(testDatabase2.getConnectionInformation().getUrl(),
                testDatabase2.getConnectionInformation().getDriver(), testDatabase2.getConnectionInformation().getUsername(),
                testDatabase2.getConnectionInformation().getPassword());
        this.jst = GaiaFactory.getJdbcStore(PropertyLoader.getProperty("gaia.cu1.tools.db.url"), PropertyLoader.getProperty("gaia.cu1.tools.db.driver"),
                PropertyLoader.getProperty("gaia.cu1.tools.db.username"), PropertyLoader.getProperty("gaia.cu1.tools.db.password"));
        this.fac = new ObjectFactory<FileEntry>(FileEntry.class);
    }

    @After
    public void cleanupDb() {
        this.testDatabase1.dispose();
        this.testDatabase2.dispose();
    }

    @Test
    public void testTwoJdbcStore() throws Exception {
        JdbcStore jst2 = GaiaFactory.getJdbcStore(PropertyLoader.getProperty("gaia.cu1.tools.db.url"),
                PropertyLoader.getProperty("gaia.cu1.tools.db.driver"), PropertyLoader.getProperty("gaia.cu1.tools.db.username"),
                PropertyLoader.getProperty("gaia.cu1.tools.db.password"));

        // The same four property values must return the very same instance (reference equality),
        // while the in-memory settings give a different store.
        Assert.assertTrue("Same Store ", jst == jst2);
        Assert.assertFalse("Different Store ", jst == jstLite);
    }

    @Test
    public void testDescriptorManagerAfterFailedStore() throws Exception {
        // No registered driver accepts the "jdbc:none" URL, even though a driver class is named,
        // so building a descriptor manager for it must throw GaiaDataAccessException.
        JdbcConnectionInformation unknown = new JdbcConnectionInformation("jdbc:none:nodatabase",
                "org.apache.derby.jdbc.EmbeddedDriver", "gaiatest", "gaiatest", null);
        try {
            ClassDescriptorManagerFactory.getClassDescriptorManager(unknown);
            Assert.fail("a store without a driver");
        } catch (GaiaDataAccessException e) {
            // no driver for the URL
        }
        // no manager without a store is kept for the next request
        Assert.assertNull(ClassDescriptorManagerFactory.clearClassDescriptorManager(unknown));
    }

    @Test
    public void testParallelUpdates() throws Exception {
        final AtomicInteger doneUpdates = new AtomicInteger(0);
        final AtomicInteger failedUpdates = new AtomicInteger(0);
        // Each thread runs the same updateObject sequence, with ids 0, 1, 5 and 50, against its
        // own store and database at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateObject(jst);
                    doneUpdates.incrementAndGet();
                } catch (Throwable e) {
                    logger.error("Error updating ", e);
                    failedUpdates.incrementAndGet();
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateObject(jstLite);
                    doneUpdates.incrementAndGet();
                } catch (Throwable e) {
                    logger.error("Error updating ", e);
                    failedUpdates.incrementAndGet();
                }
            }
        }).start();

        try {
            // Polls every 100 ms until both threads have reported, with no timeout. An interrupt
            // ends the wait early, and the assertion then sees whatever counts exist.
            while (doneUpdates.get() + failedUpdates.get() != 2) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
        }
        Assert.assertEquals("Failed updates ", 0, failedUpdates.get());
    }

    @Test
    public void testReadAndWrite() throws Exception {
        // Clears every FileEntry over the full long range so that the counts below start from
        // zero.
        jst.removeRangeObject(FileEntry.class, Long.MIN_VALUE, Long.MAX_VALUE);
        Assert.assertEquals("No Entries ", fac.lookupRange(jst, Long.MIN_VALUE, Long.MAX_VALUE).length, 0);
        // Ids 0 to 19999 are added and committed, then id 20001 is stored, giving 20001 rows; id
        // 20000 is never written.
        for (int i = 0; i < 20000; i++) {
            jst.addObject(generateFileEntry(i, 0, 0, "desc0"));
        }
        jst.commit();
        jst.storeObject(generateFileEntry(20001, 0, 0, "desc0"));
        jst.commit();
        Assert.assertEquals("20001 Entries ", fac.lookupRange(jst, Long.MIN_VALUE, Long.MAX_VALUE).length, 20001);

        jstLite.removeRangeObject(FileEntry.class, Long.MIN_VALUE, Long.MAX_VALUE);
        Assert.assertEquals("No Entries ", fac.lookupRange(jstLite, Long.MIN_VALUE, Long.MAX_VALUE).length, 0);

        // Each row of jst is turned back into a FileEntry and added to jstLite, with a single
        // commit after the loop.
        GaiaTable gt = jst.getRange(FileEntry.class, Long.MIN_VALUE, Long.MAX_VALUE);
        while (gt.next()) {
            jstLite.addObject(fac.getObject(gt));
        }
        jstLite.commit();
        Assert.assertEquals("Copied 20001 Entries ", fac.lookupRange(jstLite, Long.MIN_VALUE, Long.MAX_VALUE).length, 20001);

        // The range 0 to 22000 covers every id. The ids sum to 19999·20000/2 + 20001 = 200010001,
        // and 200010001/20001 = 10000 + 1/20001 ≈ 10000.0000499975.
        fac.prepareRange(jstLite, 0L, 22000L);
        double avg = 0;
        int count = 0;
        FileEntry fe;
        while ((fe = fac.getNext()) != null) {
            avg += fe.getId();
            ++count;
        }
        Assert.assertEquals("Average Id ", avg / count, 10000.0000499975, 1.e-5);
        Assert.assertEquals("Count elems", count, 20001);
    }

    /**
     * Stores entries 50, 0, 1 and 5, each with 100 parameters and 100 history entries, and reads
     * them back. It then updates the descriptions of 0, 1 and 5, commits, and checks the new
     * values. Entry 50 gets no description, so only its id is checked.
     */
    public void updateObject(JdbcStore st) throws Exception {
        int id = 50;
        int npars = 100;
        int nhist = 100;
        FileEntry fe = generateFileEntry(50, 100, 100);
        st.storeObject(fe);
        st.storeObject(generateFileEntry(0, 100, 100, "desc0"));
        st.storeObject(generateFileEntry(1, 100, 100, "desc1"));
        st.storeObject(generateFileEntry(5, 100, 100, "desc5"));
        // lookup returns an array and [0] takes its first element, so a missing row shows up as
        // ArrayIndexOutOfBoundsException rather than as an assertion failure.
        FileEntry fe2 = fac.lookup(st, 50L)[0];
        Assert.assertEquals("Store OK ", fe2.getId(), 50);
        Assert.assertEquals("Store OK ", "desc0", fac.lookup(st, 0L)[0].getDescription());
        Assert.assertEquals("Store OK ", "desc1", fac.lookup(st, 1L)[0].getDescription());
        Assert.assertEquals("Store OK ", "desc5", fac.lookup(st, 5L)[0].getDescription());

        st.updateObject(generateFileEntry(0, 100, 100, "update0"));
        st.updateObject(generateFileEntry(1, 100, 100, "update1"));
        st.updateObject(generateFileEntry(5, 100, 100, "update5"));

        // The re-reads follow this commit, so they must return the updated descriptions.
        st.commit();
        Assert.assertEquals("Object Updated ", "update0", fac.lookup(st, 0L)[0].getDescription());
        Assert.assertEquals("Object Updated ", "update1", fac.lookup(st, 1L)[0].getDescription());
        Assert.assertEquals("Object Updated ", "update5", fac.lookup(st, 5L)[0].getDescription());

    }

    private FileEntry generateFileEntry(int id, int npars, int nhist, String descr) {
        FileEntry entry = generateFileEntry(id, npars, nhist);
        entry.setDescription(descr);
        return entry;
    }

    /**
     * Parameters get ids 0 to npars-1 with names PAR0, PAR1 and so on, and each history entry is
     * dated at the moment it is built. Zero counts give an empty parameter list and no history.
     */
    private FileEntry generateFileEntry(int id, int npars, int nhist) {
        FileEntry fe = new FileEntryImpl();
        fe.setId(id);
        ArrayList<ParameterEntry> pas = new ArrayList<ParameterEntry>();
        for (int p = 0; p < npars; ++p) {
            ParameterEntryImpl pi = new ParameterEntryImpl();
            pi.setId(p);
            pi.setName("PAR" + p);
            pi.setDescription("PARAMETER  " + p);
            pas.add(pi);
        }
        fe.setParameterList(pas);
        for (int h = 0; h < nhist; ++h) {
            HistoryEntryImpl hi = new HistoryEntryImpl();
            hi.setDate(new Date());
            hi.setUsername("A testy");
            fe.addHistoryEntry(hi);
        }
        return fe;
    }
}
