package gaia.cu1.tools.dal.table;

import java.util.ArrayList;
import java.util.List;

/**
 * The names and types of the columns of a {@link GaiaTable}.
 */
public class GaiaTableHeader {

    private final List<String> names = new ArrayList<String>();

    private final List<GaiaTable.DataType> types = new ArrayList<GaiaTable.DataType>();

    /**
     * Adds a column at the end.
     * 
     * @param size the number of values in each cell (1 for a scalar); the header does not keep it
     */
    public void addColumn(String name, GaiaTable.DataType type, int size) {
        names.add(name);
        types.add(type);
    }

    /**
     * @return the index (from 0) of the column, found ignoring case, or -1 if there is none
     */
    public int getColumnIndex(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public String getColumnName(int index) {
        return names.get(index);
    }

    public GaiaTable.DataType getColumnType(int index) {
        return types.get(index);
    }

    public int getNumCols() {
        return names.size();
    }
}
