package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.sql.BatchUpdateException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class for making Updates or Inserts using an underlying JDBC
 * PreparedStatement. This is a GaiaTable that has been wrapped around JDBC
 * columns.
 * 
 * The column definitions are defined in a generic JdbcClassConfiguration
 * instance. Statements can either be executed immediately or batched,
 * depending on the batch threshold.
 */
public class UpdateJdbcGaiaTable extends JdbcGaiaTable {
    /** Use this value to indicate that no statements should be batched but should be executed immediately. */
    public static final int NO_BATCHING = 0;
    /** Use this value for batchThreshold when batching and no auto-executions should be performed. */
    public static final int NO_AUTO_EXECUTE = -1;

    /** The number of items currently in the batch. */
    private int batchCount = 0;
    /** The number of statements that will be batched together before auto-executing. */
    private int batchThreshold = 0;
    /** Stopwatch for timing JDBC updates. */
    private JdbcObjectUpdater.JdbcUpdateTimer updateTimer;

    /**
     * Constructor that accepts a PreparedStatement
     * 
     * @param ps
     *      The prepared statement that will be used for multiple updates. 
     * @param sqlStmt
     *      The raw SQL statement used for displaying when errors occur.
     * @param in_queryInformation
     *      The class configuration which contains the various columns to be
     *      updated.
     * @throws GaiaDataAccessException If there is a problem creating the table.
     */         
    public UpdateJdbcGaiaTable(PreparedStatement ps, String sqlStmt, JdbcClassConfiguration in_queryInformation) throws GaiaDataAccessException {
        super(ps, sqlStmt, in_queryInformation);
    }

    /**
     * Set the number of calls to addBatch() before executeBatch() should be called automatically.
     * The value of 1 will execute the statements each time they are added to the batch.
     * NO_BATCHING executes each statement immediately without batching and NO_AUTO_EXECUTE
     * avoids auto-execution of the batch.
     * @param in_batchThreshold The batch threshold.
     */
    public void setBatchThreshold(int in_batchThreshold) {
        // Any value is accepted. Changing the threshold does not run or drop rows already in the
        // batch.
        this.batchThreshold = in_batchThreshold;
    }

    /**
     * Get the number of calls to addBatch() before executeBatch() should be called automatically.
     * The value of 1 will execute the statements each time they are added to the batch.
     * NO_BATCHING executes each statement immediately without batching and NO_AUTO_EXECUTE
     * avoids auto-execution of the batch.
     * @return The batch auto-execute threshold.
     */
    public int getBatchThreshold() {
        return batchThreshold;
    }

    /**
     * Get the number of items currently in the batch.  This is the number of times addBatch() was called.
     * @return The number of items currently in the batch.
     */
    public int getBatchCount() {
        return batchCount;
    }

    /**
     * Process the data currently in the row.  This will call executeUpdate()
     * if batching is not enabled.  Otherwise it calls addBatch() and executes
     * the batch once the batch threshold has been reached.
     * @return true if the statement has been executed and false if it is being batched.
     * @throws GaiaDataAccessException If there is an error inserting or batching the row.
     */
    public boolean processUpdate() throws GaiaDataAccessException {
        boolean executePerformed;
        // A threshold of NO_BATCHING (0) runs every row at once. It also keeps the modulo below
        // from dividing by zero.
        if (batchThreshold == NO_BATCHING) {
            executeUpdate();
            executePerformed = true;
        } else {
            addBatch();
            batchCount++;
            // NO_AUTO_EXECUTE (-1) never executes here, so rows pile up until flush().
            // executeBatch() resets batchCount, so threshold 3 executes on every third call after
            // the last execution. Other negative values act like their absolute value, since
            // Java's % takes the sign of the dividend.
            if (batchThreshold != NO_AUTO_EXECUTE && batchCount % batchThreshold == 0) {
                executeBatch();
                executePerformed = true;
            } else {
                executePerformed = false;
            }
        }
        return executePerformed;
    }

     /**
     * Execute any pending batched operations.  This method will have no effect if it is not currently batching.
     * @return The flushed batch update count or a zero-length array if no operations were pending.
     * @throws GaiaDataAccessException If there is a problem flushing the batches.
     */
    public int[] flush() throws GaiaDataAccessException {
        // With nothing counted, the statement is not touched and an empty array is returned. This
        // also holds after a failed executeBatch(), which zeroes the count first.
        if (batchCount > 0) {
            return executeBatch();
        } else {
            return new int[0];
        }
    }

