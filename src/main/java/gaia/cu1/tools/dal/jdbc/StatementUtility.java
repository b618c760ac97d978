package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLRecoverableException;
import java.sql.SQLTransientException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides utility functions for setting up and executing sql statements
 */
public class StatementUtility {

    private static final Logger LOG = LoggerFactory.getLogger(StatementUtility.class
            .getName());
    /**
     * Read once when the class loads. This is the number of retries after the first attempt, so a
     * limit of 3 allows up to 4 executions of a statement that keeps failing transiently.
     */
    private static int CONNECTIONFAILLIMIT = PropertyLoader
            .getPropertyAsInt("gaia.cu1.tools.db.ConnectionFailLimit");
    /**
     * Base wait in milliseconds. The n-th retry waits n times this value, so with 2000 ms and a
     * limit of 3 the waits are 2 s, 4 s and 6 s, 12 s in all before the last attempt.
     */
    private static long CONNECTIONSLEEPMILIS = PropertyLoader
            .getPropertyAsLong("gaia.cu1.tools.db.ConnectionSleepMs");

    /**
     * Convenience class for keeping track of how long queries take to prepare and execute
     *
     */
    public static class TimedResult<E> {
        /**
         * Times are wall-clock milliseconds from System.currentTimeMillis, so a clock adjustment
         * during a call can skew them.
         */
        public final long prepareTime;
        public final long executeTime;
        public final E value;

        public TimedResult(long in_prepareTime, long in_executeTime, E in_value) {
            prepareTime = in_prepareTime;
            executeTime = in_executeTime;
            value = in_value;
        }
    }

    /**
     * Closing this closes the statement that produced the result set, and JDBC closes the result
     * set along with it. Once returned, the statement belongs to this object, so callers should
     * use try-with-resources.
     */
    public static class TimedResultSet extends TimedResult<ResultSet>
            implements
                AutoCloseable {
        public TimedResultSet(long in_prepareTime, long in_executeTime, ResultSet in_value) {
            super(in_prepareTime, in_executeTime, in_value);
        }

        @Override
        public void close() throws GaiaDataAccessException {
            // Resolves to the ResultSet overload, which closes value.getStatement(). A close
            // failure is thrown as GaiaDataAccessException.
            StatementUtility.closeStatementWithException(value);
        }
    }

    /**
     * executes the sql statement,
     * 
     * @param conn
     *            the connection on which to execute the statement
     * @param sqlStatement
     *            the SQL update statement to execute
     * @param params
     *            optional parameters of the sql statement
     * @return the update count for the sql statement
     * @throws GaiaDataAccessException
     */
    public static TimedResult<Integer> executeSqlUpdate(Connection conn,
            String sqlStatement, Object... params) throws GaiaDataAccessException {
        // Prepare time covers creating the statement, applying the query timeout and binding
        // parameters. Execute time runs from then until after the statement is closed, and it
        // includes any retry sleeps.
        long prepStart = System.currentTimeMillis();
        long prepEnd;
        int result;
        try (PreparedStatement pStmnt = createStatementAndSetParameters(conn, sqlStatement,
                params)) {
            prepEnd = System.currentTimeMillis();
            result = executeUpdate(pStmnt, sqlStatement);
        } catch (SQLException e) {
            // makeCloseException throws by itself. The throw keyword only tells the compiler that
            // this branch ends.
            throw makeCloseException(e);
        }
        return new TimedResult<>(prepEnd - prepStart, System.currentTimeMillis()
                - prepEnd, result);
    }

    /**
     * executes the sql and returns the result as a long
     * 
     * @param conn
     *            the Connection connection on which to execute the statement
     * @param sqlStatement
     *            the SQL query statement to execute, it should return a result set, with
     *            one (1) row and one (1) column
     * @param params
     *            optional parameters of the sql statement
     * @return the result of the query
     * @throws GaiaDataAccessException
     */
    public static TimedResult<Long> executeLongQuery(Connection conn,
            String sqlStatement, Object... params) throws GaiaDataAccessException {

        // The statement is closed on every exit, including when no row is found. Only the first
        // row and first column are read, and further rows are ignored. A SQL NULL there gives 0,
        // as getLong does.
        try (TimedResultSet result = executeSqlQuery(conn, sqlStatement, params)) {
            long value;
            try {
                if (result.value.next()) {
                    // only expect one return of one field
                    value = result.value.getLong(1);
                } else {
                    throw new GaiaDataAccessException("No result returned by query!");
                }
            } catch (SQLException e1) {
                throw new GaiaDataAccessException(
                        "Failed to access string value in ResultSet");
            }
            return new TimedResult<>(result.prepareTime, result.executeTime, value);
        }
    }

