/*
 * Tests that StoreFactory.buildStore turns a store name into a working Store from properties, and
 * that it fails with specific messages when those properties are wrong. The positive tests create
 * a temporary or in-memory TestDatabase set up for a name, build the store, load a table and
 * commit, then dispose the database in a finally block. The negative tests set the property named
 * by the Store package, a dot and the store name to a class name, then match part of the
 * GaiaException message.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.gaiatools.test.dm.AgisAstroElementary;
import gaia.cu1.gaiatools.test.dmimpl.AgisAstroElementaryImpl;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.StoreFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.storebuilders.StoreBuilders;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.AssertUtils;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class StoreFactoryTest extends GaiaJunit4TestCase {

    /**
     * Several tests point the same name, TestingDb, at different classes through PropertyLoader,
     * so the builder cache is emptied after every test to keep one test's setup out of the next.
     */
    @After
    public void reset() {
        StoreBuilders.getCachedStoreBuilders().clearMap();
    }
    
    @Test
    public void singleStoreTest() throws Exception {
        TestDatabase testDatabase = TestDatabase.temporaryDatabase().withPropertiesSetForStoreName("TestDb");
        try {
            Store testStore = StoreFactory.buildStore("TestDb");
            GaiaTable gt = testStore.load(SerializeInformation.class);
            testStore.commit();
            // Any exceptions will cause the test to fail, anyway.
            Assert.assertNotNull("Store created by StoreFactory did not retrieve a GaiaTable as expected", gt);
        } finally {
            testDatabase.dispose();
        }
    }

    @Test
    public void singleStoreTestDefault() throws Exception {
        TestDatabase testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        try {
            // "$default" is paired with withDefaultPropertiesSet above; the test passes if that
            // store can load and commit.
            Store testStore = StoreFactory.buildStore("$default");
            GaiaTable gt = testStore.load(SerializeInformation.class);
            testStore.commit();
            // Any exceptions will cause the test to fail, anyway.
            Assert.assertNotNull("Store created by StoreFactory did not retrieve a GaiaTable as expected", gt);
        } finally {
            testDatabase.dispose();
        }
    }

    
    @Test
    public void multipleStoreTest() throws Exception {
        TestDatabase testDatabase1 = TestDatabase.temporaryDatabase().withPropertiesSetForStoreName("TestDb1");
        // One temporary and one in-memory database give two separate stores, so data written to
        // one can be checked as absent from the other.
        TestDatabase testDatabase2 = TestDatabase.inMemoryDatabase().withPropertiesSetForStoreName("TestDb2");
        try {
            Store testStore1 = StoreFactory.buildStore("TestDb1");
            Store testStore2 = StoreFactory.buildStore("TestDb2");
            // The casts assume the factory built JdbcStore instances; the table is created in both
            // databases so both loads below have a table to read.
            JdbcStore.createTableIfNotExists(((JdbcStore)testStore1).getConnection(), AgisAstroElementary.class);
            JdbcStore.createTableIfNotExists(((JdbcStore)testStore2).getConnection(), AgisAstroElementary.class);
            AgisAstroElementary elem = new AgisAstroElementaryImpl();
            testStore1.addObject((GaiaRoot) elem);
            testStore1.commit();
            GaiaTable gt = testStore1.load(AgisAstroElementary.class);
            int counter = 0;
            while (gt.next()) {
                counter++;
            }
            Assert.assertEquals("Wrong number of elments in table", 1, counter);
            gt = testStore2.load(AgisAstroElementary.class);
            counter = 0;
            while (gt.next()) {
                counter++;
            }
            // One object was added and committed through testStore1 only, so the count is 1 there
            // and must be 0 here; a shared database would give 1 for both.
            Assert.assertEquals("Wrong number of elments in table", 0, counter);
            testStore1.commit();
            testStore2.commit();
        } finally {
            testDatabase1.dispose();
            testDatabase2.dispose();
        }
    }
    
    @Test
    public void badPropertyTest() {
        try {
            // No property exists for this name, so the factory is expected to report a missing
            // store type.
            StoreFactory.buildStore("NonExistantStore");
            Assert.fail("Store construction should fail");
        } catch (GaiaException e) {
            AssertUtils.assertMessageContains(e,"Store type has not been specified");
        }
    }
    
    @Test
    public void checkNonExistentClassTest() {
        String dbName = "TestingDb";
        // The value names no loadable class, so the class lookup must fail.
        PropertyLoader.setProperty(Store.class.getPackage().getName()+"."+dbName, "fee.fi.fo.fum");
        try {
            StoreFactory.buildStore(dbName);
            Assert.fail("Store construction should fail");
        } catch (GaiaException e) {
            AssertUtils.assertMessageContains(e,"Failed to find the class");
        }
    }

    @Test
    public void checkNonStoreClassTest() {
        String dbName = "TestingDb";
        // String is a real class but neither a Store nor a StoreBuilder, so the type check must
        // reject it.
        PropertyLoader.setProperty(Store.class.getPackage().getName()+"."+dbName, String.class.getName());
        try {
            StoreFactory.buildStore(dbName);
            Assert.fail("Store construction should fail");
        } catch (GaiaException e) {
            AssertUtils.assertMessageContains(e,"is not an instance of the Store or StoreBuilder interface");
        }
    }

    
    @Test
    public void checkStoreWithNoStringConstructorTest() {
        // The local subclass declares only a no-argument constructor, so the factory's constructor
        // lookup is expected to fail with the message checked below.
        class DummyStore extends JdbcStore {
            public DummyStore() throws GaiaException {
            }
        }
        String dbName = "TestingDb";
        PropertyLoader.setProperty(Store.class.getPackage().getName()+"."+dbName, DummyStore.class.getName());
        try {
            StoreFactory.buildStore(dbName);
            Assert.fail("Store construction should fail");
        } catch (GaiaException e) {
            AssertUtils.assertMessageContains(e,"does not have a constructor");
        }
    }

}