    /**
     * Add the current values as a new batch item.  This must be used in combination
     * with calls to setXXX().  Pay attention that unexpected results can occur if
     * some fields are not nullified in between calls.
     * @throws GaiaDataAccessException If there is an error adding the batch.
     */
    public void addBatch() throws GaiaDataAccessException {
        try {
            myPS.addBatch();
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Failed to add a new batch to the prepared statement: " + getSqlStatement(), e);
        }
    }

    /**
     * Extract any generated fields using getGeneratedKeys.
     * @param gaiaRoot The GaiaRoot object to be populated with the result set data in AutoGen column fields.
     * @throws GaiaDataAccessException If there is an error reading the generated keys.
     */
    public void populateGeneratedFields(GaiaRoot gaiaRoot) throws GaiaDataAccessException {
        // Without generated columns there are no keys to read and gaiaRoot is left unchanged.
        if (generatedColumns != null) {
            ResultSet rs;
            try {
                rs = myPS.getGeneratedKeys();
            } catch (SQLException e) {
                throw new GaiaDataAccessException("An exception occured while trying to retrieve the values for the generated fields", e);
            }

            // The key ResultSet is read through the same descriptors so that getValuesByIndex can
            // pull the generated values by column index.
            JdbcGaiaTable jdbcTable = new JdbcGaiaTable(rs, this.tableDescriptors);
            Object[] autoGenResult;
            try {
                autoGenResult = generatedColumns.getValuesByIndex(jdbcTable);
            } finally {
                // Only the key ResultSet is closed. The prepared statement stays open for the
                // following rows.
                JdbcUtils.closeResultSetOnly(rs);
            }
            // The values were copied out before the ResultSet was closed, so they can be set after
            // it is closed.
            generatedColumns.setValues(gaiaRoot, autoGenResult);
        }
    }

    /**
     * Relaying method for executing the PreparedStatement's executeUpdate statement.
     * 
     * @return
     *      Return the integer value returned by the prepared statement. This is
     *      the return value of the PreparedStatement's executeUpdate method.
     * 
     * @throws GaiaDataAccessException 
     *      when there is a problem updating the underlying tables with the provided
     *      data.
     */
    public int executeUpdate() throws GaiaDataAccessException {
        int updateCount;
        try {
            // Timing covers only executeUpdate(). A throwing update is never logged to the timer.
            long updateStart = System.currentTimeMillis();
            updateCount = myPS.executeUpdate();
            if (updateTimer != null) {
                updateTimer.logTiming(getSqlStatement(), updateStart, System.currentTimeMillis(), updateCount);
            }
        } catch (SQLException e) {
            throw formatSQLException(e);
        }
        try {
            // Parameters are cleared only after a successful update, so the next row starts
            // unbound. After a failure the old values stay bound.
            myPS.clearParameters();
        } catch (SQLException e) {
            throw new GaiaDataAccessException(e);
        }
        return updateCount;
    }

    /**
     * Execute the prepared statement batch.
     *
     * @return
     *      Return the update counts returned by the prepared statement. This is
     *      the return value of the PreparedStatement's executeBatch method.
     *
     * @throws GaiaDataAccessException
     *      when there is a problem updating the underlying tables with the provided
     *      data.
     */
    public int[] executeBatch() throws GaiaDataAccessException {
        // The count is reset before executing, so it is zero even if executeBatch() throws.
        batchCount = 0;
        int[] updateCount;
        try {
            long updateStart = System.currentTimeMillis();
            updateCount = myPS.executeBatch();
            if (updateTimer != null) {
                updateTimer.logTiming(getSqlStatement(), updateStart, System.currentTimeMillis(), updateCount);
            }
        } catch (BatchUpdateException e) {
            throw formatBatchUpdateException(e);
        } catch (SQLException e) {
            throw formatSQLException(e);
        }
        try {
            // The batch is cleared only after a successful execute.
            myPS.clearBatch();
        } catch (SQLException e) {
            throw new GaiaDataAccessException(e);
        }
        return updateCount;
    }

