/*
 * Exercises time-line accumulation in two ways. One test stores objects through a JDBC store and
 * later prints the Data totals written to the database. The other feeds one object straight into a
 * server with a small bin size and asserts which bin it lands in. setup points the accumulator at
 * a socket on the local host and prepares a temporary database with empty Data and AstroElementary
 * tables; cleanup disposes of that database after each method.
 */
package gaia.cu1.tools.data.timeline.test;

import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.data.timeline.TimeLineAccumulator;
import gaia.cu1.tools.data.timeline.TimeLineAccumulatorServer;
import gaia.cu1.tools.data.timeline.TimeLineFactory;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Random;

import org.junit.After;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// cleanup disposes the database after each method, so test, which needs it, runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TimeLineAccumulatorTest extends GaiaJunit4TestCase {
    private static TestDatabase testDatabase;

    /**
     * Setup of the engine.
     * @throws Exception During the setup
     */
    @BeforeClass
    public static void setup() throws Exception {

        // These properties are set before the accumulator is obtained below, so they are in place
        // when it is created.
        System.setProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulator.enabled",
            "true");
        System.setProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulator.writeTime",
            "0.1");

        System.setProperty("gaia.cu1.tools.data.timeline.TimeLineAccumulator.url",
            "socket://" + SysUtils.getHostname() + ":9000/?serializationtype=jboss");

        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        TimeLineFactory.getTimeLineAccumulator(true);

        testDatabase.withEmptyTable(Data.class);
        testDatabase.withEmptyTable(AstroElementary.class);

    }

    /**
     * Test of the time line accumulation of stored objects.
     * @throws GaiaException During the test
     */
    @Test
    public void test() throws GaiaException {
        ObjectFactory<AstroElementary> aef =
            new ObjectFactory<AstroElementary>(AstroElementary.class);
        Random ran = new Random();
        JdbcStore st = GaiaFactory.getJdbcStore();
        for (int rev = 3500; rev < 3505; rev++) {
            // A single object is reused for all 1000 adds of a revolution; only its transit id
            // changes between adds.
            AstroElementary ae = aef.getObject();
            for (int i = 0; i < 1000; i++) {
                // Seconds are turned into 50 ns units by multiplying by 1e9/50. Each revolution is
                // 6 h long, and the random offset falls in its first 3 h; for revolution 3500 with
                // zero offset this gives 75,600,000 s × 2e7 = 1.512e15.
                long af1Obmt50 =
                    (long) ((rev * 6 * 3600 + ran.nextDouble() * 3 * 3600) * 1e9 / 50.);

                long transitId = TransitIdParser.generateTransitId(af1Obmt50, (byte) 1,
                    (byte) 1, (short) 0);

                ae.setTransitId(transitId);
                st.addObject(ae);
            }
        }
        st.commit();

        try {
            // The pause gives the accumulator time to produce Data records before they are looked
            // up. The test only prints totals and asserts nothing.
            Thread.sleep(20000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ObjectFactory<Data> df = new ObjectFactory<Data>(Data.class);
        Data[] timeLine = df.lookup();

        for (Data d : timeLine) {
            int tot = 0;

            // Summing the counts over all bins gives the number of records seen for that class and
            // revolution.
            for (int n : d.getCounts()) {
                tot += n;
            }
            System.out.println("D " + d.getDmClassName() + " REV "
                + d.getRevolutionNumber() + " " + tot);
        }

    }

    /**
     * With bins of 7000 s a 21600 s revolution has 3 bins; a record 21500 s into revolution 3500
     * is counted in the last one.
     * @throws GaiaException During the test
     */
    @Test
    public void testLastBin() throws GaiaException {
        String key = TimeLineAccumulator.class.getName() + ".binSize";
        String binSize = PropertyLoader.getProperty(key);
        // The bin size is overridden only while this server is built, and the finally block
        // restores it even if the constructor throws, so later code sees the original value.
        PropertyLoader.setProperty(key, "7000");
        TimeLineAccumulatorServer ts;
        try {
            ts = new TimeLineAccumulatorServer();
        } finally {
            PropertyLoader.setProperty(key, binSize);
        }
        AstroElementary ae = new ObjectFactory<AstroElementary>(AstroElementary.class).getObject();
        // 3500 × 21600 + 21500 = 75,621,500 s, which is 21500 s into revolution 3500 and past the
        // 14000 s start of the third 7000 s bin.
        ae.setTransitId(TransitIdParser.generateTransitId((long) ((3500 * 6 * 3600 + 21500) * 1e9 / 50.),
            (byte) 1, (byte) 1, (short) 0));
        ts.add(ae);
        // Only one class was added, so the first map entry is the one for AstroElementary; its
        // Data for revolution 3500 is taken.
        Data d = ts.getDataMap().values().iterator().next().get(3500);
        ts.shutDown();
        Assert.assertArrayEquals(new int[] { 0, 0, 1 }, d.getCounts());
    }

    /**
     * Close connections and delete database.
     * @throws GaiaDataAccessException On errors during the cleanup. 
     */
    @After
    public void cleanup() throws GaiaDataAccessException {
        testDatabase.dispose();
        // Removing the pool and clearing the cache keeps the next method from reusing connections
        // to the disposed database.
        StorePools.closeAndRemovePool("JdbcStoreDataProvider");
        StorePools.getCachingFactory().clearMap();
    }
}
