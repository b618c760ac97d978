/*
 * Tests JdbcGaiaTable against a temporary database built before each test and disposed after it.
 * The tests read a query result over the elementary table, write a row through a table bound to an
 * insert statement and read it back, check that a column recreated as CLOB is reported as a
 * string, and read back records written through the GaiaRoot path. The column-level checks are
 * done by helpers inherited from GaiaTableTestAbstract: testCaseInsensitivity, testWrite,
 * testRead, testWriteGaiaRoot and testReadGaiaRoot. The tests that query directly open their own
 * connection from DbConnector and close it themselves.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.ClassDescriptorManagerFactory;
import gaia.cu1.tools.dal.jdbc.DbConnector;
import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.dal.jdbc.TableDescriptors;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.test.GaiaTableTestAbstract;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("nls")
public class JdbcGaiaTableTest extends GaiaTableTestAbstract {
    
    private static final Logger logger = LoggerFactory.getLogger(JdbcGaiaTableTest.class);
    
    private TestDatabase testDatabase;
    
    @Before
    public void setup() throws GaiaException {
        
        // The builder steps run in order: default properties are set before the database is
        // started, then elementary data is loaded for AstroElementary and an empty table is
        // created for TableTester.
        testDatabase = TestDatabase.temporaryDatabase()
            .withDefaultPropertiesSet()
            .ensureDatabaseStarted()
            .withData(TestData.Elementary, AstroElementary.class)
            .withEmptyTable(TableTester.class);
    }

    @After
    public void cleanup() {
        // JUnit runs this after every test, including failed ones, and setup builds a new
        // temporary database each time, so no test sees another's rows.
        testDatabase.dispose();
    }
    


    @Test
    public void testJDBCGaiaTable() throws GaiaException, SQLException {

        Timer t = new Timer();
        
        Connection conn = DbConnector.getDatabaseConnection();
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement("select * from elementary");
            // The table wraps the open result set and maps its columns using the descriptor for
            // "elementary" from the default class descriptor manager. Rows are reached by calling
            // next on it.
            JdbcGaiaTable rs = new JdbcGaiaTable(stmt.executeQuery(),
                    TableDescriptors.forTable("elementary", 
                            ClassDescriptorManagerFactory.getDefaultClassDescriptorManager()));

            logger.info("Starting test");
            t.start();

            
            int nCols = rs.getNumCols();
            logger.info("Number of columns: " + nCols);
            Assert.assertEquals("Check number of columns", 7, nCols);

            logger.info("Check case insensitivity");
            // next must be called once to move onto the first row before testCaseInsensitivity can
            // read column values.
            Assert.assertTrue(rs.next());
            testCaseInsensitivity(rs);

            
            logger.info("Processing dataset");
            int i = 0;
            // The loop body is empty: it advances at most 1000 more rows, and i ends as the number
            // of rows advanced. For example, with 500 rows in total, one is already consumed
            // above, so i stops at 499 when next returns false.
            for (i = 0; i < 1000 && rs.next(); i++);
            
            t.stop();
            logger.info("Time taken to process " + i + " records: " + t.stats());
            rs.close();          
            
        } catch (SQLException e) {
            // SQL failures are rethrown as GaiaException. The finally block still closes the
            // statement before the exception leaves the method.
            throw new GaiaException("Exception executing test", e);
        } finally {
            if (stmt != null) stmt.close();
        }
        conn.close();
    }    

    
    @Test
    public void testTable() throws Exception {
        Connection conn = DbConnector.getDatabaseConnection();

        // The insert names twenty columns and has twenty placeholders, one per column in the
        // listed order.
        String stmt = "insert into jdbctable_test"+
        "(longarray,intarray,shortarray, floatarray ,doublearray, stringarray, chararray, bytearray, booleanarray, longval ,intval, shortval,floatval ,doubleval ,stringval, charval, byteval, booleanval, gaiarootarray, gaiarootval) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";      
        
        PreparedStatement pst = conn.prepareStatement(stmt);
        // The table wraps the prepared insert instead of a result set. testWrite sets values
        // through it, and the execute that follows sends the row to the database.
        JdbcGaiaTable gt = new JdbcGaiaTable(pst,  stmt, 0, 
                false, 
                TableDescriptors.forTable("jdbctable_test",
                        ClassDescriptorManagerFactory.getDefaultClassDescriptorManager()));
        
        testWrite(gt);

        pst.execute();
        pst.close();
        
        // This selects the same twenty columns in the same order as the insert, so testRead finds
        // each value at the position testWrite used.
        stmt="select  longarray,intarray,shortarray, floatarray ,doublearray,stringarray,chararray,bytearray,booleanarray, longval ,intval, shortval,floatval ,doubleval ,stringval,charval,byteval,booleanval,gaiarootarray,gaiarootval from jdbctable_test";
        pst = conn.prepareStatement(stmt);
        JdbcGaiaTable rs = new JdbcGaiaTable(pst.executeQuery(),
                TableDescriptors.forTable("jdbctable_test",
                        ClassDescriptorManagerFactory.getDefaultClassDescriptorManager()));

        testRead(rs);
        pst.close();
        conn.close();                
    }

    @Test
    public void testClob() throws GaiaDataAccessException, GaiaException {
        
        // This fetches the configured CREATE statement for TableTester's table for the current
        // database type. It replaces the first "STRINGVAL ..." definition, matched
        // case-insensitively up to the nearest comma by the lazy .*?, with "STRINGVAL CLOB,". For
        // example, "STRINGVAL VARCHAR(100)," becomes "STRINGVAL CLOB,".
        String key = JdbcUtils.getCreateTablePropertyKey(TableTester.class, testDatabase.jdbcStore().getDbType());
        String oldCreate = PropertyLoader.getProperty(key);
        Pattern pattern = Pattern.compile("STRINGVAL .*?,", Pattern.CASE_INSENSITIVE);
        String newCreate = pattern.matcher(oldCreate).replaceFirst("STRINGVAL CLOB,");
                
        // The table created in setup is dropped and rebuilt from the edited statement. The
        // hasTable assertions confirm that each step took effect before the table is loaded.
        testDatabase.jdbcStore().dropTable(TableTester.class);
        Assert.assertFalse(testDatabase.jdbcStore().hasTable(TableTester.class));
        
        testDatabase.jdbcStore().executeSQL(newCreate);
        
        Assert.assertTrue(testDatabase.jdbcStore().hasTable(TableTester.class));
        
        testDatabase.jdbcStore().commit();

        JdbcGaiaTable table = 
            
            (JdbcGaiaTable) testDatabase.jdbcStore()
                
                .load(TableTester.class);
        // The CLOB column must still be reported with the STRING data type.
        int index = table.getHeader().getColumnIndex("STRINGVAL");
        GaiaTable.DataType val = table.getColumnType(index);
        Assert.assertEquals(GaiaTable.DataType.STRING, val);
    }
    
    @Test
    public void testTableGaiaRoot() throws Exception {
        Connection conn = DbConnector.getDatabaseConnection();
            
            // The same count of 10 is passed to the write helper and the read helper. The rows are
            // then read back from jdbctable_test over the connection opened above, using that
            // table's descriptor.
            JdbcStore st = new JdbcStore();
            testWriteGaiaRoot(st, 10);


            PreparedStatement stmt = conn.prepareStatement(
                    "select  * from jdbctable_test");
            JdbcGaiaTable rs = new JdbcGaiaTable(stmt.executeQuery(),
                    TableDescriptors.forTable("jdbctable_test",
                            ClassDescriptorManagerFactory.getDefaultClassDescriptorManager()));

            super.testReadGaiaRoot(rs, 10);

            stmt.close();

        
        conn.close();        
    }   

    
}