    /**
     * Take a BatchUpdateException and format the information in it into a new GaiaDataAccessException.
     * This obsorbs the original exception (but may or may not show exception text).
     * @param buException The original exception.
     * @return The new exception with a simplified message.
     */
    protected GaiaDataAccessException formatBatchUpdateException(BatchUpdateException buException) {
        long fail = JdbcUtils.getUpdateFailedCount(buException);
        long success = JdbcUtils.getUpdateSuccessNoInfoCount(buException);
        long updated = JdbcUtils.getRecordsUpdatedCount(buException);

        StringBuilder sb = new StringBuilder();
        sb.append("An exception occured updating a batch of records in the database.  ");

        if (fail > 0) {
            sb.append("There were ").append(fail).append(" failed item(s) in the batch.  ");
        }
        // The updated count is always reported, even when it is 0, while the other counts appear
        // only when positive.
        sb.append(updated).append(" record(s) were successfully updated.  ");

        if (success > 0) {
            sb.append(success).append(" item(s) were updated but no number of records affected is available.  ");
        }

        appendGeneralSQLInformation(sb, buException);

        return new GaiaDataAccessException(sb.toString(), buException);
    }

    /**
     * Take a SQLException and format the information in it into a new GaiaDataAccessException.
     * This obsorbs the original exception (but may or may not show exception text).
     * @param sqlException The original exception.
     * @return The new exception with a simplified message.
     */
    protected GaiaDataAccessException formatSQLException(SQLException sqlException) {
        StringBuilder sb = new StringBuilder();
        sb.append("An exception occured updating records in the database.  ");
        appendGeneralSQLInformation(sb, sqlException);

        return new GaiaDataAccessException(sb.toString(), sqlException);
    }

    /**
     * Append information common to all SQL exceptions in this class.  This includes the
     * SQL statement that was being executed as well as any additional exception messages that
     * might have been available.
     * @param sb The string builder to append the information to.
     * @param sqlException The exception that was thrown.
     * @return The string builder that was passed in.
     */
    protected StringBuilder appendGeneralSQLInformation(StringBuilder sb, SQLException sqlException) {
        sb.append("The sql statement was ").append(getSqlStatement()).append(".");
        // The chained message is added only when present and different from the top message, so
        // the same text is not printed twice.
        if (sqlException.getNextException() != null && sqlException.getNextException().getMessage() != null && !sqlException.getNextException().getMessage().equals(sqlException.getMessage()))
        {
            sb.append("  Next exception: ").append(sqlException.getNextException().getMessage());
        }

        return sb;
    }

    /**
     * Close the table.  Note that this also resets the batch counter to zero - 
     * any pending batched data items will not be updated!  The caller
     * should be certain to capture the result of flush() first.
     */
    @Override
    public void close() throws GaiaDataAccessException {
        // Pending batch rows are dropped, not executed. Call flush() before close() to keep them.
        batchCount = 0;
        super.close();
    }

    /**
     * Set the timer used to track some basic timings for JDBC statement execution.
     * @param in_updateTimer The update timer.
     */
    public void setJdbcUpdateTimer(JdbcObjectUpdater.JdbcUpdateTimer in_updateTimer) {
        updateTimer = in_updateTimer;
    }

    /**
     * Get the timer used to track some basic timings for JDBC statement execution.
     * @return The update timer.
     */
    public JdbcObjectUpdater.JdbcUpdateTimer getJdbcUpdateTimer() {
        return updateTimer;
    }

    /**
     * Insert the gaiaRoot into the database row.  If the table has generated columns the
     * row is executed immediately and the AutoGen field values are populated; otherwise
     * the row is passed on to processUpdate(), which may batch it.
     * @param gaiaRoot The record object to be stored in the database.
     * @throws GaiaDataAccessException If there is an error inserting the record.
     */
    public void insertRow(GaiaRoot gaiaRoot) throws GaiaDataAccessException {
        addRow(gaiaRoot);
        // Generated keys must be read straight after this row's own executeUpdate(), so such rows
        // are never batched and the threshold is ignored.
        if (generatedColumns != null) {
            executeUpdate();
            populateGeneratedFields(gaiaRoot);
        } else {
            processUpdate();
        }
    }
}
