package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Reads and writes the properties of data-model objects that a list of columns holds. A column is found among the
 * mapped columns of the type (see {@link GaiaRootPersistanceManager}), else as a property of that name; case is
 * ignored.
 */
public class FieldMethodAccess {

    private final String[] columns;

    private final Method[] getters;

    private final Method[] setters;

    public FieldMethodAccess(Class<?> defClass, String[] columnNames) throws GaiaDataAccessException {
        columns = columnNames.clone();
        getters = new Method[columns.length];
        setters = new Method[columns.length];
        GaiaRootPersistanceManager.Mapping m = GaiaRootPersistanceManager.getMapping(defClass);
        for (int c = 0; c < columns.length; c++) {
            for (int i = 0; i < m.columns.length && getters[c] == null; i++) {
                if (m.columns[i].equalsIgnoreCase(columns[c]) || m.properties[i].equalsIgnoreCase(columns[c])) {
                    getters[c] = m.getters[i];
                    setters[c] = m.setters[i];
                }
            }
            if (getters[c] == null) {
                throw new GaiaDataAccessException("No property of " + defClass.getName() + " is stored in the column "
                        + columns[c] + " (columns " + Arrays.toString(columns) + ")");
            }
        }
    }

    /**
     * @return whether the column is one of the list (ignoring case)
     */
    public boolean containsColumn(String column) {
        for (String c : columns) {
            if (c.equalsIgnoreCase(column)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the values of the columns in the object
     */
    public Object[] getValues(Object object) throws GaiaDataAccessException {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = invoke(getters[i], object);
        }
        return values;
    }

    /**
     * Reads the next row of the table, whose columns are those of the list, in its order.
     */
    public Object[] getValuesByIndex(JdbcGaiaTable table) throws GaiaDataAccessException {
        if (!table.next()) {
            throw new GaiaDataAccessException("No row to read the columns " + Arrays.toString(columns) + " from");
        }
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = table.getObject(i, setters[i].getParameterTypes()[0]);
        }
        return values;
    }

    /**
     * Sets the values of the columns into the object.
     */
    public void setValues(GaiaRoot object, Object[] values) throws GaiaDataAccessException {
        for (int i = 0; i < columns.length; i++) {
            invoke(setters[i], object, values[i]);
        }
    }

    private static Object invoke(Method m, Object object, Object... args) throws GaiaDataAccessException {
        try {
            return m.invoke(object, args);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new GaiaDataAccessException("Cannot call " + m + " on " + object, e);
        }
    }
}
