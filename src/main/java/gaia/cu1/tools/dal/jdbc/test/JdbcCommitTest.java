/*
 * Checks that committing a JdbcStore with nothing pending completes without throwing. The setup
 * creates the XmInitialGaiaSource table in a temporary database and commits, so the test's own
 * commit has no changes behind it.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Class that tests that a commit without changes goes through.
 * 
 */
public class JdbcCommitTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;
    private DatabaseStore store;

    @Before
    public void setup() throws GaiaDataAccessException {
        testDatabase = TestDatabase.temporaryDatabase()
                .withDefaultPropertiesSet();
        store = GaiaFactory.getJdbcStore();
        store.createTableIfMissing(XmInitialGaiaSource.class);
        store.commit();
    }

    @After
    public void cleanup() {
        testDatabase.dispose();
        // Clearing the factory's stores after disposal means a later getJdbcStore call does not
        // hand back this store bound to the removed database.
        GaiaFactory.clearStores();
    }

    /**
     * Performs a commit with no changes since the commit made in setup.
     * 
     */
    @Test
    public void testPointlessCommit() throws GaiaException {
        store.commit();
    }

}
