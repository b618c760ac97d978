package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.DalUtils;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Utility class to manage information about an SQL select statement in a JDBC data store.
 * In particular we have to treat the case that we have sql joins (select * from TDSE join
 * TEPO ...) so we need to be able to find out which column in a result set belongs to
 * which table. Hence we have to be able to map column(s) in a result set to table
 * columns. For this we have to parse the sql select statement, extract the list of
 * columns involved in the result set and then map each column to a table.
 * 
 * In other words the objects we are dealing with are select statements, e.g.
 * "select * from TDSE" or tables "TDSE" for the latter we do not have to parse any sql
 * select statement!
 * 
 * If the property {JdbcGaiaTable}.useResultSetMetaData=true is set, the meta-data of the
 * result set (provided by the JDBC driver) is tried first to map a column to its table.
 */
public class TableDescriptors {

    private static final Logger logger = LoggerFactory
            .getLogger(TableDescriptors.class);

    /** Mapping from column label (on the result set) to [table, column]. */
    private HashMap<String, String[]> tableColumnMap = new HashMap<>();
    /** don't parse string, just return this table. */
    private String tableName = null;
    /** sql string of select statement. */
    private String sqlText = null;
    /** tables involved in the parsed select statement. */
    private ArrayList<SelectParser.TableInfo> tables = null;
    /** fields involved in the parsed select statement. */
    private ArrayList<SelectParser.SelectColumnInfo> fields = null;

    /** if "true", use the meta-data of the result set to optimise the table/column map. */
    private final boolean useResultSetMetaData = PropertyLoader
            .getPropertyAsBoolean(JdbcGaiaTable.class.getName()
                    + ".useResultSetMetaData");
    /**
     * meta-data for the result set. If the driver is compliant it should provide a table
     * and column name for all fields.
     */
    private ResultSetMetaData rsMetaData;
    /** class descriptor manager that retrieves descriptors by (table, column). */
    private ClassDescriptorManager classDescMgr;

    /**
     * constructor - protected as static methods are used to construct from table
     * name/sql statement
     * 
     * @param in_sqlText
     *            the SQL text
     * @param in_classDescMgr
     *            class descriptor manager
     * 
     * @throws NullPointerException
     *             when <code>in_sqlText</code> is <code>null</code>
     */
    protected TableDescriptors(String in_sqlText, ClassDescriptorManager in_classDescMgr) {
        // Null is rejected because the text itself decides the mode below.
        if (in_sqlText == null) {
            throw new NullPointerException(
                    "sqlText parameter should be either the base table name, or the SQL select statement");
        }
        // no space outside quoted sections means a plain table name
        if (-1 == DalUtils.stripQuotedSections(in_sqlText).indexOf(' ')) {
            // Only the space character counts, so text separated just by tabs or newlines is taken
            // as a table name. Exactly one of tableName and sqlText is set: "TDSE" sets tableName,
            // "select * from TDSE" sets sqlText.
            tableName = in_sqlText;
        } else {
            sqlText = in_sqlText;
        }
        classDescMgr = in_classDescMgr;
    }

    /**
     * static constructor to wrap a table name in a non SQL-statement object
     * 
     * @param in_tableName
     * @param in_classDescMgr
     * @return
     */
    public static TableDescriptors forTable(String in_tableName,
            ClassDescriptorManager in_classDescMgr) {
        // Both factories call the same constructor. The text, not the factory chosen, decides the
        // mode, so forTable with a select statement still parses SQL.
        return new TableDescriptors(in_tableName, in_classDescMgr);
    }

    /**
     * static constructor to wrap a SQL select statement
     * 
     * @param sqlText
     * @param in_classDescMgr
     * @return
     */
    public static TableDescriptors forSqlStatement(String sqlText,
            ClassDescriptorManager in_classDescMgr) {
        return new TableDescriptors(sqlText, in_classDescMgr);
    }

    /**
     * manually set the meta-data information on the statement
     * 
     * @param in_rsMetaData
     */
    public void setResultSetMetaData(ResultSetMetaData in_rsMetaData) {
        // Read only when the useResultSetMetaData property is true. It must be set before the
        // first label lookup, because resolved labels are cached and never recomputed.
        rsMetaData = in_rsMetaData;
    }

    /**
     * get descriptor for the column name (from a select) it works by looking up the table
     * and then using the table name (used in select) and the actual column name to find
     * the one true descriptor. (There may be two columns with the same name but in
     * different tables and hence different descriptors.)
     * 
     * @param columnLabelName
     *            - label (as) of interest, also includes table prefix (alias)
     * @return the descriptor for the column
     * @throws GaiaException
     */
    public SerializeInformation getDescriptorKeyForColumnLabel(String columnLabelName)
            throws GaiaException {
        String[] tableColumn = getTableAndColumnForColumnLabel(columnLabelName);
        // Element 0 is the table and element 1 the column.
        return classDescMgr.getDescriptor(tableColumn[0], tableColumn[1]);
    }

    /**
     * get column for this field,
     * 
     * first look up the column label for the name in the result-set
     * 
     * Try to construct a mapping <column label> -> [table, column] by using the meta-data
     * if such meta-data exists, otherwise by parsing the SQL select statement
     * 
     * @param columnLabelName
     * @return
     * @throws GaiaDataAccessException
     */
    private String[] getTableAndColumnForColumnLabel(String columnLabelName)
            throws GaiaDataAccessException {
        // read from map
        synchronized (tableColumnMap) {
            // The cache key is the label exactly as passed, so "ra" and "RA" are resolved and
            // stored separately, although matching below ignores case. Building under the lock
            // also guards the lazily parsed tables and fields.
            String[] result = tableColumnMap.get(columnLabelName); // need synchronized
            // block because
            // result may be null
            if (result == null) {
                result = buildTableAndColumnForColumnLabel(columnLabelName);
                tableColumnMap.put(columnLabelName, result);
            }
            return result;
        }
    }

