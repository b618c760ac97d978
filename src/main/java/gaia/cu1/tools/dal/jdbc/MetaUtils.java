package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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

    /**
     * @return the current schema of a Derby connection
     */
    public static String getDerbyCurrentSchema(Connection conn) throws GaiaDataAccessException {
        try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery("VALUES CURRENT SCHEMA")) {
            rs.next();
            return rs.getString(1);
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Cannot get the current schema", e);
        }
    }

    /**
     * @return the table with its name as the database stores an unquoted name
     */
    public static TableSchemaIdentifier getDatabaseTableName(DatabaseMetaData meta, TableSchemaIdentifier table)
            throws GaiaDataAccessException {
        return table.forTable(getDatabaseTableName(table.tablePattern, meta), table.caseInsensitive);
    }

    /**
     * @return the name of the table as stored, null if there is none of its exact name
     * @throws GaiaDataAccessException if the name is matched ignoring case and there is no such table
     */
    private static String storedName(DatabaseMetaData meta, TableSchemaIdentifier table)
            throws GaiaDataAccessException {
        for (String name : listTables(meta, table.catalog, table.schema)) {
            if (table.caseInsensitive ? name.equalsIgnoreCase(table.tablePattern) : name.equals(table.tablePattern)) {
                return name;
            }
        }
        if (table.caseInsensitive) {
            throw new GaiaDataAccessException("Could not find table " + table.tablePattern + " in schema "
                    + table.schema);
        }
        return null;
    }

    private interface MetaQuery {
        ResultSet run(String tableName) throws SQLException;
    }

    /**
     * @return the distinct values of a column of the rows of a meta-data query on the table (whose name is in
     *         tableColumn), none if the table does not exist
     */
    private static ArrayList<String> list(DatabaseMetaData meta, TableSchemaIdentifier table, String column,
            String tableColumn, MetaQuery query) throws GaiaDataAccessException {
        ArrayList<String> names = new ArrayList<String>();
        String name = storedName(meta, table);
        if (name != null) {
            try (ResultSet rs = query.run(name)) {
                while (rs.next()) {
                    String v = rs.getString(column);
                    if (v != null && name.equals(rs.getString(tableColumn)) && !names.contains(v)) {
                        names.add(v);
                    }
                }
            } catch (SQLException e) {
                throw new GaiaDataAccessException("Cannot read the " + column + " of " + name, e);
            }
        }
        return names;
    }

    /**
     * @return the columns of the table
     */
    public static ArrayList<String> getColumnNames(final DatabaseMetaData meta, final TableSchemaIdentifier table)
            throws GaiaDataAccessException {
        return list(meta, table, "COLUMN_NAME", "TABLE_NAME",
                n -> meta.getColumns(table.catalog, table.schema, n, "%"));
    }

    /**
     * @return the names of the primary keys of the table
     */
    public static ArrayList<String> listPrimaryKeys(final DatabaseMetaData meta, final TableSchemaIdentifier table)
            throws GaiaDataAccessException {
        return list(meta, table, "PK_NAME", "TABLE_NAME",
                n -> meta.getPrimaryKeys(table.catalog, table.schema, n));
    }

    /**
     * @return the names of the indexes of the table
     */
    public static ArrayList<String> listIndexes(final DatabaseMetaData meta, final TableSchemaIdentifier table)
            throws GaiaDataAccessException {
        return list(meta, table, "INDEX_NAME", "TABLE_NAME",
                n -> meta.getIndexInfo(table.catalog, table.schema, n, false, false));
    }

    /**
     * @return the names of the foreign keys of the table
     */
    public static ArrayList<String> listForeignKeys(final DatabaseMetaData meta, final TableSchemaIdentifier table)
            throws GaiaDataAccessException {
        return list(meta, table, "FK_NAME", "FKTABLE_NAME",
                n -> meta.getImportedKeys(table.catalog, table.schema, n));
    }
}