    /**
     * executes the sql and returns the result in a string
     * 
     * @param conn
     *            the Connection connection on which to execute the statement
     * @param sqlStatement
     *            the SQL query statement to execute, it should return a result set, with
     *            one (1) row and one (1) column
     * @param params
     *            optional parameters of the sql statement
     * @return the result of the query
     * @throws GaiaDataAccessException
     */
    public static TimedResult<String> executeSqlStringQuery(Connection conn,
            String sqlStatement, Object... params) throws GaiaDataAccessException {

        try (TimedResultSet result = executeSqlQuery(conn, sqlStatement, params)) {
            String value;
            try {
                // A SQL NULL in the first column yields a null value rather than an exception.
                if (result.value.next()) {
                    // only expect one return of one field
                    value = result.value.getString(1);
                } else {
                    throw new GaiaDataAccessException("No result returned by query!");
                }
            } catch (SQLException e1) {
                throw new GaiaDataAccessException(
                        "Failed to access string value in ResultSet");
            }
            return new TimedResult<>(result.prepareTime, result.executeTime, value);
        }
    }

    /**
     * executes the sql statement,
     * 
     * @param conn
     *            the Connection connection on which to execute the statement
     * @param sqlStatement
     *            the SQL query statement to execute
     * @param params
     *            optional parameters of the sql statement
     * @return the result set of the query with its timings
     * @throws GaiaDataAccessException
     */
    public static TimedResultSet executeSqlQuery(Connection conn, String sqlStatement,
            Object... params) throws GaiaDataAccessException {
        // On success the statement stays open because the result set depends on it, and the caller
        // owns it through the returned TimedResultSet. If binding or execution fails, the
        // statement is already closed when the exception leaves.
        long prepStart = System.currentTimeMillis();
        PreparedStatement pStmnt = createStatementAndSetParameters(conn, sqlStatement,
                params);
        long prepEnd = System.currentTimeMillis();
        ResultSet rs = executeSqlQueryAndCloseIfException(pStmnt, sqlStatement);
        return new TimedResultSet(prepEnd - prepStart, System.currentTimeMillis()
                - prepEnd, rs);
    }

    /**
     * Execute the query. Catch any exceptions that might be thrown and call
     * closeStatement to avoid connection leak errors
     * 
     * @param pStmnt
     * @param sqlStatement
     * @return
     * @throws GaiaDataAccessException
     */
    public static ResultSet executeSqlQueryAndCloseIfException(PreparedStatement pStmnt,
            String sqlStatement) throws GaiaDataAccessException {
        // Throwable is caught only to remember it and is rethrown unchanged, and precise rethrow
        // lets the method still declare just GaiaDataAccessException. The statement is closed only
        // on failure. Any close error is added as suppressed, so the original exception stays
        // primary.
        Throwable caughtException = null;
        try {
            return executeQuery(pStmnt, sqlStatement);
        } catch (Throwable throwable) {
            caughtException = throwable;
            throw throwable;
        } finally {
            // make sure statement is closed
            if (caughtException != null) {
                closeStatement(pStmnt, caughtException);
            }
        }
    }

    /**
     * Call executeQuery() with a check for transient database failures and retries
     * 
     * @param pStmnt
     * @param sqlStatement
     * @return
     * @throws GaiaDataAccessException
     */
    public static ResultSet executeQuery(PreparedStatement pStmnt, String sqlStatement)
            throws GaiaDataAccessException {
        // Only SQLTransientException and SQLRecoverableException are retried, on the same
        // statement. Any other SQLException fails at once. The loop leaves only by return or
        // throw.
        boolean keepTrying = true;
        int tryCount = 0;
        while (keepTrying) {
            try {
                return pStmnt.executeQuery();
            } catch (SQLTransientException | SQLRecoverableException re) {
                // The check comes before the increment, so a limit of 0 or less means no retry at
                // all.
                if (tryCount >= CONNECTIONFAILLIMIT) {
                    keepTrying = false;
                    String errorMsg = ErrorMessageFormat.format(
                            "{0} when executing the statement ''{1}''",
                            re.getMessage(), sqlStatement);
                    throw new GaiaDataAccessException(errorMsg, re);
                }
                ++tryCount;
                // Whole seconds by integer division, so a 1500 ms wait is logged as 1s.
                LOG.error("Sleeping " + ((CONNECTIONSLEEPMILIS * tryCount) / 1000)
                        + "s because '" + sqlStatement
                        + "' transient execution  error " + re);
                try {
                    // An interrupt ends the retries; the interrupt status is kept for the caller.
                    Thread.sleep(CONNECTIONSLEEPMILIS * tryCount);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new GaiaDataAccessException("Interrupted while waiting to retry '"
                            + sqlStatement + "'", e);
                }
            } catch (SQLException ex) {
                String errorMsg = ErrorMessageFormat.format(
                        "{0} when executing the statement ''{1}''", ex.getMessage(),
                        sqlStatement);
                throw new GaiaDataAccessException(errorMsg, ex);
            }
        }
        // Needed for compilation because the loop condition is a variable. The loop itself never
        // falls through.
        throw new GaiaDataAccessException(
                "Should not get here ! - some major Problem in space time continum");
    }

