/*
 * Checks that a table attribute set through a TestGrAttr object outlives the in-memory attribute
 * cache and is restored by the JDBC store. The test configures AttributeTestClass, creates the
 * table, and sets the attribute through an object made by ObjectFactory. It then commits and
 * closes the connection, and wipes the registered attributes for the class. Building a new
 * JdbcStore is expected to bring the saved value back.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dal.table.test.AttributeTestClass;
import gaia.cu1.tools.dal.table.test.AttributeTestClass.TestGrAttr;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the attribute tests against a temporary test database, with the
 * AttributeTestClass backed by a JdbcStore.
 *
 */
public class JdbcAttributeTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;

    @Before
    public void setTempFolder() throws GaiaDataAccessException {
        testDatabase = TestDatabase.temporaryDatabase()
                .withDefaultPropertiesSet();
    }

    @After
    public void cleanup() {
        testDatabase.dispose();
    }

    @Test
    public void test() throws GaiaException {
        PropertyLoader.setProperty("gaia.cu1.tools.dal.SolutionIdTracker.defaultSolutionId", "0");

        AttributeTestClass.configure();
        AttributeTestClass.assertAttributeUnset();
        JdbcStore store = new JdbcStore();
        // Creating the table alone must leave the attribute unset, as the next assertion checks.
        store.createTableIfMissing(TestGrAttr.class);
        AttributeTestClass.assertAttributeUnset();
        ObjectFactory<TestGrAttr> fact = new ObjectFactory<TestGrAttr>(
                TestGrAttr.class);
        TestGrAttr testObject = fact.getObject();
        long testValue = 123456878;
        // Setting the value on one object is expected to change the class-wide attribute that
        // AttributeTestClass reads.
        testObject.setTestAttribute(testValue);
        AttributeTestClass.assertAttributeValue(testValue);
        // The commit comes before the close, so the value is in the database when the cache is
        // later wiped.
        store.commit();
        try {
        store.getConnection().close();
        } catch (SQLException e) { throw new GaiaException("Failed to close store connection");}
        // The attribute registry is keyed by the fully qualified class name.
        GaiaRootTableAttributes testAttributes = (GaiaRootTableAttributes) GaiaFactory.getGaiaRootAttributeMap().getRegisteredAttributes().get(TestGrAttr.class.getName());
        // This clears only the in-memory copy, which the following assertion confirms before the
        // reload is tested.
        testAttributes.clearTableAttributes();
        AttributeTestClass.assertAttributeUnset();
        // The constructor alone must reload the attribute; the new store is not used afterwards.
        store = new JdbcStore();
        AttributeTestClass.assertAttributeValue(testValue);
    }

}
