/*
 * Reads a table from a tab-separated text file into memory, or writes one out to such a file.
 * Every row is kept as an Object array whose values are in column order. A row cursor starts
 * before the first row: next() moves it forward, and the typed getters read the current row by
 * column name. addRow fills a new row from the object's bean properties whose names match the
 * column names.
 */
package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * A table held in memory, read from or written to a text file: a first line with the columns as
 * <code>name:TYPE</code> (a {@link GaiaTable.DataType}), then one line per row, the values separated by tabs.
 */
public class AsciiGaiaTable implements GaiaTable {

    /**
     * Used both to split the lines when reading and to join the values when writing, so the two
     * stay compatible.
     */
    private static final String SEPARATOR = "\t";

    protected GaiaTableHeader header;

    /**
     * Each array holds a row's values in column order; a row read from a file has as many entries
     * as its line has fields.
     */
    protected final List<Object[]> rows = new ArrayList<Object[]>();

    /**
     * -1 means before the first row, so the first call to next() moves to row 0.
     */
    private int current = -1;

    protected AsciiGaiaTable(GaiaTableHeader header) {
        this.header = header;
    }

    /**
     * Reads a table from a text file.
     */
    public AsciiGaiaTable(String fileName) throws GaiaDataAccessException {
        try (BufferedReader in = Files.newBufferedReader(Paths.get(fileName))) {
            String line = in.readLine();
            // A file with no first line has no columns, so it is rejected here rather than giving
            // a table with no header.
            if (line == null) {
                throw new GaiaDataAccessException("The table file " + fileName + " is empty");
            }
            header = new GaiaTableHeader();
            for (String column : line.split(SEPARATOR)) {
                String[] nameType = column.split(":");
                // A column written without ":TYPE" has no second part; that failure, or an unknown
                // type name, is a RuntimeException and ends up as the GaiaDataAccessException
                // below.
                header.addColumn(nameType[0], DataType.valueOf(nameType[1]), 1);
            }
            while ((line = in.readLine()) != null) {
                // The limit -1 keeps trailing empty fields, so a row whose last value is empty
                // (null when written) still has every column; for example "1\t" gives ["1", ""].
                String[] fields = line.split(SEPARATOR, -1);
                Object[] row = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    row[i] = parse(fields[i], header.getColumnType(i));
                }
                rows.add(row);
            }
        } catch (IOException | RuntimeException e) {
            // A number that does not parse is wrapped here too, so callers see a single exception
            // type for a bad file.
            throw new GaiaDataAccessException("Cannot read the table file " + fileName, e);
        }
    }

    /**
     * An empty field becomes null for boolean and numeric columns, which reverses the way
     * writeToFile writes null; any other column type keeps the text, so an empty string stays "".
     */
    private static Object parse(String value, DataType type) {
        switch (type) {
        case BOOLEAN:
            return value.isEmpty() ? null : Boolean.valueOf(value);
        case SHORT:
            return value.isEmpty() ? null : Short.valueOf(value);
        case INT:
            return value.isEmpty() ? null : Integer.valueOf(value);
        case LONG:
            return value.isEmpty() ? null : Long.valueOf(value);
        case FLOAT:
            return value.isEmpty() ? null : Float.valueOf(value);
        case DOUBLE:
            return value.isEmpty() ? null : Double.valueOf(value);
        default:
            return value;
        }
    }

    /**
     * Writes a table to a text file.
     * 
     * @param append whether to add the rows to the end of the file (the column line is written only to a new file)
     */
    public static void writeToFile(AsciiGaiaTable table, String fileName, boolean append)
            throws GaiaDataAccessException {
        // The column line is written unless rows are appended to a file that exists; for example,
        // append=true with a missing file still writes the column line first.
        boolean newFile = !append || !new File(fileName).exists();
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName, append))) {
            if (newFile) {
                List<String> columns = new ArrayList<String>();
                for (int i = 0; i < table.header.getNumCols(); i++) {
                    columns.add(table.header.getColumnName(i) + ":" + table.header.getColumnType(i));
                }
                out.println(String.join(SEPARATOR, columns));
            }
            for (Object[] row : table.rows) {
                List<String> values = new ArrayList<String>();
                for (Object value : row) {
                    // Null is written as an empty field; the parse method turns this back into
                    // null for boolean and numeric columns.
                    values.add(value == null ? "" : String.valueOf(value));
                }
                out.println(String.join(SEPARATOR, values));
            }
        } catch (IOException e) {
            throw new GaiaDataAccessException("Cannot write the table file " + fileName, e);
        }
    }

    private Object value(String column) throws GaiaDataAccessException {
        int index = header.getColumnIndex(column);
        if (index < 0) {
            throw new GaiaDataAccessException("No column " + column);
        }
        // Guards both before the first next() (current -1) and after the end or close() (current
        // == size).
        if (current < 0 || current >= rows.size()) {
            throw new GaiaDataAccessException("No current row");
        }
        return rows.get(current)[index];
    }

    @Override
    public boolean next() {
        // The cursor stops at size, so further calls after the end keep returning false instead of
        // moving on.
        if (current < rows.size()) {
            current++;
        }
        return current < rows.size();
    }

    @Override
    public void close() {
        // Moving the cursor past the last row makes next() return false and makes the getters
        // throw "No current row".
        current = rows.size();
    }

    @Override
    public int getNumRows() {
        return rows.size();
    }

    @Override
    public int getNumCols() {
        return header.getNumCols();
    }

    @Override
    public GaiaTableHeader getHeader() {
        return header;
    }

    @Override
    public DataType getColumnType(int column) {
        return header.getColumnType(column);
    }

    @Override
    public String getString(String column) throws GaiaDataAccessException {
        // A null value gives the text "null".
        return String.valueOf(value(column));
    }

    @Override
    public long getLong(String column) throws GaiaDataAccessException {
        return ((Number) value(column)).longValue();
    }

    @Override
    public long getLong(int column) throws GaiaDataAccessException {
        return getLong(header.getColumnName(column));
    }

    @Override
    public double getDouble(String column) throws GaiaDataAccessException {
        return ((Number) value(column)).doubleValue();
    }

    @Override
    public Object getObject(String column, Class<?> type) throws GaiaDataAccessException {
        // Converts with the converters registered in commons-beanutils, for example a Long value
        // to the target type.
        return ConvertUtils.convert(value(column), type);
    }

    /**
     * Adds a row with the values of the object's properties named as the columns.
     */
    @Override
    public void addRow(GaiaRoot row) throws GaiaDataAccessException {
        Object[] values = new Object[header.getNumCols()];
        try {
            for (int i = 0; i < values.length; i++) {
                // Reads the bean property named as the column, so the object needs a getter for
                // every column.
                values[i] = PropertyUtils.getSimpleProperty(row, header.getColumnName(i));
            }
        } catch (ReflectiveOperationException e) {
            throw new GaiaDataAccessException("Cannot read the columns of " + row, e);
        }
        rows.add(values);
    }
}
