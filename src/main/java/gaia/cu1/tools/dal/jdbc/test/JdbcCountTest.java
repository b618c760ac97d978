/*
 * Tests getCount on a JdbcStore against a temporary database that holds two committed
 * XmInitialGaiaSource rows. One test counts all rows. One passes a filter clause the database
 * rejects. One counts after the table is dropped. The last two expect a GaiaDataAccessException.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class JdbcCountTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;
    private JdbcStore store;

    @Before
    public void setup() throws GaiaDataAccessException {
        testDatabase = TestDatabase.temporaryDatabase()
                .withDefaultPropertiesSet();
        store = GaiaFactory.getJdbcStore();
        store.createTableIfMissing(XmInitialGaiaSource.class);
        // Both objects keep their default field values, and the count still sees two rows, so row
        // counting does not depend on distinct ids.
        store.addObject(new XmInitialGaiaSourceImpl());
        store.addObject(new XmInitialGaiaSourceImpl());
        store.commit();
    }

    @After
    public void cleanup() {
        testDatabase.dispose();
        GaiaFactory.clearStores();
    }

    /**
     * The test uses a pre-built test data model object, adds objects with a
     * local store, and checks counts with that store too.
     * 
     * Add two objects. Expect count = 2.
     *
     */
    @Test
    public void testCount() throws GaiaDataAccessException {
        // A null filter counts every row, so the two rows added in setup give 2.
        long count = store.getCount(XmInitialGaiaSource.class, null);
        store.commit();
        Assert.assertEquals("Incorrect count obtained", 2, count);
    }
    
    @Test(expected=GaiaDataAccessException.class)
    public void testCountInvalidSQL() throws GaiaDataAccessException {
        // The table has no column named foo, so the clause fails and the exception is thrown here;
        // the assertion below is never reached.
        long count = store.getCount(XmInitialGaiaSource.class, "foo = 3.14");
        store.commit();
        Assert.assertEquals("Incorrect count obtained", 2, count);
    }
    
    @Test(expected=GaiaDataAccessException.class)
    public void testCountThrowsException() throws GaiaException {        
        // The table is dropped first, so even a count over the full long range from MIN_VALUE to
        // MAX_VALUE has no table to query and must throw.
        store.dropTable(XmInitialGaiaSource.class);
        store.getCount(0, XmInitialGaiaSource.class, Long.MIN_VALUE, Long.MAX_VALUE);
    }
    

}
