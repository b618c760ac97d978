package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.jdbc.ClassDescriptorManagerFactory;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.data.GBinStoreDataProvider;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A database for a test, set up by {@link DBCompatabilityUtility}: of the type named by the property
 * <code>gaia.cu1.tools.dal.jdbc.test.TestDatabase.type</code> (Derby in a temporary file by default), a Derby file
 * or a Derby database in memory (user gaiatest, so schema GAIATEST). {@link #dispose()} removes it.
 */
public class TestDatabase {

    private static final Logger logger = LoggerFactory.getLogger(TestDatabase.class);

    private static final String EMBEDDED_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";

    private static final AtomicInteger memoryDatabases = new AtomicInteger();

    /**
     * Sets properties and puts their former values back.
     */
    public static class TestProperties {

        private final Map<String, String> backup = new LinkedHashMap<String, String>();

        public void backupAndSetProperty(String key, String value) {
            if (!backup.containsKey(key)) {
                backup.put(key, PropertyLoader.getProperty(key));
            }
            PropertyLoader.setProperty(key, value);
        }

        void putBack() {
            for (Map.Entry<String, String> e : backup.entrySet()) {
                PropertyLoader.setProperty(e.getKey(), e.getValue());
            }
            backup.clear();
        }
    }

    private final JdbcStore.DatabaseType type;

    private final JdbcConnectionInformation info;

    private final DBCompatabilityUtility utility;

    private final TestProperties properties = new TestProperties();

    private JdbcStore store;

    private TestDatabase(JdbcStore.DatabaseType type, JdbcConnectionInformation info, DBCompatabilityUtility utility) {
        this.type = type;
        this.info = info;
        this.utility = utility;
    }

    /**
     * @return a new database of the test database type
     */
    public static TestDatabase temporaryDatabase() throws GaiaDataAccessException {
        String name = PropertyLoader.getProperty(TestDatabase.class.getName() + ".type");
        return of(name == null ? JdbcStore.DatabaseType.DERBY : JdbcStore.DatabaseType.valueOf(name.trim()));
    }

    /**
     * @return a new Derby database in a temporary file
     */
    public static TestDatabase derbyFileDatabase() throws GaiaDataAccessException {
        return of(JdbcStore.DatabaseType.DERBY);
    }

    private static TestDatabase of(JdbcStore.DatabaseType type) throws GaiaDataAccessException {
        if (type == JdbcStore.DatabaseType.DERBY) {
            // a new temporary file for each database
            PropertyLoader.clearProperty(DBCompatabilityUtility.class.getName() + ".derby.url");
        }
        try {
            DBCompatabilityUtility utility = new DBCompatabilityUtility();
            return new TestDatabase(type, utility.prepareConfig(type), utility);
        } catch (GaiaException e) {
            throw new GaiaDataAccessException("Cannot set up a test database", e);
        }
    }

    /**
     * @return a new Derby database in memory
     */
    public static TestDatabase inMemoryDatabase() {
        return new TestDatabase(JdbcStore.DatabaseType.DERBY, new JdbcConnectionInformation("jdbc:derby:memory:gaiatest"
                + memoryDatabases.incrementAndGet(), EMBEDDED_DRIVER, "gaiatest", "gaiatest", null), null);
    }

    /**
     * Makes the database the default one (properties gaia.cu1.tools.db.*, store name "$default").
     */
    public TestDatabase withDefaultPropertiesSet() throws GaiaDataAccessException {
        properties.backupAndSetProperty("gaia.cu1.tools.dal.$default", JdbcStore.class.getName());
        return withProperties("gaia.cu1.tools.db");
    }

    /**
     * Makes the database the one of a store name (see {@link JdbcStore#JdbcStore(String)}).
     */
    public TestDatabase withPropertiesSetForStoreName(String storeName) {
        properties.backupAndSetProperty("gaia.cu1.tools.dal." + storeName, JdbcStore.class.getName());
        return withProperties("gaia.cu1.tools.dal." + storeName);
    }

    /**
     * Makes the database the one of the solution ids.
     */
    public TestDatabase withSolutionStorePropertiesSet() {
        return withProperties("gaia.cu1.tools.util.solutionid.SolutionIdFactory.db");
    }

    private TestDatabase withProperties(String prefix) {
        properties.backupAndSetProperty(prefix + ".url", info.getUrl());
        properties.backupAndSetProperty(prefix + ".driver", info.getDriver());
        properties.backupAndSetProperty(prefix + ".username", info.getUsername());
        properties.backupAndSetProperty(prefix + ".password", info.getPassword());
        return this;
    }

    /**
     * Creates the database if it does not exist.
     */
    public TestDatabase ensureDatabaseStarted() throws GaiaDataAccessException {
        if (JdbcUtils.isEmbeddedDerby(info.getDriver())) {
            JdbcUtils.initDerby(info);
        }
        return this;
    }

    /**
     * Creates the table of the type if needed and empties it.
     */
    public TestDatabase withEmptyTable(Class<?> dmClass) throws GaiaException {
        JdbcStore s = jdbcStore();
        s.createTableIfMissing(dmClass);
        s.truncate(dmClass);
        s.commit();
        return this;
    }

    /**
     * Fills the table of the type with the data.
     */
    public TestDatabase withData(TestData data, Class<?> dmClass) throws GaiaException {
        withEmptyTable(dmClass);
        ObjectFactory<GaiaRoot> factory = new ObjectFactory<GaiaRoot>(dmClass);
        for (int i = 0; i < data.rows; i++) {
            GaiaRoot g = factory.getObject();
            g.fillWithRandomValues();
            jdbcStore().addObject(g);
        }
        jdbcStore().commit();
        return this;
    }

    /**
     * Adds the test data of the type: its objects in the GBIN files under data/test.
     */
    public TestDatabase addData(Class<? extends GaiaRoot> dmClass) throws GaiaException {
        for (GaiaRoot g : new GBinStoreDataProvider("data/test").loadData(dmClass)) {
            jdbcStore().addObject(g);
        }
        jdbcStore().commit();
        return this;
    }

    /**
     * @return the store of the test on the database (the same one on each call)
     */
    public JdbcStore jdbcStore() throws GaiaException {
        if (store == null) {
            store = info.createJdbcStore(true);
        }
        return store;
    }

    public DatabaseStore databaseStore() throws GaiaException {
        return jdbcStore();
    }

    public JdbcConnectionInformation getConnectionInformation() {
        return info;
    }

    public JdbcStore.DatabaseType getTestDatabaseType() {
        return type;
    }

    public boolean isOracleDatabase() {
        return type == JdbcStore.DatabaseType.ORACLE;
    }

    /**
     * @return the properties set for the test, put back by {@link #putBackOldProperties()}
     */
    public TestProperties testProperties() {
        return properties;
    }

    public void putBackOldProperties() {
        properties.putBack();
    }

    /**
     * Closes the store of the test and removes the database; failures are logged.
     */
    public void dispose() {
        try {
            if (store != null && !store.getConnection().isClosed()) {
                store.close();
            }
        } catch (Exception e) {
            logger.warn("Failed to close the store of the test database", e);
        }
        try {
            ClassDescriptorManagerFactory.clearClassDescriptorManager(info);
            if (utility == null) {
                JdbcUtils.dropDerby(info);
            } else {
                PropertyLoader.setProperty(DBCompatabilityUtility.class.getName() + "."
                        + type.toString().toLowerCase() + ".url", info.getUrl());
                utility.cleanup(type);
            }
        } catch (GaiaException e) {
            logger.warn("Failed to remove the test database " + info.getUrl(), e);
        }
    }

    /**
     * Fills the table of the type with the objects of a GBIN file.
     */
    public TestDatabase withData(String gbinFile, Class<?> dmClass) throws GaiaException {
        withEmptyTable(dmClass);
        for (GaiaRoot g : new GaiaRootGaiaTable(gbinFile).getContents()) {
            jdbcStore().addObject(g);
        }
        jdbcStore().commit();
        return this;
    }
}
