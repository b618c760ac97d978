package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.table.GaiaTableHeader;

/**
 * A table built in memory, row by row; it can be written to a text file as an {@link AsciiGaiaTable}.
 */
public class MemoryGaiaTable extends AsciiGaiaTable {

    public MemoryGaiaTable(GaiaTableHeader header) {
        super(header);
    }

    /**
     * Adds a row with a value for each column, in the order of the columns.
     */
    public void addRow(Object... values) {
        rows.add(values.clone());
    }
}
