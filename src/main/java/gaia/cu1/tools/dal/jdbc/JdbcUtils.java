package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.util.ResultSetUtility;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A helper class for the management of JDBC connections.
 * <P>
 * <B>DO NOT USE WITHOUT YOUR DATABASE LOCK</B><BR>
 * Unless otherwise stated none of these methods obtains and/or
 * releases a database lock. Any use must intrinsically assume
 * its use in making changes to a database without one. Code that
 * calls these methods must obtain a database lock if it intends
 * updating the database.
 * <P>
 * This class does not hide the complexity of JDBC, the Database
 * specific properties available to the user should be preserved
 * and queries are still passed as the appropriate class.
 */
public class JdbcUtils {

    private static final Logger logger = LoggerFactory.getLogger(JdbcUtils.class);

    /**
     * @param driverName to check
     * @return true if the driver supports embedded derby.
     */
    public static boolean isEmbeddedDerby(String driverName) {
        // The match is case-insensitive and on a substring, so
        // "org.apache.derby.jdbc.EmbeddedDriver" qualifies. A null driver name gives false.
        return driverName != null && driverName.toLowerCase().contains("embedded");
    }

    /**
     * Derby has to be started before a connection can be created so 
     * we do this by starting the derby driver. If the embedded derby database
     * does not exist it is created.
     * @param ci
     * @throws GaiaDataAccessException
     */
    public static void initDerby(JdbcConnectionInformation ci) throws GaiaDataAccessException {
        // Start the Derby engine
        try {
            logger.debug("Starting the Derby engine");
            // Loading and instantiating the driver class boots the engine before any connection is
            // requested. This runs for whatever driver is configured, not only embedded Derby.
            Class<?> clz = Class.forName(ci.getDriver());
            clz.newInstance();
        } catch (Exception e) {
            throw new GaiaDataAccessException("Failed to startup Derby embedded", e);
        }

        // Only an embedded driver has a local directory that can be checked and created.
        if (isEmbeddedDerby(ci.getDriver())) {
            String url = ci.getUrl();
            // The database directory is taken as everything after the last colon of the URL. For
            // example, "jdbc:derby:/tmp/gaiadb" gives "/tmp/gaiadb".
            String derbyDir = url.substring(url.lastIndexOf(":") + 1, url.length());
            if (!new File(derbyDir).exists()) {
                try {
                    // Create DB
                    Connection conn = DbConnector.getDatabaseConnection(url + ";create=true", ci.getDriver(),
                            ci.getUsername(), ci.getPassword());
                    closeConnection(conn);
                } catch (GaiaDataAccessException e) {
                    throw new DataAccessFailure("Failed to create the DB", e);
                }
            }
        }

    }

    /**
     * Shut the Derby engine down
     *
     * @param jci
     * @throws GaiaDataAccessException
     */
    public static void shutDownDerby(JdbcConnectionInformation jci) throws GaiaDataAccessException {
        logger.debug("Shutting down the Derby engine which has url " + jci.getUrl());
        issueDerbyCommand(jci, "shutdown=true", "shutdown.");
    }

    /**
     * Drop the Derby database
     *
     * @param jci
     * @throws GaiaDataAccessException
     */
    public static void dropDerby(JdbcConnectionInformation jci) throws GaiaDataAccessException {
        logger.debug("Dropping db which has url " + jci.getUrl());
        issueDerbyCommand(jci, "drop=true", "dropped.");
    }

    /**
     * Used for shutting down and dropping databases.
     *
     * @param jci
     * @param cmd
     * @param cleanEnd
     * @throws GaiaDataAccessException
     */
    private static void issueDerbyCommand(JdbcConnectionInformation jci, String cmd, String cleanEnd)
            throws GaiaDataAccessException {
        try {
            // The command is passed as a URL attribute, so "jdbc:derby:/data/db" becomes
            // "jdbc:derby:/data/db;shutdown=true".
            DriverManager.getConnection(jci.getUrl() + ";" + cmd, jci.getUsername(), jci.getPassword());
        } catch (SQLException e) {
            // Derby reports a successful shutdown or drop by throwing an SQLException, so a
            // message ending in the expected word ("shutdown." or "dropped.") counts as success
            // and is swallowed. Any other SQLException is rethrown.
            if (!e.getMessage().endsWith(cleanEnd)) {
                throw new GaiaDataAccessException("Exception sending command '" + cmd + "' to Derby database", e);
            }
        }
    }

