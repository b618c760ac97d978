package gaia.cu1.tools.dal.jdbc.properties;

import gaia.cu1.tools.dal.jdbc.JdbcStore;

/**
 * Creates SQL property values suitable for Derby database from MySQL database 
 * values.
 */
public class DerbyPropertyMaker extends AbstractPropertyMaker {

    /**
     * Setup a new property maker using MySQL as the from type.
     */
    public DerbyPropertyMaker() {
        super(JdbcStore.DatabaseType.MYSQL);
    }

    /**
     * Convert a MySQL-formatted CREATE TABLE to a Derby DB format.
     * @param className The class name part of the property key.
     * @param createTable The source propery value containing the CREATE TABLE statement.
     * @return The target property value to be used as the create table statement.
     */
    @Override
    public String replaceCreateTable(String className, String createTable) {
        // These are case-sensitive replacements that also hit any name containing these words.
        // LONGBLOB becomes BLOB, which no later step touches.
        createTable = createTable.replaceAll("TINYINT", "SMALLINT");
        createTable = createTable.replaceAll("BOOLEAN", "SMALLINT");
        createTable = createTable.replaceAll("LONGBLOB", "BLOB");
        // Any FLOAT, including one inside a longer word, becomes REAL.
        createTable = createTable.replaceAll("FLOAT", "REAL");
        createTable = createTable.replaceAll("LONGTEXT", "CLOB");
        return createTable;
    }
}
