package gaia.cu1.tools.dal.jdbc;

/**
 * A table in a schema of a database, as looked for in its meta data.
 */
public class TableSchemaIdentifier {

    public final String catalog;

    public final String schema;

    /** The table name (a name, not a pattern: '_' and '%' match themselves) */
    public final String tablePattern;

    /** Whether the name is matched ignoring case */
    public final boolean caseInsensitive;

    public TableSchemaIdentifier(String catalog, String schema, String tablePattern, boolean caseInsensitive) {
        this.catalog = catalog;
        this.schema = schema;
        this.tablePattern = tablePattern;
        this.caseInsensitive = caseInsensitive;
    }

    /**
     * @return the table of that name in the same schema
     */
    public TableSchemaIdentifier forTable(String table, boolean ignoreCase) {
        return new TableSchemaIdentifier(catalog, schema, table, ignoreCase);
    }
}
