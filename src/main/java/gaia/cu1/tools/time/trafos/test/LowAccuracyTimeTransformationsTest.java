package gaia.cu1.tools.time.trafos.test;

import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.test.datagen.GenerateLowAccTrafoData;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Properties;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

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

    /** The data's clock is the nominal one of GaiaTime.toObmt(): zero 80 days before J2010.0 TCB, at the rate of TCB */
    @Test
    public void testNominalClock() throws GaiaException {
        GaiaTime t = TimeFactory.newGaiaTime("2013-06-01T12:00:00 UTC");
        Assert.assertEquals(t.toObmt(), getTransformations().tcbToObmt(t.getElapsedNanoSecs(), PhysicalTime.JD_REF_EPOCH),
            1000000L);
        Assert.assertEquals(new Days(180).asNanoSecs(), TimeFactory.newGaiaTime(new Days(100).asNanoSecs()).toObmt());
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
