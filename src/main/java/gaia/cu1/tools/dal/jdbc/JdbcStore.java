package gaia.cu1.tools.dal.jdbc;

/**
 * Store of data-model objects in an SQL database (being written: issue D4).
 */
public class JdbcStore {

    /** The kinds of database */
    public enum DatabaseType {
        DERBY, MYSQL, ORACLE, POSTGRESQL, SQLITE, CACHE
    }
}
