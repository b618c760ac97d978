/*
 * Checks the SQL timing messages of JdbcTimer by routing them into an in-memory writer and
 * matching the newest entries. setProps keeps Bound out of logging for the whole class. setup
 * creates an in-memory database, sets a logging property for a changed user name and installs the
 * writer, which cleanup removes again. Some tests call the timer directly; testAdditions and
 * testObjectFactory run real store operations and check the messages for table creation, insert,
 * commit, metadata, lookups and collection. They also check how parameters are ordered for where
 * clauses written in different orders. The helpers split the captured text on ";\n" into messages
 * and compare the last one, or one before it, with an exact text or a full-match regex.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.wb.dm.Bound;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dmimpl.BoundImpl;
import gaia.cu1.gaiatools.wb.dmimpl.SimpleJobImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcTimer;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

public class JdbcTimerTest extends GaiaJunit4TestCase {
    /**
     * JUnit makes a new instance for each test method, so this buffer starts empty in every test.
     * Every write is kept in the buffer and also echoed to stdout, with "[out] " printed at the
     * start of each line; only the write(String) overload echoes.
     */
    private StringWriter testWriter = new StringWriter() {
        private boolean isNewLine = true;        
        @Override
        public void write(String str) {
            super.write(str);
            if (isNewLine) {
                System.out.print("[out] ");
                isNewLine = false;
            }
            // The flag is set after the prefix check, so the prefix goes in front of the next
            // write: write("a\n") then write("b") prints "[out] a" and then "[out] b".
            if (str.endsWith("\n")) isNewLine = true;
            System.out.print(str);
        }
    };
    private TestDatabase testDatabase;

    @BeforeClass
    public static void setProps() {
        // Set once for the class. testClassLoggingDisabled and the n + 2 count in testAdditions
        // both depend on queries on Bound producing no message.
        PropertyLoader.setProperty(JdbcTimer.class.getName() + ".excludeList", Bound.class.getName());
    }

    @Before
    public void setup() {
        testDatabase = TestDatabase.inMemoryDatabase();
        String user = testDatabase.getConnectionInformation().getUsername();
        // For example, user "gaia" becomes "gaia2". testStoreLoggingDisabled builds its connection
        // information from this same name, so the property key below must match it exactly.
        String mutatedUser = user + "2";
        PropertyLoader.setProperty(JdbcTimer.class.getName() + ".EmbeddedDriver." + mutatedUser, "false");
        // Installed before each test so that all timer output lands in testWriter; cleanup sets it
        // back to null.
        JdbcTimer.setWriter(testWriter);
    }

    @After
    public void cleanup() {
        JdbcTimer.setWriter(null);
        testDatabase.dispose();
    }

    @Test
    public void testSimple() {
        JdbcTimer.defaultTimer().logCommit(100);
        // The comparison is exact, and the ";\n" separator is already stripped by getMsgList.
        assertLastLog("[SQL] 100 ms to commit");
    }


    @Test
    @Ignore("Not possible to dynamically change logging level via slf4j")
    public void testDisabled() {
        JdbcTimer.defaultTimer().logCommit(100);
        assertNoLastlog();
    }

    @Test
    public void testStoreLoggingEnabled() {
        JdbcConnectionInformation jci = testDatabase.getConnectionInformation();
        // No property is set for the unmodified user, so the timer for this connection is expected
        // to have debug enabled.
        JdbcTimer jdbcTimer = JdbcTimer.timerForStore(jci);
        Assert.assertTrue("Logging should be enabled for this connection information", jdbcTimer.isDebugEnabled());
    }

    @Test
    public void testStoreLoggingDisabled() {
        String user = testDatabase.getConnectionInformation().getUsername();
        String mutatedUser = user + "2";
        // The changed credentials use the user whose property setup set to "false", so the timer
        // for them is expected to have debug off.
        JdbcConnectionInformation jci = testDatabase.getConnectionInformation().changeCredentials(mutatedUser, "gaiatest");
        JdbcTimer jdbcTimer = JdbcTimer.timerForStore(jci);        
        Assert.assertFalse("Logging should be disabled for this connection information", jdbcTimer.isDebugEnabled());
    }

    @Test
    public void testClassLogging() {
        JdbcTimer jdbcTimer = JdbcTimer.defaultTimer();
        // The one parameter 1 is expected to show as "with parameters [1]".
        jdbcTimer.logQuery(100, SimpleJob.class, 
                "SELECT COUNT(*) FROM SOMETABLE WHERE id = ?", 1);
        assertLastLog("[SQL] 100 ms to execute SELECT COUNT(*) FROM SOMETABLE WHERE id = ? with parameters [1]");
    }

    @Test
    public void testClassLoggingDisabled() {
        JdbcTimer jdbcTimer = JdbcTimer.defaultTimer();
        // Bound is on the exclude list, so nothing may be written; the buffer is fresh, so
        // assertNoLastlog needs the whole test output to still be empty.
        jdbcTimer.logQuery(100, Bound.class, 
                "SELECT COUNT(*) FROM SOMETABLE WHERE id = ?", 1);
        assertNoLastlog();
        jdbcTimer.logQuery(100, SimpleJob.class, 
                "SELECT COUNT(*) FROM SOMETABLE WHERE id = ?", 1);
        assertLastLog("[SQL] 100 ms to execute SELECT COUNT(*) FROM SOMETABLE WHERE id = ? with parameters [1]");
    }

    @Test
    public void testAdditions() throws Exception {
        ObjectFactory<SimpleJob> oFact = new ObjectFactory<SimpleJob>(SimpleJob.class);
        JdbcStore store = testDatabase.jdbcStore();
        store.createTableIfMissing(SimpleJob.class);
        // An offset of 0 checks the newest message, and -1 checks the one before it.
        assertLastLogPattern("\\[SQL\\] \\d+ ms to execute CREATE TABLE .*", 0);
        store.createTableIfMissing(Bound.class);
        SimpleJob job = new SimpleJobImpl();
        job.setId(100);
        job.setSolutionId(2);
        job.setMessage("Test it");
        store.addObject(job);
        store.commit();
        // The insert message is second to last because the commit message follows it.
        assertLastLogPattern("\\[SQL\\] \\d+ ms to insert 1 rows using insert into .*", -1);
        assertLastLogPattern("\\[SQL\\] \\d+ ms to commit", 0);
        // Baseline count: adding, flushing and committing a Bound must add only a metadata message
        // and a commit message, n + 2, with no insert message because Bound is excluded.
        int n = getMsgList().size();
        Bound bound = new BoundImpl();
        bound.setLow(0);
        bound.setHigh(100);
        store.addObject(bound);
        store.flush(Bound.class);
        store.commit();
        Assert.assertEquals("Just a meta data, " + 
                "plus one extra message for commit, " + 
                "but nothing for insert, should have appeared while adding Bound objects", 
                n + 2, getMsgList().size());
        assertLastLogPattern("\\[SQL\\] \\d+ ms to get meta data", -1);
        assertLastLogPattern("\\[SQL\\] \\d+ ms to commit", 0);
        // Parameters are logged in the order the clause names its columns: lookup(2,
        // SimpleJob.class, 100) gives [2, 100] here and [100, 2] once the clause starts with id.
        store.setWhereProperty(SimpleJob.class, "solutionId = ? AND id = ?");
        
        GaiaTable gt;
        SimpleJob[] jobs;
        
        gt = store.lookup(
                 2, 
                 SimpleJob.class,
                 100);        
        
        assertLastLogPattern("\\[SQL\\] .*" + 
                Pattern.quote(" where solutionId = ? AND id = ? with parameters [2, 100]"), 0);
        // getObjects logs its own collect message; only the job with id 100 exists, so every
        // lookup and range below returns exactly one object.
        jobs = oFact.getObjects(gt);
        assertLastLogPattern(
                "\\[SQL\\] \\d+ ms " + 
                Pattern.quote("to collect 1 object(s) of type gaia.cu1.gaiatools.wb.dm.SimpleJob"), 0);
        Assert.assertEquals("Incorrect array length", 1, jobs.length);
        store.setWhereProperty(SimpleJob.class, "id = ? AND solutionId = ?");
        gt = store.lookup(
                 2, 
                 SimpleJob.class,
                 100);
        assertLastLogPattern("\\[SQL\\] .*" + 
                Pattern.quote(" where id = ? AND solutionId = ? with parameters [100, 2]"), 0);
        jobs = oFact.getObjects(gt);
        assertLastLogPattern(
                "\\[SQL\\] \\d+ ms " + 
                Pattern.quote("to collect 1 object(s) of type gaia.cu1.gaiatools.wb.dm.SimpleJob"), 0);
        Assert.assertEquals("Incorrect array length", 1, jobs.length);
        
        store.setWhereRangeProperty(SimpleJob.class, "id BETWEEN ? AND ? AND solutionId = ?");
        // The leading 2 is the solutionId and 0..100 the id bounds; with id first in the clause,
        // the parameters come out as [0, 100, 2].
        gt = store.getRange(
                2, 
                SimpleJob.class,
                0, 
                100);
        assertLastLogPattern("\\[SQL\\] .*" + 
                Pattern.quote(" where id BETWEEN ? AND ? AND solutionId = ? with parameters [0, 100, 2]"), 0);
        jobs = oFact.getObjects(gt);
        assertLastLogPattern(
                "\\[SQL\\] \\d+ ms " + 
                Pattern.quote("to collect 1 object(s) of type gaia.cu1.gaiatools.wb.dm.SimpleJob"), 0);
        Assert.assertEquals("Incorrect array length", 1, jobs.length);
        // With solutionId first, the same call binds [2, 0, 100].
        store.setWhereRangeProperty(SimpleJob.class, "solutionId = ? AND id BETWEEN ? AND ?");
        gt = store.getRange(
                2, 
                SimpleJob.class,
                0, 
                100);
        assertLastLogPattern("\\[SQL\\] .*" + 
                Pattern.quote(" where solutionId = ? AND id BETWEEN ? AND ? with parameters [2, 0, 100]"), 0);
        jobs = oFact.getObjects(gt);
        assertLastLogPattern(
                "\\[SQL\\] \\d+ ms " + 
                Pattern.quote("to collect 1 object(s) of type gaia.cu1.gaiatools.wb.dm.SimpleJob"), 0);
        Assert.assertEquals("Incorrect array length", 1, jobs.length);
        // With solutionId between the two bounds, the order is [0, 2, 100].
        store.setWhereRangeProperty(SimpleJob.class, "id >= ? AND solutionId = ? AND id <= ?");
        gt = store.getRange(
                2, 
                SimpleJob.class,
                0, 
                100);
        assertLastLogPattern("\\[SQL\\] .*" + 
                Pattern.quote(" where id >= ? AND solutionId = ? AND id <= ? with parameters [0, 2, 100]"), 0);
        jobs = oFact.getObjects(gt);
        assertLastLogPattern(
                "\\[SQL\\] \\d+ ms " + 
                Pattern.quote("to collect 1 object(s) of type gaia.cu1.gaiatools.wb.dm.SimpleJob"), 0);
        Assert.assertEquals("Incorrect array length", 1, jobs.length);
        store.setWhereRangeProperty(SimpleJob.class, "id >= ? AND id <= ?");
        // This overload has no solutionId, so the clause has only the two bound placeholders,
        // giving [0, 100].
        gt = store.getRange(
                SimpleJob.class,
                0, 
                100);
        assertLastLogPattern("\\[SQL\\] .*" + 
                Pattern.quote(" where id >= ? AND id <= ? with parameters [0, 100]"), 0);
        jobs = oFact.getObjects(gt);
        assertLastLogPattern(
                "\\[SQL\\] \\d+ ms " + 
                Pattern.quote("to collect 1 object(s) of type gaia.cu1.gaiatools.wb.dm.SimpleJob"), 0);
        Assert.assertEquals("Incorrect array length", 1, jobs.length);
        store.commit();
        store.close();
        store.shutdown();
    }
    
    @Test
    public void testObjectFactory() throws GaiaException, IOException {
        JdbcStore store = testDatabase.jdbcStore();
        store.createTableIfMissing(SimpleJob.class);
        assertLastLogPattern("\\[SQL\\] \\d+ ms to execute CREATE TABLE .*", 0);
        // Inserts ids 0 to 999, all with solutionId 2.
        for (int i = 0; i < 1000; i++) {
            SimpleJob job = new SimpleJobImpl();
            job.setId(i);
            job.setSolutionId(2);
            job.setMessage("Test it");
            store.addObject(job);
        }
        store.commit();
        ObjectFactory<SimpleJob> factory = new ObjectFactory<SimpleJob>(SimpleJob.class);
        // The full long range takes in every stored id, so the collect message must report 1000
        // objects.
        factory.lookupRangeFromStore(store, Long.MIN_VALUE, Long.MAX_VALUE);
        assertLastLogPattern(
                "\\[SQL\\] \\d+ ms " + 
                Pattern.quote("to collect 1000 object(s) of type gaia.cu1.gaiatools.wb.dm.SimpleJob"), 0);
        store.commit();
        store.close();
        store.shutdown();
    }
    
    /**
     * Splitting "" would return one empty element, so an empty buffer is treated as having no
     * messages. String.split drops trailing empty strings, so a final ";\n" adds no empty entry.
     */
    private List<String> getMsgList() {
        if (testWriter.toString().length() == 0) return Collections.emptyList();
        String[] lines = testWriter.toString().split(";\n");
        return Arrays.asList(lines);
    }

    private void assertLastLog(String expected) {
        Assert.assertTrue("A debug log message was expected (" + expected + ")", 
                getMsgList().size() > 0);
        // getMsgList re-splits the current buffer on every call, so each call reflects all output
        // up to now.
        int lastIndex = getMsgList().size() - 1;
        Assert.assertEquals("Expected message not present", expected, getMsgList().get(lastIndex));
    }

    private void assertNoLastlog() {
        Assert.assertTrue("No log message should be present",
                getMsgList().size() == 0);
    }
    
    private void assertLastLogPattern(String pattern, int offSet) {
        Assert.assertTrue("A debug log message was expected (" + pattern + ")", 
                getMsgList().size() > 0);
        int lastIndex = getMsgList().size() - 1 + offSet;
        // matches() needs the whole message to fit the pattern, which is why the patterns end in
        // ".*" wherever the rest of the text varies.
        Pattern p = Pattern.compile(pattern);
        String lastLog = getMsgList().get(lastIndex);
        Assert.assertTrue("Expected message not present.  Expected: " + pattern + ", Received: " + lastLog,
                p.matcher(lastLog).matches());
    }

}
