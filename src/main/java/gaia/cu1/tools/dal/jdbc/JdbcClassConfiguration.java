package gaia.cu1.tools.dal.jdbc;

/**
 * How the rows of a data-model type are read and written: the descriptors of its table, the format of its binary
 * columns, the columns the database generates and the number of rows fetched at a time
 * (<code>&lt;type name&gt;.rowFetchSize</code>; negative: the driver's default).
 */
public class JdbcClassConfiguration {

    final Class<?> dmClass;

    final TableDescriptors tableDescriptors;

    final int compLevel;

    final boolean serializeClsDesc;

    final ColumnSet generatedColumns;

    final int rowFetchSize;

    JdbcClassConfiguration(Class<?> dmClass, TableDescriptors tableDescriptors, int compLevel,
            boolean serializeClsDesc, ColumnSet generatedColumns, int rowFetchSize) {
        this.dmClass = dmClass;
        this.tableDescriptors = tableDescriptors;
        this.compLevel = compLevel;
        this.serializeClsDesc = serializeClsDesc;
        this.generatedColumns = generatedColumns;
        this.rowFetchSize = rowFetchSize;
    }

    /**
     * @return a copy with another number of rows fetched at a time
     */
    public JdbcClassConfiguration withRowFetchSize(int size) {
        return new JdbcClassConfiguration(dmClass, tableDescriptors, compLevel, serializeClsDesc, generatedColumns,
                size);
    }

    JdbcClassConfiguration withGeneratedColumns(ColumnSet columns) {
        return new JdbcClassConfiguration(dmClass, tableDescriptors, compLevel, serializeClsDesc, columns,
                rowFetchSize);
    }
}
