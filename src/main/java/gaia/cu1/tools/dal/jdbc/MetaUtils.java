package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads the schemas, tables and columns of a database from its meta data.
 */
public final class MetaUtils {

    private MetaUtils() {
    }

    /**
     * @return the schema the connection uses for unqualified names
     */
    public static String getCurrentSchema(Connection conn, DatabaseMetaData meta) throws GaiaDataAccessException {
        try {
            String schema = conn.getSchema();
            return schema != null ? schema : meta.getUserName();
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Cannot get the current schema", e);
        }
    }

    /**
     * @return the tables of all schemas
     */
    public static ArrayList<String> getTableNames(DatabaseMetaData meta) throws GaiaDataAccessException {
        return listTables(meta, null, null);
    }

    /**
     * @param catalogCriteria a catalog, or null for all
     * @param schemaCriteria a schema pattern, or null for all
     * @return the names of the tables
     */
    public static ArrayList<String> listTables(DatabaseMetaData meta, String catalogCriteria, String schemaCriteria)
            throws GaiaDataAccessException {
        ArrayList<String> names = new ArrayList<String>();
        try (ResultSet rs = meta.getTables(catalogCriteria, schemaCriteria, "%", new String[] { "TABLE" })) {
            while (rs.next()) {
                names.add(rs.getString("TABLE_NAME"));
            }
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Cannot list the tables", e);
        }
        return names;
    }

    /**
     * @return the name of a table as the database stores an unquoted name
     */
    public static String getDatabaseTableName(String tableName, DatabaseMetaData meta)
            throws GaiaDataAccessException {
        try {
            return meta.storesUpperCaseIdentifiers() ? tableName.toUpperCase()
                    : meta.storesLowerCaseIdentifiers() ? tableName.toLowerCase() : tableName;
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Cannot get the case of the names", e);
        }
    }

    /**
     * @param tableName the name as the database stores it
     * @return the columns of the table whose values the database generates
     */
    public static ArrayList<String> getAutoIncrementColumnNames(String tableName, DatabaseMetaData meta)
            throws GaiaDataAccessException {
        ArrayList<String> names = new ArrayList<String>();
        try (ResultSet rs = meta.getColumns(null, null, tableName, "%")) {
            while (rs.next()) {
                if (tableName.equals(rs.getString("TABLE_NAME")) && "YES".equals(rs.getString("IS_AUTOINCREMENT"))) {
                    names.add(rs.getString("COLUMN_NAME"));
                }
            }
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Cannot list the columns of " + tableName, e);
        }
        return names;
    }

    /**
     * @return whether the table exists (its name matched whole)
     */
    public static boolean doesTableExist(DatabaseMetaData meta, TableSchemaIdentifier table)
            throws GaiaDataAccessException {
        for (String name : listTables(meta, table.catalog, table.schema)) {
            if (table.caseInsensitive ? name.equalsIgnoreCase(table.tablePattern) : name.equals(table.tablePattern)) {
                return true;
            }
        }
        return false;
    }
}
