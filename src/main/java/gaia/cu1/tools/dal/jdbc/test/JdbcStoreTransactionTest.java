/*
 * Checks that rows a JdbcStore buffers with auto-commit off reach the database only on a
 * successful commit, and that a rollback after a failed commit removes that store's rows of both
 * types. setUp builds a temporary database with empty AgisSource and AstroElementary tables and
 * obtains two stores with auto-commit off. It then rebuilds the sourceId column under a primary
 * key so that a repeated sourceId is rejected. Each test adds rows through a store, commits or
 * rolls back, and counts the rows with ObjectFactory range lookups. testTransaction2 also checks
 * that a commit made earlier on the second store stays in place when the first store rolls back.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests the transactional behavior of the JdbcStore, i.e. the integration of the
 * JDBC transaction mechanism into the commit/rollback semantics of the Gaia store API.
 */
public class JdbcStoreTransactionTest extends GaiaJunit4TestCase {
    private static Logger logger = LoggerFactory.getLogger(JdbcStoreTransactionTest.class);

    private TestDatabase testDatabase;
    private JdbcStore jdbcStore1;
    /**
     * testTransaction2 relies on this store having its own transaction: its commit must not carry
     * jdbcStore1's pending rows, and jdbcStore1's rollback must not undo it.
     */
    private JdbcStore jdbcStore2;
    protected int doneUpdates;

    @Before
    public void setUp() throws Exception {
        // Set before either getJdbcStore call below, since the two calls must yield independent
        // stores for testTransaction2.
        PropertyLoader.setProperty("gaia.util.GaiaFactory.JdbcStore.useSingletons","false");
        
        this.testDatabase = TestDatabase.temporaryDatabase()
                .withDefaultPropertiesSet()
                .withEmptyTable(AgisSource.class)
                .withEmptyTable(AstroElementary.class);
        
        System.setProperty("gaia.cu1.mdb.cu3.agis.dm.Source.commit", "5");
        System.setProperty("gaia.cu1.mdb.cu3.agis.dm.Attitude.commit", "5");

        jdbcStore1 = GaiaFactory.getJdbcStore();
        // With auto-commit off, added rows stay pending until commit or rollback; otherwise the
        // rollbacks in the tests would find nothing to undo.
        jdbcStore1.setAutoCommit(false);
        jdbcStore2 = GaiaFactory.getJdbcStore();
        jdbcStore2.setAutoCommit(false);
        
        // The type for the rebuilt sourceId column depends on the database: number(37) on Oracle,
        // BIGINT otherwise.
        String type = testDatabase.isOracleDatabase() ? "number(37)" : "BIGINT";

        // The column is dropped and re-added as NOT NULL with a default so that a primary key can
        // be put on it; the table is empty, so no data is lost. That key is what rejects the
        // second row with sourceId 10 in the transaction tests.
        jdbcStore1.executeSQL("alter table " + jdbcStore1.getTableName(AgisSource.class) + " DROP column sourceId");
        jdbcStore1.executeSQL("alter table " + jdbcStore1.getTableName(AgisSource.class) + " ADD sourceId " + type + " DEFAULT -1 NOT NULL  ");
        jdbcStore1.executeSQL("alter table " + jdbcStore1.getTableName(AgisSource.class) + " add constraint s_pk PRIMARY KEY (sourceId)");

    }
    
    @After
    public void cleanup() {
        // Runs after every test, so each test starts from a new database and from stores built
        // afresh by GaiaFactory.
        testDatabase.dispose();
        GaiaFactory.clearStores();
    }

    @Test
    public void testNormalBehaviour() throws Exception {

        ObjectFactory<AgisSource> sf = new ObjectFactory<AgisSource>(AgisSource.class);
        ObjectFactory<AstroElementary> af = new ObjectFactory<AstroElementary>(AstroElementary.class);

        // Each range clause has two placeholders, matching the two bounds later passed to
        // lookupRange.
        jdbcStore1.setWhereRangeProperty(AgisSource.class,"sourceId between ? and ?");
        jdbcStore1.setWhereProperty(AgisSource.class,"sourceId=?");

        jdbcStore1.setWhereRangeProperty(AstroElementary.class,"transitId between ? and ?");
        jdbcStore1.setWhereProperty(AstroElementary.class,"transitId=?");

        AgisSource src =sf.getObject();
        AstroElementary ae =af.getObject();
        
        // Writes ids 2 to 6 for both types, so the inclusive range 2..6 must return exactly 5 rows
        // of each.
        for (int i=0;i<5;i++) {
            src.setSourceId(2+i);
            ae.setTransitId(2+i);
            jdbcStore1.addObject(src);
            jdbcStore1.addObject(ae);
        }

        // A single commit makes all ten pending rows visible to the lookups below.
        jdbcStore1.commit();
        Assert.assertEquals(5,sf.lookupRange(2,6).length);
        Assert.assertEquals(5,af.lookupRange(2,6).length);
    }


