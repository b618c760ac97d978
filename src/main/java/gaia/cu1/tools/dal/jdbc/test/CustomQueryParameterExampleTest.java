package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.tools.dal.jdbc.JdbcClassConfiguration;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.sql.ResultSet;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Example of how to set the fetch size for memory safe queries
 */
public class CustomQueryParameterExampleTest extends GaiaJunit4TestCase {

    /**
     * The test database 
     */
    private TestDatabase testDatabase;

    /**
     * Create test database instance
     * 
     * @throws GaiaDataAccessException
     */
	@Before
    public void before() throws GaiaDataAccessException {
	   testDatabase = TestDatabase.temporaryDatabase();
	}
	
	/**
	 * Unwind test database instance
	 * @throws GaiaDataAccessException
	 */
	@After
    public void after() throws GaiaDataAccessException {
	   testDatabase.dispose();
	}

	@Test
	public void example() throws Exception {
		JdbcStore jdbcStore= testDatabase.jdbcStore();
		jdbcStore.createTableIfMissing(AgisSource.class);
		
		// change the fetch size
		JdbcClassConfiguration queryInfo = jdbcStore.getQueryInformationForClass(AgisSource.class);
		// The configured copy is assigned back to queryInfo because that variable is what gets
		// passed to the query below.
		queryInfo=queryInfo.withRowFetchSize(101);
		
		// use GaiaTable to run query
		String tableName = jdbcStore.getTableName(AgisSource.class);
		GaiaTable gt = jdbcStore.executeQueryGTClass(queryInfo, "SELECT * FROM "+tableName);
		ResultSet rs = StatementConfiguationTest.getResultSet(gt);
		// The fetch size is read back from the underlying ResultSet, which shows the per-query
		// setting reached the JDBC statement.
		Assert.assertEquals(101L,rs.getFetchSize());
		gt.close();
		
		// now try a normal query - fetch size will not be changed
		gt = jdbcStore.load(AgisSource.class);
		rs = StatementConfiguationTest.getResultSet(gt);
		// load() does not use queryInfo, so 101 must not leak into it; the check only requires a
		// different value, not a particular default.
		Assert.assertFalse(101 == rs.getFetchSize());
		gt.close();
		
		// make sure to close everything explicitly
		jdbcStore.close();
	}
}
