package gaia.cu1.tools.dal.jdbc.properties;

import gaia.cu1.tools.dal.jdbc.JdbcStore;

/**
 * Creates SQL property values suitable for the cache database from Oracle
 * database values.
 */
public class CachePropertyMaker extends AbstractPropertyMaker {

    /**
     * Setup a new property maker using Oracle as the from type.
     */
    public CachePropertyMaker() {
        super(JdbcStore.DatabaseType.ORACLE);
    }

    /**
     * Convert an Oracle-formatted CREATE TABLE to an cache DB format.
     * @param className The class name part of the property key.
     * @param propValue The source propery value containing the CREATE TABLE statement.
     * @return The target property value to be used as the create table statement.
     */
    @Override
    public String replaceCreateTable(String className, String propValue) {
        // These are case-sensitive regex replacements that match anywhere, including inside names.
        // NUMBER with any other precision is left as it is.
        propValue = propValue.replaceAll("NUMBER\\(3\\)", "SMALLINT");
        propValue = propValue.replaceAll("NUMBER\\(6\\)", "SMALLINT");
        propValue = propValue.replaceAll("NUMBER\\(12\\)", "INT");
        propValue = propValue.replaceAll("NUMBER\\(37\\)", "BIGINT");
        propValue = propValue.replaceAll("BINARY_FLOAT", "FLOAT");
        propValue = propValue.replaceAll("BINARY_DOUBLE", "DOUBLE");
        propValue = propValue.replaceAll("NUMBER\\(1\\)", "SMALLINT");
        // Only the type name changes. The length after the bracket is kept.
        propValue = propValue.replaceAll("VARCHAR2\\(", "VARCHAR\\(");
        // The captured length is carried over, so RAW(16) becomes VARBINARY(16).
        propValue = propValue.replaceAll("RAW\\((\\d+)\\)", "VARBINARY\\($1\\)");
        // BLOB is replaced before CLOB. Neither replacement text contains the other pattern, so
        // the order does not change the result.
        propValue = propValue.replaceAll("BLOB", "LONGVARBINARY");
        propValue = propValue.replaceAll("CLOB", "LONGVARCHAR");
       return propValue;
    }
    
}
