/*
 * Base JUnit fixture for the solution-id tests. Before each test it loads the default and test
 * property files, switches on the solution-id test mode property and makes a "temp" directory;
 * after each test that directory is deleted recursively. Subclasses call setDb to point both the
 * general database settings and the SolutionIdFactory settings at one named in-memory Derby
 * database. fillInSomeData then stores randomly filled objects under a chosen solution id and
 * commits them.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;

import org.junit.After;
import org.junit.Before;

public class InfraSetup {

    /**
     * Relative to the working directory, inside the "temp" directory that setUp creates and
     * tearDown deletes.
     */
    protected String tempFile = "temp" + File.separator
	    + "solidSummary.gbin";

    /**
     * Base database name; subclasses append a suffix (for example "qtest1", "qtest2") so each test
     * gets its own in-memory database.
     */
    protected static String DBNAME;

    static {
	DBNAME = "qtest";
    }

    @Before
    public void setUp() throws Exception {
	// The default properties load first, and the two test files load after them.
	PropertyLoader.load();
	PropertyLoader.load("gaiatest.properties", true);
	PropertyLoader.load("derbytest.properties", true);
	System.setProperty(
		"gaia.cu1.tools.util.solutionId.testMode", "true");
	if (!new File("temp").exists()) {
	    new File("temp").mkdir();
	}
    }

    /**
     * Sets the general and SolutionIdFactory connection properties to the same Derby URL, where
     * create=true makes Derby create the in-memory database if it does not exist. It then clears
     * cached GaiaFactory instances and the "solutionId" store pool, so later lookups are built
     * from these properties. It must be called before any factory or store is obtained in a test.
     */
    protected void setDb(String dbname) throws GaiaDataAccessException,
	    UnsupportedOperationException, GaiaConfigurationException {

	// use in memory db/password
	System.setProperty("gaia.cu1.tools.db.driver",
		"org.apache.derby.jdbc.EmbeddedDriver");
	System.setProperty("gaia.cu1.tools.db.username",
		"memoryuser");
	System.setProperty("gaia.cu1.tools.db.password",
		"memorypass");
	System.setProperty("gaia.cu1.tools.db.url",
		"jdbc:derby:memory:" + dbname + ";create=true");
	// and for the solid infrastructure
	System.setProperty(
		"gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.driver",
		"org.apache.derby.jdbc.EmbeddedDriver");
	System.setProperty(
		"gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.username",
		"memoryuser");
	System.setProperty(
		"gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.password",
		"memorypass");
	System.setProperty(
		"gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.url",
		"jdbc:derby:memory:" + dbname + ";create=true");
	// Clear all the cached instances
	GaiaFactory.clearAll();
	// make sure that the solid pool is cleared too
	// TODO TBC : don't hard-code here!
	StorePools.getPool("solutionId").clear();
    }

    /**
     * For each class, creates the table if it is missing and adds nObj objects; a single commit at
     * the end covers every class. Example: two classes with nObj=100 add 100 rows to each table,
     * 200 in all.
     */
    protected void fillInSomeData(JdbcStore st, Class[] classes, long solutionId,
	    int nObj) throws GaiaException {
	for (Class c : classes) {
	    ObjectFactory<GaiaRoot> fact = new ObjectFactory<GaiaRoot>(c);
	    // create tables if needed default JDBC connection
	    st.createTableIfMissing(c);
	    // make up some test data
	    for (int i = 0; i < nObj; i++) {
		GaiaRoot g = fact.getObject();
		g.fillWithRandomValues();
		// The solution id is set after the random fill, so it is the value that gets stored.
		g.setSolutionId(solutionId);
		st.addObject(g);
	    }
	}
	st.commit();
    }

    /**
     * Single-class form of the method above, with the same steps and one commit.
     */
    protected void fillInSomeData(JdbcStore st, Class dmClass, long solutionId,
	    int nObj) throws GaiaException {

	ObjectFactory<GaiaRoot> fact = new ObjectFactory<GaiaRoot>(dmClass);
	// create tables if needed default JDBC connection
	st.createTableIfMissing(dmClass);
	// make up some test data
	for (int i = 0; i < nObj; i++) {
	    GaiaRoot g = fact.getObject();
	    g.fillWithRandomValues();
	    g.setSolutionId(solutionId);
	    st.addObject(g);
	}
	st.commit();
    }

    @After
    public void tearDown() throws Exception {
	deleteDir(new File("temp"));
    }

    /**
     * <P>
     * Delete a directory recursively.
     * 
     * @param dir
     *            the directory to delete
     * @return true if successful
     */
    public static boolean deleteDir(File dir) {

	// Children are removed first, because File.delete cannot remove a non-empty directory.
	if (dir.isDirectory()) {
	    String[] children = dir.list();
	    for (int i = 0; i < children.length; i++) {
		boolean success = deleteDir(new File(dir, children[i]));
		if (!success) {
		    // Stops at the first failure; the entries not yet visited and the directory itself are
		    // left in place.
		    return false;
		}
	    }
	}
	// A plain file is deleted directly; this returns false if nothing could be deleted.
	return dir.delete();
    }

}
