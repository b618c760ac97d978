/*
 * Wraps another table and, in next, skips every row whose numeric columns fail a conjunction of
 * comparisons. The constructor parses the filter once into three parallel arrays holding each
 * term's column, operator and number. Reads, header queries and writes all go to the wrapped
 * table, so values come from whichever row next last stopped on.
 */
package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rows of a table that pass a filter: "true", or comparisons of numeric columns with numbers joined by "and",
 * e.g. <code>alpha &gt;= 0.5 and gMag &lt; 20</code>.
 */
public class FilteredGaiaTable implements GaiaTable {

    /**
     * The two-character operators come before "<", ">" and "=" so that "a <= 3" is not matched as
     * "<" with the value "=3", which would then fail to parse.
     */
    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*(<=|>=|!=|=|<|>)\\s*(\\S+)\\s*");

    private final GaiaTable table;

    private final String[] columns;

    private final String[] operators;

    private final double[] values;

    private int rows;

    public FilteredGaiaTable(GaiaTable table, String filterExpr) throws GaiaDataAccessException,
            GaiaConfigurationException {
        this.table = table;
        // "true" in any case gives no terms, so accept passes every row. Otherwise the filter is
        // split on "and" in any case, with whitespace on both sides.
        String[] terms = filterExpr.trim().equalsIgnoreCase("true") ? new String[0]
                : filterExpr.split("(?i)\\s+and\\s+");
        columns = new String[terms.length];
        operators = new String[terms.length];
        values = new double[terms.length];
        for (int i = 0; i < terms.length; i++) {
            Matcher m = TERM.matcher(terms[i]);
            try {
                if (!m.matches()) {
                    // A term that does not match is thrown as a NumberFormatException, so the
                    // single catch turns both bad syntax and a bad number into a
                    // GaiaConfigurationException.
                    throw new NumberFormatException(terms[i]);
                }
                values[i] = Double.parseDouble(m.group(3));
            } catch (NumberFormatException e) {
                throw new GaiaConfigurationException("Cannot parse the filter '" + filterExpr + "'", e);
            }
            columns[i] = m.group(1);
            operators[i] = m.group(2);
        }
    }

    /**
     * Moves to the next row of the table that passes the filter.
     */
    @Override
    public boolean next() throws GaiaDataAccessException {
        // Stops with the wrapped table positioned on the accepted row, which the delegating
        // getters then read.
        while (table.next()) {
            if (accept()) {
                rows++;
                return true;
            }
        }
        return false;
    }

    private boolean accept() throws GaiaDataAccessException {
        for (int i = 0; i < columns.length; i++) {
            // Double.compare orders NaN above every number and equal to itself. Example: for
            // "alpha >= 0.5 and gMag < 20", a row with alpha 0.7 passes the first term, but gMag
            // 21 gives c = 1, so "<" fails and the row is rejected.
            int c = Double.compare(table.getDouble(columns[i]), values[i]);
            boolean ok;
            switch (operators[i]) {
            case "<": ok = c < 0; break;
            case "<=": ok = c <= 0; break;
            case ">": ok = c > 0; break;
            case ">=": ok = c >= 0; break;
            case "=": ok = c == 0; break;
            // Only "!=" reaches the default, since the pattern admits just six operators.
            default: ok = c != 0;
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the number of rows that passed the filter so far
     */
    @Override
    public int getNumRows() {
        // Counts only the rows accepted by next so far, not the size of the wrapped table.
        return rows;
    }

    @Override
    public void close() throws GaiaDataAccessException {
        table.close();
    }

    @Override
    public int getNumCols() throws GaiaDataAccessException {
        return table.getNumCols();
    }

    @Override
    public GaiaTableHeader getHeader() throws GaiaDataAccessException {
        return table.getHeader();
    }

    @Override
    public DataType getColumnType(int column) throws GaiaDataAccessException {
        return table.getColumnType(column);
    }

    @Override
    public String getString(String column) throws GaiaDataAccessException {
        return table.getString(column);
    }

    @Override
    public long getLong(String column) throws GaiaDataAccessException {
        return table.getLong(column);
    }

    @Override
    public long getLong(int column) throws GaiaDataAccessException {
        return table.getLong(column);
    }

    @Override
    public double getDouble(String column) throws GaiaDataAccessException {
        return table.getDouble(column);
    }

    @Override
    public Object getObject(String column, Class<?> type) throws GaiaDataAccessException {
        return table.getObject(column, type);
    }

    @Override
    public void addRow(GaiaRoot row) throws GaiaDataAccessException {
        // Rows are written to the wrapped table without being filtered.
        table.addRow(row);
    }
}
