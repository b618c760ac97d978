/*
 * Shared JUnit base that builds a LowAccuracyTimeTransformations from subclass-supplied data
 * before each test. The tests check OBMT↔TCB conversions against epochs from the data generator,
 * and check OBMT spacing between consecutive UTC days. setup installs a default factory and builds
 * the transformer. tearDown resets properties and the factory, so a property switch made by
 * createWithDifferentDb does not carry into later tests. The round-trip helpers convert one way
 * and back, then assert a 100 ns bound.
 */
package gaia.cu1.tools.time.trafos.test;

import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.LowAccuracyTimeTransformations;
import gaia.cu1.tools.time.trafos.test.datagen.GenerateLowAccTrafoData;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * <p>
 * Base class for tests of the low accuracy time transformations; subclasses supply the transformation data.
 * </p>
 *
 */
public abstract class AbstractLowAcccuracyTimeTransTster  extends GaiaJunit4TestCase {
    /**
     * Passed as the double delta of assertEquals in both check methods, so differences up to one
     * millisecond pass.
     */
    private static final long TOLERANCE_STRICT = 1000000L; // [ns]. This is one millisecond

    final GenerateLowAccTrafoData generator = new GenerateLowAccTrafoData();

    private LowAccuracyTimeTransformations l;


    /**
     * Moves the OBT epoch's TCB back by the generator's initial OBT–OBMT offset, read as days;
     * testObmt0 and testObmtDay100 use the result as the TCB expected for OBMT 0.
     */
    public GaiaTime getModifiedObtEpochTcb() {
        double offset = generator.getInitialObtObmtOffset();
        return getObtEpochTcb().minusNew(new Days(offset));
    }

    public GaiaTime getObtEpochTcb() {
        return generator.getTcbObtEpoch();
    }

    protected LowAccuracyTimeTransformations getTransformations() {
        return l;
    }

    /**
     * The data must pass the array consistency check in the LowAccuracyTimeTransformations
     * constructor, otherwise setup throws GaiaException and every test in the subclass fails.
     */
    abstract LowAccuracyTimeTrafoData getData() throws GaiaException;


    @Before
    public void setup() throws GaiaException {
        GaiaFactory.setFactory( new DefaultGaiaFactory() );
        l = new LowAccuracyTimeTransformations(getData());
    }

    @After
    public void tearDown() {
        PropertyLoader.reset();
        GaiaFactory.setFactory( new DefaultGaiaFactory() );
    }


    @Test
    public void testDefaultConstructor() throws GaiaException {
        // The no-argument constructor loads data through the factory's generic data provider, so
        // this first uses the default configuration; createWithDifferentDb then repeats it against
        // an in-memory database holding test data.
        new LowAccuracyTimeTransformations();
        createWithDifferentDb(true);
    }


    @Test (expected=GaiaException.class)
    public void testDefaultConstructor_noData() throws GaiaException {
        // With nothing loaded into the in-memory database, loadData either fails in the provider
        // or finds an empty collection; both paths throw GaiaException.
        createWithDifferentDb(false);
    }

    
    private void createWithDifferentDb(boolean loadTestData) throws GaiaException {
        String prefix = "gaia.cu1.tools.data.";
        String key = prefix + "GenericDataProvider";
        String oldValue = PropertyLoader.getProperty(key);
        try {
            // Switches the generic data provider to the JDBC store provider so the constructor
            // reads the in-memory database; the finally block restores the old value even when
            // construction throws.
            PropertyLoader.setProperty( key, prefix + "JdbcStoreDataProvider" ); 
            TestDatabase db = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
            if ( loadTestData ) {
                LowAccuracyTimeTransformationsTest.loadTestData(db);
            }
            new LowAccuracyTimeTransformations();
        } finally {
            logger.info("Setting " + key + " back to " + oldValue + " (loaded test data: " + loadTestData + ")");
            PropertyLoader.setProperty(key, oldValue);
        }
    }
    
    
    @Test
    public void testObmt0() throws Exception {
        long obmt = 0L;
        long tcbNs = getModifiedObtEpochTcb().getElapsedNanoSecs();
        check(obmt, tcbNs);
    }


    @Test
    public void testObmtDay100() throws Exception {
        Days days100 = new Days(100.0);
        long obmt = days100.asNanoSecs();
        // 100 days of OBMT is 100 × 8.64e13 = 8.64e15 ns; the expected TCB is the modified epoch
        // plus 100 days, so this asserts both scales advance together within one millisecond.
        long tcbNs = getModifiedObtEpochTcb().plusNew(days100).getElapsedNanoSecs();
        check(obmt, tcbNs);
    }


    public void check(long obmt, long tcbNs) throws GaiaException {
        checkObmtToTcb(l, obmt, tcbNs);
        checkTcbToObmt(l, tcbNs, obmt);
    }

    public void checkObmtToTcb(LowAccuracyTimeTransformations l, long obmt, long expectedTcbNs) throws GaiaException {
        long tcbNs = l.obmtToTcb(obmt, PhysicalTime.JD_REF_EPOCH);
        logger.info("Input obmt of " + obmt + " [ns] corresponds to a tcb of " + tcbNs + " [ns] or " + TimeFactory.newGaiaTimeFromNsTcb(tcbNs).asIsoDate());
        String msg = "Difference is " + getDiff(expectedTcbNs, tcbNs);
        logger.info(msg);
        Assert.assertEquals(msg, expectedTcbNs, tcbNs, (double) TOLERANCE_STRICT);
    }

