package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

/**
 * A store in an SQL database: tables, plain SQL and counts.
 */
public interface DatabaseStore extends Store {

    String getTableName(Class<?> classRef) throws GaiaDataAccessException;

    /**
     * Creates the table of the class from its DDL properties if it does not exist.
     */
    void createTableIfMissing(Class<?> classRef) throws GaiaDataAccessException;

    void dropTable(Class<?> classRef) throws GaiaDataAccessException;

    boolean hasTable(Class<?> classRef) throws GaiaDataAccessException;

    /**
     * @return the number of rows changed
     */
    int executeSQL(String sql, Object... params) throws GaiaDataAccessException;

    GaiaTable executeQueryGT(String sql, Object... params) throws GaiaDataAccessException;

    /**
     * @param predicate the where clause, or null for all rows
     */
    long getCount(Class<?> classRef, String predicate) throws GaiaDataAccessException;

    long getCount(long solutionId, Class<?> classRef, long from, long to) throws GaiaException;

    void close() throws GaiaDataAccessException;

    /**
     * Closes the store and stops an embedded database.
     */
    void shutdown() throws GaiaDataAccessException;
}
