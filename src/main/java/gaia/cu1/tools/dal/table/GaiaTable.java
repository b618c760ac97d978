package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

/**
 * A table of rows read one after the other (a cursor), or written row by row. Columns are found by name, ignoring
 * case, or by index (from 0).
 */
public interface GaiaTable {

    /** The types of the values of a column */
    enum DataType {
        BOOLEAN, SHORT, INT, LONG, FLOAT, DOUBLE, STRING, OBJECT
    }

    /**
     * Moves to the next row.
     * 
     * @return false when there is no more row
     */
    boolean next() throws GaiaDataAccessException;

    /**
     * Releases the resources of the table.
     */
    void close() throws GaiaDataAccessException;

    int getNumRows() throws GaiaDataAccessException;

    int getNumCols() throws GaiaDataAccessException;

    /**
     * @return the names and types of the columns
     */
    GaiaTableHeader getHeader() throws GaiaDataAccessException;

    DataType getColumnType(int column) throws GaiaDataAccessException;

    String getString(String column) throws GaiaDataAccessException;

    long getLong(String column) throws GaiaDataAccessException;

    long getLong(int column) throws GaiaDataAccessException;

    double getDouble(String column) throws GaiaDataAccessException;

    /**
     * @param type the type of the value wanted (a primitive type stands for its wrapper)
     * @return the value of the column in the current row, as an object of the type
     */
    Object getObject(String column, Class<?> type) throws GaiaDataAccessException;

    /**
     * Writes an object as a row.
     */
    void addRow(GaiaRoot row) throws GaiaDataAccessException;
}