    /**
     * Return the DDL used to create the specified VO as a table.
     * If for any reason the DDL cannot be obtained an exception
     * is thrown. When called only one thread should have access
     * to the database where the table will be created.
     * <P>
     * If a table of the same name exists the result is undefined,
     * depending on the vendor 'create' may fail. It has no transaction
     * requirements.
     * 
     * @deprecated use JdbcDdlGenerator class
     * @param clazz VO class to be used to create the table
     * @param dbType of the database
     * @return the DDL
     * @throws GaiaDataAccessException
     */
    @Deprecated
    public static String getCreateTableStatement(Class<?> clazz, JdbcStore.DatabaseType dbType)
            throws GaiaDataAccessException {
        return new JdbcDdlGenerator(dbType).getCreateTableStatementDeprecated(clazz);
    }

    /**
     * Return the property key used to obtain the DDL used to create the VO
     * as a table.
     * @deprecated use JdbcDdlGenerator class
     * @param clazz VO class to be used to create the table
     * @param databaseType of the database
     * @return the property key for the DDL
     */
    @Deprecated
    public static String getCreateTablePropertyKey(Class<?> clazz, JdbcStore.DatabaseType databaseType) {
        return new JdbcDdlGenerator(databaseType).getCreateTablePropertyKey(clazz);
    }

