package gaia.cu1.tools.dal.jdbc.properties;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Properties;

/**
 * Create new SQL statement properties for the target Postgres database using the source MySQL
 * database SQl statements.
 */
public class PostgresPropertyMaker implements DbPropertyMaker {

    /**
     * Create the new SQL statements for a Postgres database using the property
     * values for the MysSQL database, substituting in the new prefix.
     * @param safeSystemProps A safe copy of the system props.
     * @param prefix The prefix to prepend to the tables e.g., Postgres
     * @return The Postgres SQL statements.
     */
    @Override
    public Properties setupProperties(Properties safeSystemProps, String prefix) {
        // Build the properties (normally using some kind of text mapping) and punt these back for use
        final Properties otherDbProps = new Properties();
               
        for (Object key: safeSystemProps.keySet()) {
            // A key is processed if either test passes: it ends with MySQL.createTable, or it
            // starts with gaia.cu1.tools.table.
            if (!key.toString().endsWith("MySQL.createTable") && !key.toString().startsWith("gaia.cu1.tools.table")) {
                continue;
            }
            // The value is read through PropertyLoader, not from the snapshot.
            String propValue = PropertyLoader.getProperty(key.toString());

            // Replace the following matched types with equivalents

            propValue = propValue.replaceAll("TINYINT", "SMALLINT");
            // This must run before the BLOB step. Otherwise LONGBLOB would turn into LONGBYTEA and
            // stop matching here.
            propValue = propValue.replaceAll("LONGBLOB", "BLOB");
            propValue = propValue.replaceAll("BLOB", "BYTEA");
            propValue = propValue.replaceAll("LONGTEXT", "TEXT");
            // This step is not idempotent: a second pass would produce "DOUBLE PRECISION
            // PRECISION". Each value passes through it once.
            propValue = propValue.replaceAll("DOUBLE", "DOUBLE PRECISION");
            propValue = propValue.replaceAll("FLOAT", "REAL");

            // Every "MySQL" in the key is replaced. A key without it is stored under its own name,
            // so configurePropertiesDirect skips it unless replaceFlag is set.
            otherDbProps.put(key.toString().replaceAll("MySQL", prefix), propValue);
        }

        return otherDbProps;
    }

}