    @Test
    public void testTransaction1() throws Exception {

        ObjectFactory<AgisSource> sf = new ObjectFactory<AgisSource>(AgisSource.class);
        ObjectFactory<AstroElementary> af = new ObjectFactory<AstroElementary>(AstroElementary.class);

        jdbcStore1.setWhereRangeProperty(AgisSource.class,"sourceId between ? and ?");
        jdbcStore1.setWhereProperty(AgisSource.class,"sourceId=?");

        jdbcStore1.setWhereRangeProperty(AstroElementary.class,"transitId between ? and ?");
        jdbcStore1.setWhereProperty(AstroElementary.class,"transitId=?");

        AgisSource src =sf.getObject();
        AstroElementary ae =af.getObject();

        boolean constraintViolated = false;
        try {

            // Leaves ids 10 to 19 pending for both types, twenty rows in all.
            for (int i=0;i<10;i++) {
                src.setSourceId(10+i);
                ae.setTransitId(10+i);
                jdbcStore1.addObject(src);
                jdbcStore1.addObject(ae);
            }

            // Try to violate Constraint on sourceId
            src.setSourceId(10);
            // sourceId 10 is already pending, so the primary key rejects this row either here or
            // at commit; both calls are inside the try, and the catch rolls back.
            jdbcStore1.addObject(src);

            jdbcStore1.commit();
        } catch (Exception e) {
            constraintViolated = true;
            logger.info("Constraint violated");
            // The rollback must also drop the pending AstroElementary rows, which violate nothing;
            // the range 10..20 therefore expects 0 rows of each type.
            jdbcStore1.rollback();
        }

        Assert.assertTrue("Constraint violated",constraintViolated);
        logger.info("Checking..");
        
        Assert.assertEquals(0,sf.lookupRange(10,20).length);
        Assert.assertEquals(0,af.lookupRange(10,20).length);
    }



    @Test
    public void testTransaction2() throws Exception {
        
        ObjectFactory<AgisSource> sf = new ObjectFactory<AgisSource>(AgisSource.class);
        ObjectFactory<AstroElementary> af = new ObjectFactory<AstroElementary>(AstroElementary.class);

        jdbcStore1.setWhereRangeProperty(AgisSource.class,"sourceId between ? and ?");
        jdbcStore1.setWhereProperty(AgisSource.class,"sourceId=?");

        jdbcStore1.setWhereRangeProperty(AstroElementary.class,"transitId between ? and ?");
        jdbcStore1.setWhereProperty(AstroElementary.class,"transitId=?");

        AgisSource src =sf.getObject();
        AstroElementary ae =af.getObject();

        boolean constraintViolated = false;

        for (int i=0;i<10;i++) {
            src.setSourceId(10+i);
            ae.setTransitId(10+i);
            jdbcStore1.addObject(src);
            jdbcStore1.addObject(ae);
            
            ae.setTransitId(30+i);            
            // jdbcStore2 gets transit ids 30 to 39, ten rows that are kept apart from jdbcStore1's
            // transaction.
            jdbcStore2.addObject(ae);
        }

        // violate constraint on sourceId while the second store commits its own entries
        src.setSourceId(10);

        // jdbcStore2 commits before jdbcStore1 fails, so its ten rows must survive jdbcStore1's
        // later rollback.
        jdbcStore2.commit();
        jdbcStore1.addObject(src);

        try {
            // Only the commit is inside the try here, so the test expects the duplicate to be
            // rejected at commit and not at addObject.
            jdbcStore1.commit();
        } catch (Exception e) {
            constraintViolated = true;
            logger.info("Constraint violated");
            jdbcStore1.rollback();
        }

        Assert.assertTrue("Constraint violated",constraintViolated);

        logger.info("Checking..");

        Assert.assertEquals(0,sf.lookupRange(10,20).length); // nothing added for stable entries
        Assert.assertEquals(0,af.lookupRange(10,20).length); // nothing added for stable entries

        // Range 30..40 takes in exactly the ten rows jdbcStore2 committed.
        Assert.assertEquals(10,af.lookupRange(30,40).length); // added entries from background JdbcStore
    }
}