    /**
     * Call executeUpdate() with a check for transient database failures and retries
     * 
     * @param pStmnt
     * @param sqlStatement
     * @return
     * @throws GaiaDataAccessException
     */
    public static int executeUpdate(PreparedStatement pStmnt, String sqlStatement)
            throws GaiaDataAccessException {
        // Same retry rules as executeQuery. The update is executed again after each transient or
        // recoverable failure, up to the configured limit.
        boolean keepTrying = true;
        int tryCount = 0;
        while (keepTrying) {
            try {
                return pStmnt.executeUpdate();
            } catch (SQLTransientException | SQLRecoverableException re) {
                if (tryCount >= CONNECTIONFAILLIMIT) {
                    keepTrying = false;
                    String errorMsg = ErrorMessageFormat.format(
                            "{0} when executing the statement ''{1}''",
                            re.getMessage(), sqlStatement);
                    throw new GaiaDataAccessException(errorMsg, re);
                }
                ++tryCount;
                LOG.error("Sleeping " + ((CONNECTIONSLEEPMILIS * tryCount) / 1000)
                        + "s because '" + sqlStatement
                        + "' transient execution of update error " + re);
                try {
                    Thread.sleep(CONNECTIONSLEEPMILIS * tryCount);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new GaiaDataAccessException("Interrupted while waiting to retry '"
                            + sqlStatement + "'", e);
                }
            } catch (SQLException ex) {
                String errorMsg = ErrorMessageFormat.format(
                        "{0} when executing the statement ''{1}''", ex.getMessage(),
                        sqlStatement);
                throw new GaiaDataAccessException(errorMsg, ex);
            }
        }
        throw new GaiaDataAccessException(
                "Should not get here ! - some major Problem in space time continum");
    }

    /**
     * Construct and throw a GaiaDataAccessException for a SQLException that originated in
     * a call to Statement.close()
     * 
     * @param e
     *            SQLException while closing Statement
     * @throws GaiaDataAccessException
     */
    public static GaiaDataAccessException makeCloseException(SQLException e)
            throws GaiaDataAccessException {
        // Always throws and never returns. The return type lets callers write throw
        // makeCloseException(e), so the compiler treats the branch as ended.
        String errorMsg = ErrorMessageFormat.format(
                "{0} when closing prepared statement", e.getMessage());
        throw new GaiaDataAccessException(errorMsg, e);
    }

    /**
     * Creates a prepared statement for the SQL string <code>stmnt</code> and sets
     * parameters if they exists
     * 
     * @param in_conn
     *            - open connection
     * @param stmnt
     *            - SQL string to be prepared
     * @param params
     *            - parameters of the SQL string (if any)
     * @return
     * @throws GaiaDataAccessException
     */
    public static PreparedStatement createStatementAndSetParameters(Connection in_conn,
            String stmnt, Object... params) throws GaiaDataAccessException {
        // If creation fails there is nothing to close. If binding fails, the new statement is
        // closed before the exception propagates, so it is never handed to the caller.
        PreparedStatement pStmt = createPreparedStatement(stmnt, in_conn);
        Throwable caughtException = null;
        try {
            setStatementParameters(pStmt, params);
        } catch (Throwable throwable) {
            caughtException = throwable;
            throw throwable;
        } finally {
            if (caughtException != null) {
                closeStatement(pStmt, caughtException);
            }
        }
        return pStmt;
    }

    /**
     * translate a SQLException exception into a GaiaDataAccessException encoding message
     * and exception values
     * 
     * @param sqlStatement
     *            - SQL statement
     * @param conn
     *            - open connection
     * @return PreparedStatement created from the SQL statement
     * @throws GaiaDataAccessException
     *             if SQLException was encountered
     */
    public static PreparedStatement createPreparedStatement(String sqlStatement,
            Connection conn) throws GaiaDataAccessException {
        try {
            PreparedStatement pst = conn.prepareStatement(sqlStatement);
            // Every statement created here gets the configured timeout before it is returned.
            setQueryTimeout(pst);
            LOG.debug("Created statement " + pst + ": " + sqlStatement);
            return pst;
        } catch (SQLException e) {
            String errorMsg = ErrorMessageFormat
                    .format("Failed to create a prepared statement: {0} while trying to prepare a statement for the SQL string ''{1}''",
                            e.getMessage(), sqlStatement);
            throw new GaiaDataAccessException(errorMsg, e);
        }
    }