    /**
     * Retrieve the database meta data for a connection.
     * 
     * @param conn the connection to retrieve the meta data from
     * @param jdbcTimer
     * @return the meta data of the DB
     * @throws GaiaDataAccessException
     */
    public static DatabaseMetaData getMetaData(Connection conn, JdbcTimer jdbcTimer) throws GaiaDataAccessException {
        DatabaseMetaData resultMetaData;
        try {
            long time = System.currentTimeMillis();
            resultMetaData = conn.getMetaData();
            // The elapsed time is always measured but only reported when the timer has debug
            // enabled.
            if (jdbcTimer.isDebugEnabled()) {
                jdbcTimer.logMetaData(System.currentTimeMillis() - time);
            }
        } catch (SQLException e1) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format("Unable to retrieve connection meta data"), e1);
        }
        return resultMetaData;
    }

    /**
     * Return the meta data of the database as obtained through the connection
     * object obtained from the specified store.
     * 
     * This method is easier to use since the user does not have to get the connection
     * object to get the meta data.
     * 
     * @param jdbcStore
     * @return the meta data of the DB
     * @throws GaiaDataAccessException
     */
    public static DatabaseMetaData getMetaData(JdbcStore jdbcStore) throws GaiaDataAccessException {
        // The connection belongs to the store and is not closed here.
        Connection conn = jdbcStore.getConnection();
        return getMetaData(conn, jdbcStore.jdbcTimer);
    }

    /**
     * @param conn
     * @param sqlStatement to use
     * @param jdbcTimer
     * @param dmClass
     * @param sqlReason
     * @return the number of rows affected
     * @throws GaiaDataAccessException
     * @deprecated use <code>StatementUtility.executeSqlUpdate()</code>
     */
    @Deprecated
    public static int executeSqlUpdate(Connection conn, String sqlStatement, JdbcTimer jdbcTimer, Class<?> dmClass,
            String sqlReason) throws GaiaDataAccessException {
        // The statement is created outside the try, so the finally block only runs once there is a
        // statement to close. If creation fails, its exception propagates directly.
        PreparedStatement pst = StatementUtility.createPreparedStatement(sqlStatement, conn);
        int result;
        try {
            long time = System.currentTimeMillis();
            result = pst.executeUpdate();
            if (jdbcTimer.isDebugEnabled()) {
                jdbcTimer.logGeneral(System.currentTimeMillis() - time, sqlStatement, dmClass, sqlReason);
            }
        } catch (SQLException e) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to execute the statement ''{0}''",
                    sqlStatement), e);
        } finally {
            try {
                pst.close();
            } catch (SQLException e) {
                // A failed close is only logged, so it cannot hide the result or the original
                // exception.
                logger.warn("Failed to close prepared statement", e);
            }
        }
        return result;
    }

    /**
     * Create a prepared statement.
     * @param sqlStatement
     * @param conn
     * @return the prepared statement
     * @throws GaiaDataAccessException
     */
    public static PreparedStatement createPreparedStatement(String sqlStatement, Connection conn)
            throws GaiaDataAccessException {
        return StatementUtility.createPreparedStatement(sqlStatement, conn);
    }

  
    /**
     * Create and return a connectionInformation object from a property prefix.
     *
     * The method looks for the following keys
     * propertyPrefix.url
     * propertyPrefix.driver
     * propertyPrefix.username
     * propertyPrefix.password
     * propertyPrefix.useAutoCommit (optional)
     *
     * @param propertyPrefix
     * @return the connection information
     * @throws GaiaConfigurationException
     */
    public static JdbcConnectionInformation connectionInformationFromProperties(String propertyPrefix)
            throws GaiaConfigurationException {
        Boolean useAutoCommit;
        String key = propertyPrefix + ".url";
        String url = PropertyLoader.getProperty(key);
        // url and driver must be present and non-blank. username and password are optional and may
        // be passed on as null.
        if (url == null || url.trim().length() == 0) {
            throw new GaiaConfigurationException("The database url has not been specified using the property " + key);
        }
        key = propertyPrefix + ".driver";
        String driver = PropertyLoader.getProperty(key);
        if (driver == null || driver.trim().length() == 0) {
            throw new GaiaConfigurationException("The database driver has not been specified using the property " + key);
        }
        String username = PropertyLoader.getProperty(propertyPrefix + ".username");
        String password = PropertyLoader.getProperty(propertyPrefix + ".password");
        String useAutoCommitKey = propertyPrefix + ".useAutoCommit";
        // useAutoCommit stays null when the key is absent, so callers can tell "not configured"
        // apart from an explicit false.
        if (PropertyLoader.getProperty(useAutoCommitKey) != null) {
            useAutoCommit = PropertyLoader.getPropertyAsBoolean(useAutoCommitKey);
        }
        else {
            useAutoCommit = null;
        }
        return new JdbcConnectionInformation(url, driver, username, password, useAutoCommit);
    }

    /**
     * @param conn the connection from which to retrieve the current schema
     * @param jdbcTimer
     * @return the current schema name
     * @throws GaiaDataAccessException
     */
    public static String getCurrentSchema(Connection conn, JdbcTimer jdbcTimer) throws GaiaDataAccessException {
        DatabaseMetaData meta = getMetaData(conn, jdbcTimer);
        return MetaUtils.getCurrentSchema(conn, meta);
    }

    /**
     * This is shared by all callers and only written while holding the JdbcUtils class lock.
     */
    private static Method pgSqlBaseTableNameMethod = null;

    /**
     * Return the name of the base table a column refers to.
     * <P>
     * We have to use reflection to access the PostgreSQL driver method
     * org.postgresql.jdbc4.Jdbc4ResultSetMetaData.getBaseTableName
     * <P>
     * The method is cached.
     * 
     * @param rMeta
     * @param columnIndex
     * @return the column table name
     * @throws GaiaDataAccessException
     */
    public static String getPostgreSqlTableName(ResultSetMetaData rMeta, int columnIndex)
            throws GaiaDataAccessException {
        // The class lock guards the lazy lookup of the cached Method, so concurrent callers
        // resolve it at most once. If the lookup fails the field stays null and the next call
        // tries again. The invocation happens outside the lock because a resolved Method can be
        // shared.
        synchronized (JdbcUtils.class) {
            if (pgSqlBaseTableNameMethod == null) {
                try {
                    Class<?> pgRsmd = Class.forName("org.postgresql.jdbc4.Jdbc4ResultSetMetaData");
                    pgSqlBaseTableNameMethod = pgRsmd.getMethod("getBaseTableName", new Class[] { int.class });

                }
                catch (Exception e) {
                    throw new GaiaDataAccessException("Failed to get postgresql driver method using reflection", e);
                }
            }
        }
        try {
            // The call only succeeds when rMeta is an instance of the PostgreSQL driver class
            // resolved above. Any other meta data type ends up in the catch below as a
            // GaiaDataAccessException.
            String result = (String) (pgSqlBaseTableNameMethod.invoke(rMeta, new Object[] { new Integer(columnIndex) }));
            return result;
        }
        catch (Exception e) {
            throw new GaiaDataAccessException("Failed to invoke postgresql getBaseTableName on meta data", e);
        }
    }

    /**
     * @param conn
     * @return a list of table names
     * @throws GaiaDataAccessException
     */
    public static ArrayList<String> getTableNames(Connection conn) throws GaiaDataAccessException {
        // The default timer is used because the caller supplies none.
        return MetaUtils.getTableNames(getMetaData(conn, JdbcTimer.defaultTimer()));
    }

    /**
     * Allows us to add catalog and schema filters to the
     * list of tables in DatabaseMetaData.getTables().
     * 
     * @param meta
     * @param catalogCriteria
     * @param schemaCriteria
     * @return a list of table names
     * @throws GaiaDataAccessException
     * @see gaia.cu1.tools.dal.jdbc.MetaUtils#listTables(DatabaseMetaData, String,
     *      String)
     */
    public static ArrayList<String> listTables(DatabaseMetaData meta, String catalogCriteria, String schemaCriteria)
            throws GaiaDataAccessException {
        return MetaUtils.listTables(meta, catalogCriteria, schemaCriteria);
    }

    /**
     * Dump a query result to System.out
     * 
     * @param conn
     * @param sql
     * @throws GaiaDataAccessException
     */
    public static void dumpResultSet(Connection conn, String sql) throws GaiaDataAccessException {
        PreparedStatement stmnt = null;
        try {
            stmnt = conn.prepareStatement(sql);
            ResultSet rs = stmnt.executeQuery();
            // JDBC columns are 1-based, hence the i + 1 in both loops.
            int colCount = rs.getMetaData().getColumnCount();
            StringBuilder buffer = new StringBuilder();
            // Print header
            for (int i = 0; i < colCount; i++) {
                buffer.append(rs.getMetaData().getColumnName(i + 1));
                buffer.append("\t");
            }
            System.out.println(buffer.toString());
            while (rs.next()) {
                buffer = new StringBuilder();
                // Print data
                for (int i = 0; i < colCount; i++) {
                    Object val = rs.getObject(i + 1);
                    // A null column value is appended as "null". Every column, including the last,
                    // is followed by a tab.
                    buffer.append(val);
                    buffer.append("\t");
                }
                System.out.println(buffer.toString());
            }
        }
        catch (SQLException e) {
            throw new GaiaDataAccessException(e);
        }
        finally {
            // Closing the statement also closes the result set opened from it, so rs needs no
            // separate close.
            if (stmnt != null) {
                try {
                    stmnt.close();
                }
                catch (SQLException ex) {
                    logger.warn("Exception closing stmnt", ex);
                }
            }
            // The commit runs even when the query failed. A driver may reject commit on an
            // auto-commit connection, which is why its failure is not rethrown.
            try {
                // A failing commit is only logged
                conn.commit();
            }
            catch (SQLException e) {
                logger.warn("Exception committing stmnt", e);
            }
        }
    }

    /**
     * Return an ordered list of the fragments of a property
     * key. The method starts with the supplied property and
     * appends <code>.N</code> incrementing <code>N</code>
     * until no such property exists.
     *
     * @deprecated use <code>JdbcDdlGenerator.getPropertiesForPrefix</code>
     * @param propertyKeyPrefix the prefix for the property
     * @return ordered list of property string fragments
     */
    @Deprecated
    public static ArrayList<String> getPropertiesForPrefix(String propertyKeyPrefix) {
        return JdbcDdlGenerator.getPropertiesForPrefix(propertyKeyPrefix);
    }

    /**
     * Perform substitution of database name for token in SQL.
     * 
     * @param sqlStatement the statement in which to substitute
     * @param dmClass the DM to substitute for
     * @param store representing the database
     * @return the statement with the tablename substituted in
     * @throws GaiaDataAccessException 
     */
    public static String substituteTableName(String sqlStatement, Class<?> dmClass, DatabaseStore store)
            throws GaiaDataAccessException {
        // The store is wrapped in a getter so its table name is only requested when the token is
        // present.
        return substituteTableName(tableNameFromStore(store), dmClass, sqlStatement);
    }

    /**
     * Perform substitution of database name for token in SQL.
     *
     * @param tableName
     * @param sqlStatement
     * @param dmClass
     * @return the statement with the tablename substituted in
     * @throws GaiaDataAccessException 
     */
    public static String substituteTableName(String sqlStatement, Class<?> dmClass, String tableName)
            throws GaiaDataAccessException {
        // The fixed name is wrapped in a getter so both overloads share one substitution path.
        return substituteTableName(tableNameFromString(tableName), dmClass, sqlStatement);
    }

    /**
     * The token is the fully qualified class name in braces, e.g. dmClass gaia.Foo gives
     * "{gaia.Foo}". "SELECT * FROM {gaia.Foo}" then becomes "SELECT * FROM foo_table", and every
     * occurrence is replaced. The getter is only called when the token is present, so statements
     * without it never trigger a table name lookup. A null statement returns null.
     */
    public static String substituteTableName(Getter<String> tableNameGetter, Class<?> dmClass, String sqlStatement)
            throws GaiaDataAccessException {
        if (sqlStatement == null) {
            return null;
        }
        String searchString = "{" + dmClass.getName() + "}";
        if (!sqlStatement.contains(searchString)) {
            return sqlStatement;
        }
        String tableName = tableNameGetter.get(dmClass);
        logger.debug("Replacing {} by {} in {}", searchString, tableName, sqlStatement);
        return sqlStatement.replace(searchString, tableName);
    }

    /**
     * Interface used for the {@link #substituteTableName} method.
     */
    public interface Getter<E> {
        public E get(Class<?> clazz) throws GaiaDataAccessException;
    }

    /**
     * These methods return a callback which behaves as though the user had invoked 
     * the <code>getTableName()</code> method passing the class.
     *
     * The use of a callback means that formatting is not performed 
     * unless the method is invoked.
     * 
     * @param dbStore
     * @return a Getter, i.e. a Callback
     */
    public static Getter<String> tableNameFromStore(final DatabaseStore dbStore) {
        return new Getter<String>() {

            // The store is only consulted when get is invoked.
            public String get(Class<?> clazz) throws GaiaDataAccessException {
                return dbStore.getTableName(clazz);
            }

        };
    }

    /**
     * The same name is returned whatever class is asked for.
     */
    public static Getter<String> tableNameFromString(final String tableName) {
        return new Getter<String>() {

            public String get(Class<?> clazz) throws GaiaDataAccessException {
                return tableName;
            }

        };
    }

    /**
     * Return the number of updates in the update count array of a bue
     * which failed.
     *
     * @param ex the bue
     * @return the number of failed updates
     */
    public static long getUpdateFailedCount(BatchUpdateException ex) {
        // Only entries equal to EXECUTE_FAILED are counted. A driver may stop at the first failure
        // and return fewer counts than the batch held, so this is a lower bound. A null count
        // array gives 0.
        return countItems(ex.getUpdateCounts(), Statement.EXECUTE_FAILED);
    }

    /**
     * Same as <code>getUpdateFailedCount()</code> except this only checks
     * for succeeded with no info counts.
     * 
     * @param ex the bue
     * @return the number of update succeeded with no info
     */
    public static long getUpdateSuccessNoInfoCount(BatchUpdateException ex) {
        return countItems(ex.getUpdateCounts(), Statement.SUCCESS_NO_INFO);
    }

    /**
     * Return the number of updates of a specific type held in the update count
     * array of a bue.
     * @param array
     * @param required
     * @return the number of updates of a specific type held in the update count array
     */
    private static long countItems(int[] array, int required) {
        // A null array gives 0.
        long c = 0;
        if (array != null) {
            for (int i : array) {
                if (i == required) {
                    c++;
                }
            }
        }
        return c;
    }

    /**
     * @param ex the bue
     * @return the number updated in the indicated batch
     */
    public static long getRecordsUpdatedCount(BatchUpdateException ex) {
        long c = 0;
        if (ex.getUpdateCounts() != null) {
            for (int i : ex.getUpdateCounts()) {
                // Only positive counts are summed. SUCCESS_NO_INFO and EXECUTE_FAILED are
                // negative, and zero adds nothing, so {3, SUCCESS_NO_INFO, 1, EXECUTE_FAILED}
                // gives 4. The sum is a long so large batches cannot overflow an int.
                if (i > 0) {
                    c += i;
                }
            }
        }
        return c;
    }

    /**
     * Return a list of column names that have autoincrement
     * set for the table of the class. If no such columns exist
     * the result is an empty list.
     * 
     * @param dmClass to determine the table
     * @param jdbcStore to use database connection
     * @return the list
     * @throws GaiaDataAccessException
     */
    public static ArrayList<String> getAutoIncrementColumnNames(Class<?> dmClass, JdbcStore jdbcStore)
            throws GaiaDataAccessException {
        ArrayList<String> columnNames;
        String tableName = jdbcStore.getTableName(dmClass);
        // The store's connection is used and left open; closing it is up to the store.
        Connection conn = jdbcStore.getConnection();
        DatabaseMetaData metaData = getMetaData(conn, JdbcTimer.defaultTimer());
        // The table name is resolved against the database meta data before the auto-increment
        // lookup uses it.
        String caseTableName = MetaUtils.getDatabaseTableName(tableName, metaData);
        columnNames = MetaUtils.getAutoIncrementColumnNames(caseTableName, metaData);
        return columnNames;
    }

    /**
     * Close a statement and associated result set. If either is null
     * nothing happens.
     * 
     * @param statement to close
     * @deprecated use <code>StatementUtility.closeStatement</code>
     */
    @Deprecated
    public static void closeStatement(Statement statement) {
        StatementUtility.closeStatement(statement, null);
    }

    /**
     * Close a statement and associated result set. If either is null
     * nothing happens.
     * 
     * @param resultSet to close
     * @deprecated use <code>StatementUtility.closeStatement</code>
     */
    @Deprecated
    public static void closeStatement(ResultSet resultSet) {
        StatementUtility.closeStatement(resultSet, null);
    }

    /**
     * Close a result set when possible. If not possible the error is
     * logged and ignored.
     * @param resultSet to close
     * @deprecated use <code>ResultSetUtility.closeResultSetOnly</code>
     */
    @Deprecated
    public static void closeResultSetOnly(ResultSet resultSet) {
        ResultSetUtility.closeResultSetOnly(resultSet);
    }

    /**
     * Close a result set when possible. If not possible the error is
     * logged and ignored.
     * @param resultSet to close
     * @deprecated use <code>ResultSetUtility.closeResultSetOnly</code>
     */
    @Deprecated
    public static void noThrowCloseResultSet(ResultSet resultSet) {
        //same method but different name for backward compatibility
        closeResultSetOnly(resultSet);
    }

    /**
     * Close a connection.
     * If it is not possible the error is
     * logged and ignored.
     * @param conn the connection to close
     * @throws GaiaDataAccessException
     */
    public static void closeConnection(Connection conn) throws GaiaDataAccessException {
        try {
            conn.close();
        }
        catch (SQLException e) {
            // A failed close is logged and not rethrown, despite the declared exception.
            logger.warn("Failed to close the connection", e);
        }
    }
}
