/*
 * Exercises the DatabaseStore operations (table creation, existence checks, dropping, naming, raw
 * SQL, GaiaTable queries and closing) against a temporary database, mostly using
 * XmInitialGaiaSource as the mapped class. Each test gets a new TestDatabase in setup and disposes
 * it in cleanup. The create-table statement for that class is read from a property whose key
 * depends on the database type. Setup saves that value and cleanup writes it back, because two
 * tests clear or replace it and later tests would otherwise see the altered definition.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class DatabaseStoreTest  extends GaiaJunit4TestCase {
	
    private TestDatabase testDatabase;
    private DatabaseStore databaseStore;
    /**
     * Property key holding the create-table SQL for XmInitialGaiaSource on this store's database
     * type; its value as found in setup is kept in createStmt.
     */
    private String createKey;
    private String createStmt;
    
    @Before
    public void setup() throws Exception {
        testDatabase = TestDatabase.temporaryDatabase();
        databaseStore = testDatabase.databaseStore();
        createKey = JdbcUtils.getCreateTablePropertyKey(XmInitialGaiaSource.class, testDatabase.jdbcStore().getDatabaseType());
        createStmt = PropertyLoader.getProperty(createKey);
    }
	
    @After
    public void cleanup() {
        testDatabase.dispose();
    	// Restores the create-table definition that testCreateNoDefinition and
    	// testCreateInvalidSyntax change, so that one test's change does not carry into the next.
    	PropertyLoader.setProperty(createKey, createStmt);
    }
    
    @Test
    public void testCreate() throws Exception {
    	databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
    }
    
    @Test
    public void testCreateNoDefinition() throws Exception {
        // With the definition removed, createTableIfMissing has no SQL to run and must fail with a
        // message containing "missing property".
        PropertyLoader.clearProperty(createKey);
    	try {
    		databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
    		Assert.fail("An exception should be thrown because there is no createTable definition");
    	} catch (GaiaDataAccessException e) {
    		Assert.assertTrue("The exception message is not as expected.  Instead it was "+e.getMessage(), e.getMessage().contains("missing property"));
            //pass if it gets here okay 
        }
    }

    @Test
    public void testCreateInvalidSyntax() throws Exception {
        // A statement the database cannot parse; the store must report it as a
        // GaiaDataAccessException whose message contains "Failed to create".
        PropertyLoader.setProperty(createKey, "CREATE MAGIC");
        
        try {
            databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
            Assert.fail("An exception should be thrown because there is no createTable definition");
        } catch (GaiaDataAccessException e) {
            Assert.assertTrue("The exception message is not as expected.  Instead it was "+e.getMessage(), e.getMessage().contains("Failed to create"));
            //pass if it gets here okay 
        } 
    }

    @Test
    public void testHasTableTrue() throws Exception {
        // No table is created in this test, so hasTable on the new temporary database must answer
        // false.
        boolean hasTable = databaseStore.hasTable(XmInitialGaiaSource.class);
        Assert.assertFalse("The table should not exist", hasTable);
    }
    
    @Test
    public void testHasTableFalse() throws Exception {
        databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
        boolean hasTable = databaseStore.hasTable(XmInitialGaiaSource.class);
        Assert.assertTrue("The table should exist", hasTable);      
    }

    /**
     * JDBC hasTable must not report a table whose name only starts with another table's name 
     * @throws Exception
     */
    @Test
    public void testHasTableOverlappingNames() throws Exception {
        // Creates a table named by the mapped name minus its last two characters (e.g. ABCDEF
        // gives ABCD) and checks that hasTable does not take this prefix-only match as the
        // SimpleJob table.
        String tblName1 = databaseStore.getTableName(SimpleJob.class);
        //truncate tablename
        String shorter = tblName1.substring(0, tblName1.length() - 2);
        
        databaseStore.executeSQL("CREATE TABLE " + shorter + " (ID BIGINT, NAME VARCHAR(20))");
        
        boolean hasTable = databaseStore.hasTable(SimpleJob.class);
        Assert.assertFalse("The table should not exist", hasTable);      
    }

    @Test
    public void testDrop() throws Exception {
        databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
        databaseStore.dropTable(XmInitialGaiaSource.class);
    }

    @Test
    public void testDropNonExistent() throws Exception {
        try {
            databaseStore.dropTable(XmInitialGaiaSource.class);
            Assert.fail("An exception should be thrown because the table does not exist");
        } catch (GaiaDataAccessException e) {
            //pass if it gets here okay
        }
    }

    @Test
    public void testGetTableName() throws Exception {
    	String tableName = databaseStore.getTableName(XmInitialGaiaSource.class);
    	String expectedName = PropertyLoader.getProperty("gaia.cu1.tools.table."+XmInitialGaiaSource.class.getName());
    	Assert.assertEquals("Table name returned is not the expected value", expectedName, tableName);
    }

    @Test
    public void testExecuteSQL() throws Exception {
    	databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
    	XmInitialGaiaSource xigs = new XmInitialGaiaSourceImpl();
    	xigs.setIdxm(1024L);
    	databaseStore.addObject(xigs);
    	databaseStore.commit();
    	
    	String tableName = databaseStore.getTableName(XmInitialGaiaSource.class);
    	// The update doubles the idxm of the row matching the bound parameter, so 1024 becomes
    	// 2048. One row is reported as updated, and a count filtered on idxm=2048 then finds
    	// exactly that row.
    	int updatedCount = databaseStore.executeSQL("UPDATE "+tableName+" SET idxm = idxm*2 WHERE idxm=?", 1024L);
    	Assert.assertEquals("One record should be updated", updatedCount, 1L);
    	
    	long l = databaseStore.getCount(XmInitialGaiaSource.class, "idxm=2048");
    	Assert.assertEquals("One record should be returned", 1L, l);
    }
    
    @Test
    public void testExecuteGT() throws Exception {
        databaseStore.createTableIfMissing(XmInitialGaiaSource.class);
        XmInitialGaiaSource xigs = new XmInitialGaiaSourceImpl();
        xigs.setIdxm(1024L);
        databaseStore.addObject(xigs);
        databaseStore.commit();
        
        String tableName = databaseStore.getTableName(XmInitialGaiaSource.class);
        // A raw SELECT over the whole table returns the one committed row; the second next() must
        // be false, and the table is closed after use.
        GaiaTable gt = databaseStore.executeQueryGT("SELECT * FROM "+tableName);
        Assert.assertTrue("A record should be returned", gt.next());
        Assert.assertEquals("The wrong value for the record field value was returned", 1024L, gt.getLong("idxm"));
        Assert.assertFalse("No more records should be available", gt.next());
        gt.close();
    }
    
    @Test
    public void testClose() throws Exception {
    	// The connection is taken before close so that its state can still be checked afterwards
    	// through isClosed.
    	Connection conn = ((JdbcStore)databaseStore).getConnection();
    	databaseStore.close();
    	Assert.assertTrue("JDBC connection should be closed", conn.isClosed());
    }

    @Test
    public void testCloseAll() throws Exception {
        // Same check as testClose, but shutdown is called after close; the connection must still
        // report closed.
        Connection conn = ((JdbcStore)databaseStore).getConnection();
        databaseStore.close();
        databaseStore.shutdown();
        Assert.assertTrue("JDBC connection should be closed", conn.isClosed());
    }

}