    long transformToTcb(long obmt) throws GaiaException {
        long tcbNs = l.obmtToTcb(obmt, PhysicalTime.JD_REF_EPOCH);
        logger.info("Input obmt of " + obmt + " [ns] corresponds to a tcb of " + tcbNs + " [ns] or " + TimeFactory.newGaiaTimeFromNsTcb(tcbNs).asIsoDate());
        return tcbNs;
    }
    
    public void checkTcbToObmt(LowAccuracyTimeTransformations l, long tcbNs, long expectedObmt) throws GaiaException {
        long obmt = transformToObmt(tcbNs);
        Assert.assertEquals("Difference is " + getDiff(expectedObmt, obmt), expectedObmt, obmt, (double) TOLERANCE_STRICT);
    }
    

    long transformToObmt(long tcbNs) throws GaiaException {
        long obmt = l.tcbToObmt(tcbNs, PhysicalTime.JD_REF_EPOCH);
        logger.info("Input tcb of " + tcbNs + " [ns] or " + TimeFactory.newGaiaTimeFromNsTcb(tcbNs).asIsoDate() + " corresponds to an obmt of " + obmt + " [ns]");
        return obmt;
    }



    /**
     * Sign appears only in the seconds and days forms; e.g. expected − actual = −2e6 ns gives 2e6
     * > 1e6, so "−0.002 sec". The second test compares seconds: 2e13 ns is 20000 s > 1e4, giving
     * about "0.231 days".
     */
    String getDiff(long expected, long actual) {
        double diff = Math.abs(expected-actual);
        double sign = Math.signum(expected-actual);
        String diffStr = ""+diff + " ns";
        if (diff > 1e6) {
            diff = diff/1e9;
            diffStr = String.format("%.3f sec", sign*diff);
        }
        if (diff > 1e4) {
            diff = diff/(24*3600.);
            diffStr = String.format("%.3f days", sign*diff);
        }
        return diffStr;
    }
    
    @Test
    public void testMocUtcToObmt() throws GaiaException {
        for (int i = 500; i < 1000; i++) {
            checkMocUtcToObmt(i);
        }
    }


    private void checkMocUtcToObmt(long utcDay) throws GaiaException {
        long obmt1 = getObmtForUtcDay(utcDay);
        long obmt2 = getObmtForUtcDay(utcDay+1);
        String diff = getDiff(86400*(long)1e9, obmt2-obmt1);
        long tolerance = new NanoSecs(2000000L).asNanoSecs();  //about 2 milliseconds, due to rounding errors etc.
        // Days 500 to 999 are each paired with the next day, and their OBMT values must differ by
        // 8.64e13 ns within about 2 ms.
        Assert.assertEquals("For day " + utcDay + " the difference is " + diff,  8.64E13, obmt2-obmt1, tolerance);
    }

    /**
     * Transforms the start of the given UTC day, relative to the OBT epoch, into OBMT.
     */
    long getObmtForUtcDay(double utcDay) throws GaiaException {
        // The two Julian Day parts are summed into one refEpoch; mocUtcToObmt shifts its input by
        // (refEpoch − JD_REF_EPOCH) days in ns, so utcDay counts from the OBT epoch, e.g. day 500
        // becomes 4.32e16 ns before the shift.
        double[] days = getObtEpochTcb().getJulianDayNumber();
        double refEpoch = days[1] + days[0];
        long utcDayNs = Math.round(utcDay * 8.64E13);
        long obmt = l.mocUtcToObmt(utcDayNs, refEpoch);
        return obmt;
    }

    
    void obmtRoundTrip(long obmt, double obmtDay) throws GaiaException {
        // Round trips must close within 100 ns, far tighter than TOLERANCE_STRICT, since only
        // rounding separates the forward and inverse paths.
        long tolerance = 100L; // 100 ns
        long tcb = transformToTcb(obmt);
        long obmtRoundTrip = transformToObmt(tcb);
        String diff = getDiff(obmt, obmtRoundTrip);
        Assert.assertTrue("For OBMT day " + String.format("%.2f got a difference of ", obmtDay) + diff, Math.abs(obmt-obmtRoundTrip) < tolerance);
    }


    void tcbRoundTrip(long tcb, double tcbDay) throws GaiaException {
        long tolerance = 100L; // 100 ns
        long obmt = transformToObmt(tcb);
        // Only the reverse step is caught: its GaiaException is logged and turned into a failure
        // that reports the OBMT in days, while a failure in transformToObmt propagates unchanged.
        try {
            long tcbRoundTrip = transformToTcb(obmt);
            String diff = getDiff(tcb, tcbRoundTrip);
            Assert.assertTrue("For TCB day " +  String.format("%.2f got a difference of ", tcbDay) + diff, Math.abs(tcb-tcbRoundTrip) < tolerance);
        } catch (GaiaException e) {
            logger.error(e.getMessage(), e);
            Assert.fail(String.format("Cannot transform OBMT of %.2f days (TCB %.2f days)", new NanoSecs(obmt).asDays(), tcbDay));
        }
    }


}