    /**
     * set the query timeout if configured
     * 
     * @param statement
     * @throws GaiaDataAccessException
     */
    private static void setQueryTimeout(Statement statement)
            throws GaiaDataAccessException {
        // The key is built from JdbcStore's class name, not this class. When the property is
        // absent the driver default stays. JDBC counts the timeout in seconds and treats 0 as no
        // limit. A negative value raises SQLException, which is thrown as GaiaDataAccessException.
        String key = JdbcStore.class.getName() + ".queryTimeout";
        String value = PropertyLoader.getProperty(key);
        if (value != null) {
            try {
                int timeout = PropertyLoader.getPropertyAsInt(key);
                statement.setQueryTimeout(timeout);
            } catch (SQLException e) {
                throw new GaiaDataAccessException("While setting query timeout to "
                        + value, e);
            } catch (GaiaFailure e) {
                // A value that cannot be parsed is only logged, and the statement is used without
                // a timeout set here.
                LOG.warn("Property " + key + " set to " + value
                        + ". Could not be parsed as a (positive) integer: " + e, e);
            }
        }
    }

    /**
     * set the parameters of the previously created prepared statement
     * 
     * @param pStmt
     * @param params
     * @throws GaiaDataAccessException
     */
    public static void setStatementParameters(PreparedStatement pStmt, Object... params)
            throws GaiaDataAccessException {
        // A null or empty params array binds nothing.
        if (params == null || params.length == 0) {
            return;
        }
        // JDBC parameter indices start at 1, so index i takes params[i - 1].
        for (int i = 1; i <= params.length; i++) {
            try {
                Object par = params[i - 1];
                // Long and String use typed setters. Every other value, including Integer and
                // null, goes to setObject.
                if (par instanceof Long) {
                    pStmt.setLong(i, (Long) par);
                } else if (par instanceof String) {
                    pStmt.setString(i, (String) par);
                } else {
                    pStmt.setObject(i, par);
                }
            } catch (SQLException sqlEx) {
                String errorMsg = ErrorMessageFormat
                        .format("{0} when setting parameter {1} to prepared statement ''{2}''",
                                sqlEx.getMessage(), i, pStmt);
                throw new GaiaDataAccessException(errorMsg, sqlEx);
            }
        }
    }

    /**
     * close statement and translate java.sql.SQLException to a GaiaDataAccessException
     * throwing the exception
     * 
     * @param statement
     * @throws GaiaDataAccessException
     */
    public static void closeStatementWithException(Statement statement)
            throws GaiaDataAccessException {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                throw makeCloseException(e);
            }
        }
    }

    /**
     * Closes Statement object obtained from ResultSet object and translate
     * java.sql.SQLException to a GaiaDataAccessException throwing the exception
     * 
     * @param resultSet
     * @throws GaiaDataAccessException
     */
    public static void closeStatementWithException(ResultSet resultSet)
            throws GaiaDataAccessException {
        if (resultSet != null) {
            try {
                // Closes the statement behind the result set, which also closes the result set.
                resultSet.getStatement().close();
            } catch (SQLException e) {
                throw makeCloseException(e);
            }
        }
    }

    /**
     * close statement and log the statement close error, adding it as suppressed to
     * <code>throwable</code> if given
     * 
     * @param statement
     * @param throwable
     */
    public static void closeStatement(Statement statement, Throwable throwable) {
        // Never throws. A close failure is logged and attached to throwable, so the exception
        // already propagating is the one the caller sees.
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                if (throwable != null) {
                    throwable.addSuppressed(e);
                }
                String errorMsg = ErrorMessageFormat.format(
                        "{0} when closing prepared statement", e.getMessage());
                LOG.warn(errorMsg, e);
            }
        }
    }

    /**
     * close statement owning the resultSet and log the statement close error, adding it
     * as suppressed to <code>throwable</code> if given
     * 
     * @param resultSet
     * @param throwable
     */
    public static void closeStatement(ResultSet resultSet, Throwable throwable) {
        if (resultSet != null) {
            try {
                // getStatement returns null for result sets not produced by a statement, such as
                // DatabaseMetaData results, and those are skipped.
                Statement stmnt = resultSet.getStatement();
                if (stmnt != null) {
                    stmnt.close();
                }
            } catch (SQLException e) {
                if (throwable != null) {
                    throwable.addSuppressed(e);
                }
                String template = "{0} when closing prepared statement";
                String errorMsg = ErrorMessageFormat.format(template, e.getMessage());
                LOG.warn(errorMsg, e);
            }
        }
    }

}
