/*
 * Checks that DbConnector.getDatabaseConnection returns a connection from the global
 * gaia.cu1.tools.db.* properties, and that it fails when those properties name an invalid driver
 * and URL. Before each test a temporary database is prepared with default properties set and
 * started, and it is disposed after each test. The failure test changes shared properties, saving
 * their values first and restoring them before its assertions.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.DbConnector;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class DbConnectorTest extends GaiaJunit4TestCase {

	/**
	 * The test database 
	 */
    private TestDatabase testDatabase;
	
	/**
	 * Create a test database instance
	 * @throws GaiaDataAccessException
	 */
	@Before
	public void setup() throws GaiaDataAccessException {
		testDatabase = TestDatabase.temporaryDatabase()
		        .withDefaultPropertiesSet()
		        .ensureDatabaseStarted();
	}

    /**
     * Clean up test database instance
	 * @throws GaiaDataAccessException
     */
	@After
	public void cleanup() throws GaiaDataAccessException {
        testDatabase.dispose();
	}
	
	/**
	 * In order to change the connection target the default <code>gaia.cu1.tools.db.url</code> 
	 * property needs to be changed.
	 *  
	 * @throws Exception
	 */
	@Test
	public void testDefaultGetDatabaseConnection() throws Exception {

		Connection conn = DbConnector.getDatabaseConnection();
		
		Assert.assertNotNull("Failed to get connection ",conn);
		conn.close();
	}
	
	/**
	 * In order to change the connection target the default <code>gaia.cu1.tools.db.url</code> 
	 * property needs to be changed.
	 *  
	 * @throws Exception
	 */
	@Test
	public void testGetDatabaseConnectionFail() throws Exception {
		
		boolean failed = false;
		// The four shared properties are saved so they can be restored whatever the outcome of the
		// connection attempt.
		String tmp = PropertyLoader.getProperty("gaia.cu1.tools.db.url");
		String tmpd = PropertyLoader.getProperty("gaia.cu1.tools.db.driver");
		String tmpLimit = PropertyLoader.getProperty("gaia.cu1.tools.db.ConnectionFailLimit");
		String tmpSleep = PropertyLoader.getProperty("gaia.cu1.tools.db.ConnectionSleepMs");

		PropertyLoader.setProperty("gaia.cu1.tools.db.driver","RUBBISH");
		PropertyLoader.setProperty("gaia.cu1.tools.db.url","RUBBISHURL");
		
		// The fail limit and sleep time are set to 2 and 10 for this call only.
		PropertyLoader.setProperty("gaia.cu1.tools.db.ConnectionFailLimit","2");
		PropertyLoader.setProperty("gaia.cu1.tools.db.ConnectionSleepMs","10");
			
		Connection conn = null;
		// Either a GaiaException or a RuntimeException counts as the expected failure; when one is
		// thrown, conn is never assigned and stays null.
		try {
			conn= DbConnector.getDatabaseConnection();
		} catch (GaiaException e) {
			failed=true;
		} catch (RuntimeException e) {
			failed=true;
		}
		
		// Restoring before the assertions means a failed assertion cannot leave the invalid driver
		// and URL in place for later tests.
		PropertyLoader.setProperty("gaia.cu1.tools.db.url",tmp);
		PropertyLoader.setProperty("gaia.cu1.tools.db.driver",tmpd);
		PropertyLoader.setProperty("gaia.cu1.tools.db.ConnectionFailLimit",tmpLimit);
		PropertyLoader.setProperty("gaia.cu1.tools.db.ConnectionSleepMs",tmpSleep);
		
		Assert.assertTrue(" The connection did not fail !", failed);
		Assert.assertNull(" The connection is not null ",conn);		
	}
}