    private String[] buildTableAndColumnForColumnLabel(String columnLabelName)
            throws GaiaDataAccessException {
        // In table mode the label is the column name of that table, with no meta-data or parsing.
        if (tableName != null) {
            return new String[]{tableName, columnLabelName};
        }

        String columnName = null;
        String baseTable = null;

        // get it from resultSetMetaData or parse the SQL statement in a desperate attempt
        if (useResultSetMetaData && rsMetaData != null) {
            try {
                // find out column index for the column in the result-set
                int j = 0;
                // Column indices are 1-based, so j == 0 means no match. When several columns share
                // the label, the last one wins.
                for (int i = 1; i <= rsMetaData.getColumnCount(); i++) {
                    if (rsMetaData.getColumnLabel(i).equalsIgnoreCase(columnLabelName)) {
                        j = i;
                    }
                }

                // get the table and column name for the found column
                if (j != 0) {

                    // JDBC returns an empty string when the table is not known, which is handled
                    // below.
                    baseTable = rsMetaData.getTableName(j);
                    columnName = rsMetaData.getColumnName(j);

                    logger.debug("Table for column '" + columnLabelName + "' is '"
                            + baseTable + "'");

                    // in case of postgres the table name may not be returned in the
                    // result set meta data. in such cases the table name must be queried
                    // from the database
                    if ("".equals(baseTable)) {
                        String metaClass = rsMetaData.getClass().getName();
                        // The class name must match exactly. Other Postgres meta-data classes get
                        // no extra lookup.
                        if (metaClass
                                .equals("org.postgresql.jdbc4.Jdbc4ResultSetMetaData")) {
                            baseTable = JdbcUtils.getPostgreSqlTableName(rsMetaData, j);
                            logger.debug("(Postgres) Table for column '" + columnLabelName
                                    + "' is '" + baseTable + "'");
                        }
                    }

                    // bad for the search
                    if (StringUtils.isBlank(baseTable)) {
                        // Clearing both sends this label to the parser path.
                        baseTable = null;
                        columnName = null;
                    }
                }
            } catch (SQLException e) {
                throw new GaiaDataAccessException(
                        "There was an exception while seeing if the meta-data could be used to identify column names",
                        e);
            }
        }

        // don't have any baseTable and column!
        if (StringUtils.isBlank(baseTable) || StringUtils.isBlank(columnName)) {

            // need to get the list of tables and fields involved in this result set
            if (tables == null) {
                // The statement is parsed at most once per instance, and only when some label is
                // not resolved from meta-data.
                SelectParser selectParser = new SelectParser(sqlText);
                tables = selectParser.getTableList();
                fields = selectParser.getFieldList();
            }

            // first see if there is any column marked with the alias
            for (SelectParser.SelectColumnInfo sci : fields) {
                // The match ignores case, and the first select-list entry with this label wins.
                if (columnLabelName.equalsIgnoreCase(sci.label)) {
                    baseTable = sci.table;
                    columnName = sci.name;
                    break;
                }
            }

            // if we got the column name and alias need to get rid of the alias in favour
            // of the true table name
            if (baseTable != null) {
                // try and translate an alias if there is one!
                for (SelectParser.TableInfo tInfo : tables) {
                    // Replaces an alias with the real table. A qualifier that matches no alias is
                    // kept as written.
                    if (baseTable.equalsIgnoreCase(tInfo.alias)) {
                        baseTable = tInfo.table;
                        break;
                    }
                }
            }

            // select * from table means that there is no table prepended to the
            // column name, default to the first table
            if (columnName != null && baseTable == null) {
                // Assumes the parser found at least one table.
                baseTable = tables.get(0).table;
            }

            if (columnName == null) {
                // Tables are tried in the order the parser lists them. The first one whose class
                // descriptors know the label wins.
                for (SelectParser.TableInfo table : tables) {
                    try {
                        SerializeInformation sInfo = classDescMgr.getDescriptor(
                                table.table, columnLabelName);
                        if (sInfo != null) {
                            baseTable = table.table;
                            columnName = columnLabelName;
                            break;
                        }
                    } catch (GaiaException e) {
                        throw new GaiaDataAccessException(
                                "Exception when testing for pair '" + table.table + ","
                                        + columnLabelName + "' in class descriptors", e);
                    }
                }
            }

            if (columnName == null) {
                // !! no column means default to first table but use column name anyway
                // (may not work, but you're in trouble anyway if this is the case)
                baseTable = tables.get(0).table;
                columnName = columnLabelName;
            }

            // if we got here then we could only take a long shot at the columns
            if (StringUtils.isBlank(columnName)) {
                columnName = columnLabelName;
            }
        }

        // On the parser path columnName is the parsed column name when the select list gave one,
        // otherwise the label.
        return new String[]{baseTable, columnName};
    }

    public String getTableName() {
        return tableName;
    }

    public String getSqlText() {
        return sqlText;
    }

    /**
     * store this table/column combination into the descriptor store.
     * 
     * @param capturedInformation
     *            object that acts as a callback
     * @param columnName
     *            column name
     * @throws GaiaDataAccessException
     */
    public void storeDescriptor(SerializeInformation capturedInformation,
            String columnName) throws GaiaDataAccessException {
        // Always stores under tableName, which is null for instances built from a SQL statement.
        String useTableName = tableName;
        classDescMgr
                .storeSerializedInformation(capturedInformation, useTableName, columnName);
    }
}
