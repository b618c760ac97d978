package gaia.cu1.tools.time.trafos.test;

import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.trafos.test.datagen.GenerateLowAccTrafoData;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Properties;

import org.junit.BeforeClass;

/**
 * The low accuracy time transformations on generated data, which the default database (a new one in memory for each
 * test) also holds.
 */
public class LowAccuracyTimeTransformationsTest extends AbstractLowAcccuracyTimeTransTster {

    /** The configuration, data model included, which the tearDown of the base class clears: set again for each test */
    private static final Properties configuration = new Properties();

    @BeforeClass
    public static void keepConfiguration() throws GaiaException {
        GaiaFactory.getClassMap(); // loads the data-model configuration
        for (String key : PropertyLoader.getProperties().stringPropertyNames()) {
            if (!"System".equals(PropertyLoader.whereDefined(key))) {
                configuration.setProperty(key, PropertyLoader.getProperty(key));
            }
        }
    }

    @Override
    LowAccuracyTimeTrafoData getData() throws GaiaException {
        for (String key : configuration.stringPropertyNames()) {
            PropertyLoader.setProperty(key, configuration.getProperty(key));
        }
        return loadTestData(TestDatabase.inMemoryDatabase().withDefaultPropertiesSet());
    }

    /**
     * Stores generated data in the database and reopens the default store pool, which may now be on it.
     */
    public static LowAccuracyTimeTrafoData loadTestData(TestDatabase db) throws GaiaException {
        LowAccuracyTimeTrafoData data = new GenerateLowAccTrafoData().generate();
        JdbcStore store = db.withEmptyTable(LowAccuracyTimeTrafoData.class).jdbcStore();
        store.addObject(data);
        store.commit();
        StorePools.closeAndRemovePool("default");
        return data;
    }
}
