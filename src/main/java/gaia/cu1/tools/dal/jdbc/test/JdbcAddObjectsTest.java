package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Checks that 5000 xm objects can be added to a database in a single
 * addAllObjects call.
 */

public class JdbcAddObjectsTest extends GaiaJunit4TestCase {

    /** database store to be used here */
    private DatabaseStore databaseStore;
    private TestDatabase testDatabase;

    @Before
    public void setup() throws GaiaException {
        // No default properties are set on this database.
        testDatabase = TestDatabase.temporaryDatabase();
        databaseStore = testDatabase.databaseStore();
    }

    @After
    public void cleanup() throws GaiaDataAccessException {
        testDatabase.dispose();
    }

    /**
     * Here we test if we can add 5000 xm objects into a database.
     * 
     * @throws GaiaDataAccessException
     *             For data access problems.
     */
    @Test
    public void addAllObjectsTest() throws GaiaDataAccessException {
        int addCount = 5000;

        databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
        // The table must start empty so that the final count equals addCount.
        long count = databaseStore.getCount(XmInitialGaiaSource.class, null);
        Assert.assertEquals("Incorrect count obtained", 0L, count);

        // collect the xm objects and add them all at once
        ArrayList<XmInitialGaiaSource> list = new ArrayList<XmInitialGaiaSource>();
        for (int i = 0; i < addCount; i++) {
            XmInitialGaiaSource xigs = new XmInitialGaiaSourceImpl();
            // Gives every object a different idxm: 0, 1024, up to 4999 * 1024 = 5118976.
            xigs.setIdxm(1024 * i);
            list.add(xigs);
        }
        databaseStore.addAllObjects(XmInitialGaiaSource.class, list, true);

        // The count is taken before the commit, so it must see the rows just added.
        count = databaseStore.getCount(XmInitialGaiaSource.class, null);
        Assert.assertEquals("Incorrect count obtained", 5000L, count);
        databaseStore.commit();
    }
}
