/*
 * Exercises the static PropertyLoader as one process-wide store: loading a properties file,
 * setting, clearing and reading keys, parsing values into numbers, booleans and time types,
 * reporting where each key was defined, and sending property events to registered listeners. The
 * store is shared by every test, so resetProps runs before each one to stop keys from one test
 * leaking into the next. The event tests register a listener, trigger a get, set or clear, sleep
 * half a second to allow delivery, then unregister. Two tests drive the loader from a second
 * thread and keep any exception in the static failed field for the main thread to report. Most
 * tests that load a file afterwards delete the files of the root logger's file appenders.
 */
package gaia.cu1.tools.util.props.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.EarthTime;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyEvent;
import gaia.cu1.tools.util.props.PropertyEventHandler;
import gaia.cu1.tools.util.props.PropertyEventListener;
import gaia.cu1.tools.util.props.PropertyEventType;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.helpers.NullEnumeration;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyLoaderTest extends GaiaJunit4TestCase {

    /**
     * Used by the concurrent tests to log progress and by TestNullPropEventListener to report
     * events with a null value.
     */
    private static final Logger logger = LoggerFactory.getLogger(PropertyLoaderTest.class);

    /**
     * Static so the anonymous worker threads can store their exception where the test thread reads
     * it; each concurrent test sets it to null first so an earlier failure cannot fail a later
     * test.
     */
    private static Exception failed;

    public static void main(String[] args) throws GaiaException {
        PropertyLoaderTest test = new PropertyLoaderTest();
        test.resetProps();
        test.testSetProperties();
        test.resetProps();
        test.testGetArray();
    }

    @Before
    public void resetProps() {
        // Runs before every test; testSetProperties shows that reset removes keys set through the
        // loader but keeps JVM values such as java.io.tmpdir.
        PropertyLoader.reset();
    }

    /**
     * This verifies that setting properties with the same key records the
     * caller that set them last, and that a removed key is no longer defined.
     */
    @Test
    public void testSetProperties() {
        String key = "testMe";

        // First set.
        Properties props = PropertyLoader.getProperties();
        props.setProperty(key, "value");
        // whereDefined is expected to name the calling method, so each set goes through a
        // different helper and the assertion checks that the most recent caller is the one
        // recorded.
        setProps1(props);
        Assert.assertTrue("after setting 1st time",
                          PropertyLoader.whereDefined(key).contains("setProps1"));
        setProps2(props);
        Assert.assertTrue("after setting 2nd time",
                          PropertyLoader.whereDefined(key).contains("setProps2"));

        // Setting a Properties object that no longer holds the key is expected to drop it from the
        // store, so both the value and its origin read back as null afterwards.
        props.remove(key);
        setProps1(props);
        Assert.assertNull(PropertyLoader.getProperty(key));
        Assert.assertNull("after setting 3rd time", PropertyLoader.whereDefined(key));

        // reset takes back the keys set here and leaves the JVM's own properties as they were
        props.setProperty(key, "value");
        setProps2(props);
        PropertyLoader.reset();
        Assert.assertNull("after reset", PropertyLoader.getProperty(key));
        // props came from getProperties before the reset, so it still holds the JVM's
        // java.io.tmpdir; equal values show that reset left that system property untouched.
        Assert.assertEquals("after reset", props.getProperty("java.io.tmpdir"), PropertyLoader.getProperty("java.io.tmpdir"));
    }

    /**
     * The two helpers have identical bodies but are separate methods so the caller seen by
     * whereDefined differs; merging them would make the checks in testSetProperties unable to tell
     * the two calls apart.
     */
    private void setProps1(Properties props) {
        PropertyLoader.setProperties(props);
    }

    private void setProps2(Properties props) {
        PropertyLoader.setProperties(props);
    }

    @Test
    public void testGetArray() throws GaiaException {
        PropertyLoader.load("data/test/test.properties");

        // The test expects the Hello3 value in the file to split into exactly these three words.
        String[] props = PropertyLoader.getArray("gaia.cu1.tools.util.test.Hello3");
        String[] expectedArray = { "Hello", "World", "Property" };
        Assert.assertArrayEquals(expectedArray, props);
        deleteLogFile();
    }

    @Test
    public void testGetArray2() throws GaiaException {
        // Checking that running getArray after a system property has been set does not
        // result in an NPE.
        System.setProperty("gaia.cu1.tools.util.test.Hello4", "Hello World  Property");
        // The value holds two spaces between World and Property, yet element 2 must be Property,
        // so getArray is expected to treat a run of spaces as one separator; it also reads keys
        // set straight into the JVM's system properties.
        String[] props = PropertyLoader.getArray("gaia.cu1.tools.util.test.Hello4");
        Assert.assertEquals("Hello", props[0]);
        Assert.assertEquals("World", props[1]);
        Assert.assertEquals("Property", props[2]);
    }

    /**
     * @throws GaiaException
     */
    @Test
    public void testInit() throws GaiaException {
        PropertyLoader.load("data/test/test.properties", true);

        // After loading the file, the Hello key is expected to read back as the two-word string
        // Hello World.
        String prop = PropertyLoader.getProperty("gaia.cu1.tools.util.test.Hello");
        Assert.assertEquals("Hello World", prop);
        deleteLogFile();
    }

    /**
     * It should be possible to override property from another files.
     * 
     * @throws GaiaException
     */
    @Test
    public void testInitOverride() throws GaiaException {
        // The key is set before the file is loaded, and the code value must still be the one
        // returned afterwards, so load is expected not to overwrite a key that is already set.
        PropertyLoader.setProperty("gaia.cu1.tools.util.test.Hello2", "Hello World Overridden");
        PropertyLoader.load("data/test/test.properties");

        String prop = PropertyLoader.getProperty("gaia.cu1.tools.util.test.Hello2");
        Assert.assertEquals("Hello World Overridden", prop);
        deleteLogFile();
    }

    @Test
    public void testComma() throws GaiaException {
        PropertyLoader.load("data/test/test.properties", true);
        String prop = PropertyLoader.getProperty("gaia.cu1.tools.util.test.comma");
        // The comma stays inside the value: 1,2 comes back as one string, not as a list or just
        // its first element.
        Assert.assertEquals("1,2", prop);
        deleteLogFile();
    }

    /**
     * Deletes the files of all file appenders of the root logger.
     */
    private void deleteLogFile() {

        // Walks every appender of the log4j root logger and deletes the file behind each
        // FileAppender; a NullEnumeration means no appenders, so only a message is printed and the
        // loop does nothing.
        org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();

        Enumeration<?> app = root.getAllAppenders();
        if (app instanceof NullEnumeration) {
            System.out.println("Error");
        }

        String logfile = null;
        while (app.hasMoreElements()) {
            Appender ap = (Appender) app.nextElement();
            if (ap instanceof FileAppender) {
                logfile = ((FileAppender) ap).getFile();
                File f = new File(logfile);
                // The boolean from File.delete is ignored, so a file that cannot be deleted is
                // left in place without failing the test.
                f.delete();
            }
        }
    }

    @Test
    public void testGetEvent() throws GaiaConfigurationException, InterruptedException {
        PropertyLoader.load("data/test/test.properties", true);
        // The assertion runs only after a 500 ms sleep, which leaves time for an event that is
        // delivered asynchronously to reach the listener.
        TestEventListener evt = new TestEventListener();
        PropertyLoader.registerEventListener(evt);
        try {
            String prop = PropertyLoader.getProperty("gaia.cu1.tools.util.test.comma");
            Assert.assertEquals("1,2", prop);
            Thread.sleep(500);
            Assert.assertTrue("Listener got the event", evt.gotEvent);
            deleteLogFile();
        } finally {
            // Unregistering in finally removes the listener even when the assertion fails.
            PropertyLoader.unregisterEventListener(evt);
        }
    }

    @Test
    public void testSetEvent() throws GaiaConfigurationException, InterruptedException {
        PropertyLoader.load("data/test/test.properties");
        TestEventListener evt = new TestEventListener();
        PropertyLoader.registerEventListener(evt);
        try {
            // Changing a loaded key must produce an event for the listener, just as reading it
            // does in testGetEvent.
            PropertyLoader.setProperty("gaia.cu1.tools.util.test.comma", "2,2");
            Thread.sleep(500);
            Assert.assertTrue("Listener got the event", evt.gotEvent);
            deleteLogFile();
        } finally {
            PropertyLoader.unregisterEventListener(evt);
        }
    }

    @Test
    public void testQueueStuck() throws GaiaConfigurationException, InterruptedException {
        PropertyLoader.load("data/test/test.properties");
        // The listener sleeps for about ten thousand seconds per event, so the loop of 100 reads
        // finishes only if getProperty returns without waiting for that listener; there is no
        // assertion, so the test passes whenever the loop completes.
        PropertyEventListener evt = new PropertyEventListener() {

            @Override
            public void receivePropertyEvent(PropertyEvent event) {
                try {
                    Thread.sleep(10000000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        PropertyLoader.registerEventListener(evt);

        for (int i = 0; i < 100; i++) {
            PropertyLoader.getProperty("gaia.cu1.tools.util.test.comma");
        }

        Thread.sleep(500);
        deleteLogFile();
        PropertyLoader.unregisterEventListener(evt);
    }

    /** Simple test to ensure everything gets logged **/
    @Test
    public void testPropertyLogger() throws Exception {
        PropertyLoader.load("data/test/test.properties");
        // The handler is given the GET, SET and CLEAR types, and one of each operation follows so
        // that every type is raised once; nothing is asserted beyond the absence of an exception.
        Set<PropertyEventType> eventTypes = new HashSet<PropertyEventType>();
        eventTypes.add(PropertyEventType.GET);
        eventTypes.add(PropertyEventType.SET);
        eventTypes.add(PropertyEventType.CLEAR);
        PropertyEventHandler evt = new PropertyEventHandler(eventTypes);
        PropertyLoader.registerEventListener(evt);
        PropertyLoader.setProperty("gaia.cu1.tools.util.test.comma", "2,3");
        PropertyLoader.getProperty("gaia.cu1.tools.util.test.comma");
        PropertyLoader.clearProperty("gaia.cu1.tools.util.test.comma");
        Thread.sleep(500);
        deleteLogFile();
        PropertyLoader.unregisterEventListener(evt);
    }

    /** Test log regex **/
    @Test
    public void testPropertyLoggerRegex() throws Exception {
        PropertyLoader.load("data/test/test.properties");
        // This handler is built from a pattern string instead of a set of event types; one set of
        // a matching key then raises an event.
        PropertyEventHandler evt = new PropertyEventHandler("gaia.cu1.tools.*");
        PropertyLoader.registerEventListener(evt);
        PropertyLoader.setProperty("gaia.cu1.tools.util.test.comma", "2,3");
        Thread.sleep(500);
        deleteLogFile();
        PropertyLoader.unregisterEventListener(evt);
    }

    @Test
    public void testWhereDefined() throws GaiaConfigurationException {
        PropertyLoader.load("data/test/test.properties");
        // Prints the origin of a key taken from the file, then again after it is set in code, then
        // for a JVM property; nothing is asserted.
        System.out.println(PropertyLoader.whereDefined("gaia.cu1.tools.util.test.Hello"));
        PropertyLoader.setProperty("gaia.cu1.tools.util.test.Hello", "hello!");
        System.out.println(PropertyLoader.whereDefined("gaia.cu1.tools.util.test.Hello"));
        System.out.println(PropertyLoader.whereDefined("java.vm.name"));
    }

    public void dumpAllProps() throws GaiaConfigurationException {

        PropertyLoader.load();
        PropertyLoader.load("data/test/test.properties");

        Properties props = PropertyLoader.getProperties();
        Enumeration<Object> keys = props.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            System.out.println(key + "=" + PropertyLoader.whereDefined(key));
        }
    }

    @Test
    public void testNoPropTest() {
        // A key that was never set reads back as null rather than throwing.
        Assert.assertNull(PropertyLoader.getProperty("does not exist"));
    }

    @Test
    public void testParseDouble() {
        PropertyLoader.setProperty("doublevalue", "2.0");
        Assert.assertEquals(2.0, PropertyLoader.getPropertyAsDouble("doublevalue"), 1.0e-09);

    }

    @Test
    public void testNullParseDouble() {
        // nullvalue is never set in this class, so each typed getter here must throw a
        // RuntimeException for a missing key instead of returning a default such as zero or false.
        try {
            PropertyLoader.getPropertyAsDouble("nullvalue");
            Assert.fail("Should have thrown an exception");
        } catch (RuntimeException rte) {
        }
    }

    @Test
    public void testNullParseLong() {
        try {
            PropertyLoader.getPropertyAsLong("nullvalue");
            Assert.fail("Should have thrown an exception");
        } catch (RuntimeException rte) {
        }
    }

    @Test
    public void testNullParseFloat() {
        try {
            PropertyLoader.getPropertyAsFloat("nullvalue");
            Assert.fail("Should have thrown an exception");
        } catch (RuntimeException rte) {
        }
    }

    @Test
    public void testNullParseInteger() {
        try {
            PropertyLoader.getPropertyAsInt("nullvalue");
            Assert.fail("Should have thrown an exception");
        } catch (RuntimeException rte) {
        }
    }

    @Test
    public void testNullParseBoolean() {
        try {
            PropertyLoader.getPropertyAsBoolean("nullvalue");
            Assert.fail("Should have thrown an exception");
        } catch (RuntimeException rte) {
        }
    }

    @Test
    public void testNullParseEarthTime() {
        try {
            PropertyLoader.getPropertyAsEarthTime("nullvalue");
            Assert.fail("Should have thrown an exception");
        } catch (RuntimeException rte) {
        }
    }

    @Test
    public void testNullParseDuration() {
        try {
            PropertyLoader.getPropertyAsDuration("nullvalue");
            Assert.fail("Should have thrown an exception");
        } catch (RuntimeException rte) {
        }
    }

    @Test
    public void testNullParseGaiaTime() {
        try {
            PropertyLoader.getPropertyAsGaiaTime("nullvalue");
            Assert.fail("Should have thrown an exception");
        } catch (RuntimeException rte) {
        }
    }

    @Test
    public void testNullParseShort() {
        try {
            PropertyLoader.getPropertyAsShort("nullvalue");
            Assert.fail("Should have thrown an exception");
        } catch (RuntimeException rte) {
        }
    }

    @Test
    public void testFailParseDouble() {
        // A value that cannot be parsed as a number must throw a RuntimeException rather than
        // returning a default.
        PropertyLoader.setProperty("wrongdoublevalue", "not a number");
        try {
            PropertyLoader.getPropertyAsDouble("wrongdoublevalue");
            Assert.fail("Should have thrown an exception");
        } catch (RuntimeException rtx) {
        }
    }

    @Test
    public void testDefault() {
        String keyDoesntExist = "does not exists";
        // The value carries a trailing d as in a Java double literal, and the test expects 2.0d to
        // parse as 2.0.
        PropertyLoader.setProperty(keyDoesntExist, "2.0d");
        Assert.assertEquals(2.0, PropertyLoader.getPropertyAsDouble(keyDoesntExist), 0.1);
    }

    @Test
    public void testDuration() {
        // Durations take a unit suffix: 2s must read as 2.0 seconds and 2yr as 2.0 Julian years.
        PropertyLoader.setProperty("twoseconds", "2s");
        Duration d1 = PropertyLoader.getPropertyAsDuration("twoseconds");
        Assert.assertEquals(2.0, d1.asSecs(), 0.01);
        PropertyLoader.setProperty("twoyears", "2yr");
        Duration d2 = PropertyLoader.getPropertyAsDuration("twoyears");
        Assert.assertEquals(2.0, d2.asJulianYears(), 1.0e-06);
    }

    @Test
    public void testTime() {
        // J1974 TT must read as a time whose Julian year number is 1974 to within 0.1.
        PropertyLoader.setProperty("a year", "J1974 TT");
        EarthTime d1 = PropertyLoader.getPropertyAsEarthTime("a year");
        Assert.assertEquals(1974.0, d1.getJulianYearNumber(), 0.1);
        // A bare number is expected to become a GaiaTime of exactly that many elapsed nanoseconds,
        // so 1976 gives 1976 ns.
        PropertyLoader.setProperty("a gaiatime", "1976");
        GaiaTime d2 = PropertyLoader.getPropertyAsGaiaTime("a gaiatime");
        Assert.assertEquals(1976L, d2.getElapsedNanoSecs());
    }

    @Test
    public void testClearProperty() {
        PropertyLoader.setProperty("goaway", "now");
        Assert.assertNotNull(PropertyLoader.getProperty("goaway"));
        // After clearProperty the key must read back as null, just like a key that was never set.
        PropertyLoader.clearProperty("goaway");
        Assert.assertNull(PropertyLoader.getProperty("goaway"));
    }

    @Test
    public void testFindFile() throws Exception {
        // propdirs gives colon-separated directories, here the working directory and data/test/,
        // and load is given only a file name, which is expected to be found in one of them; the
        // result is printed, not asserted.
        PropertyLoader.setProperty("gaia.cu1.tools.util.prop.propdirs", ".:data/test/");
        PropertyLoader.load("test.properties");

        System.out.println(PropertyLoader.whereDefined("gaia.cu1.tools.util.test.Hello"));
    }

    @Test
    public void testConcurrentLoadSet() {
        PropertyLoaderTest.failed = null;
        String action = "Load";
        // The worker loads the test file while the main thread keeps adding keys, so loading and
        // setting run side by side.
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    logger.info("About to load properties.");
                    PropertyLoader.load("data/test/test.properties");
                    logger.info("Finished loading properties.");
                } catch (Exception e) {
                   PropertyLoaderTest.failed = e;
                }
            }
        };
        thread.start();
        while (true) {
            try {
                // Math.random makes each key name new, so every iteration adds a key instead of
                // rewriting one.
                PropertyLoader.setProperty("gaia.cu1.tools.util.test.Hello" + Math.random(),
                                           "MyHello");
            } catch (Exception e) {
                try {
                    // Joining the worker after a failure means isAlive is false at the next check,
                    // so the loop ends and the exception is reported with the SetProperty label.
                    thread.join();
                } catch (InterruptedException e1) {
                }
                PropertyLoaderTest.failed = e;
                action = "SetProperty";
            }
            logger.info("Set property.");
            // The main thread keeps setting keys until the worker's load has finished.
            if (!thread.isAlive()) {
                break;
            }
        }
        if (PropertyLoaderTest.failed != null) {
            Assert.fail(action + " failed: " + PropertyLoaderTest.failed.getClass().getName() + " : " +
                                PropertyLoaderTest.failed.getMessage());
        }
    }

    @Test
    public void testConcurrentLoads() {
        PropertyLoaderTest.failed = null;
        // Both threads load the same file; the main thread keeps loading until the worker
        // finishes, so the two loads overlap for as long as the worker's load runs.
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    logger.info("About to load properties.");
                    PropertyLoader.load("conf/mdb.properties");
                    logger.info("Finished loading properties.");
                } catch (Exception e) {
                    PropertyLoaderTest.failed = e;
                }
            }
        };
        thread.start();
        while (true) {
            try {
                logger.info("About to load properties.");
                PropertyLoader.load("conf/mdb.properties");
                logger.info("Finished loading properties.");
            } catch (Exception e) {
                try {
                    thread.join();
                } catch (InterruptedException e1) {
                }
                PropertyLoaderTest.failed = e;
            }
            if (!thread.isAlive()) {
                break;
            }
        }
        if (PropertyLoaderTest.failed != null) {
            Assert.fail("Load failed: " + PropertyLoaderTest.failed.getClass().getName() + " : " +
                                PropertyLoaderTest.failed.getMessage());
        }
    }

    public class TestEventListener implements PropertyEventListener {

        /**
         * volatile so a write made by the thread that delivers events is seen by the test thread
         * when it checks after its sleep.
         */
        volatile boolean gotEvent = false;

        @Override
        public void receivePropertyEvent(PropertyEvent event) {
            gotEvent = true;
        }

        public boolean getGotEvent() {
            return gotEvent;
        }
    }

    @Test
    public void testGetNullProp() throws GaiaConfigurationException, InterruptedException {
        PropertyLoader.load("data/test/test.properties");
        TestNullPropEventListener evt = new TestNullPropEventListener();
        PropertyLoader.registerEventListener(evt);
        PropertyLoader.getProperty("does not exist");
        Thread.sleep(500);
        deleteLogFile();
        PropertyLoader.unregisterEventListener(evt);
    }

    /**
     * Logs any event whose value is null; testGetNullProp reads an unknown key to show such an
     * event in the log, without an assertion.
     */
    public class TestNullPropEventListener implements PropertyEventListener {

        @Override
        public void receivePropertyEvent(PropertyEvent event) {
            if (null == event.getPropertyValue()) {
                logger.info("DANGER: " + event);
            }
        }
    }

}
