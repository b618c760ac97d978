package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mapping of the properties of a data-model type to the columns of its table, read from the properties
 * <code>&lt;definition name&gt;.&lt;property&gt;=&lt;column&gt;</code> (a key of a super type of the definition
 * serves too), in the order of the implementation's fields of the same names. Bean properties (a getter and a
 * setter) without such a key are not stored. The mappings are read once per type, until {@link #reset()}.
 */
public final class GaiaRootPersistanceManager {

    /** The mapped properties of a type, in parallel arrays */
    static final class Mapping {
        final String[] properties;
        final String[] columns;
        final Method[] getters;
        final Method[] setters;

        Mapping(int n) {
            properties = new String[n];
            columns = new String[n];
            getters = new Method[n];
            setters = new Method[n];
        }
    }

    private static final Map<Class<?>, Mapping> mappings = new ConcurrentHashMap<Class<?>, Mapping>();

    private GaiaRootPersistanceManager() {
    }

    static Mapping getMapping(Class<?> dmClass) {
        Mapping m = mappings.get(dmClass);
        if (m == null) {
            Class<?> impl;
            try {
                impl = ObjectFactory.getImplementingClass(dmClass);
            } catch (GaiaException e) {
                throw new ConfigurationFailure("Cannot map the columns of " + dmClass.getName(), e);
            }
            Set<Class<?>> types = new LinkedHashSet<Class<?>>();
            addTypes(ObjectFactory.getDefinitionClass(impl), types);
            // property -> {getter, setter}, sorted by property
            TreeMap<String, Method[]> props = new TreeMap<String, Method[]>();
            for (Method g : impl.getMethods()) {
                String n = g.getName();
                int k = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
                if (k > 0 && n.length() > k && g.getParameterCount() == 0 && g.getReturnType() != void.class
                        && !g.isBridge() && g.getDeclaringClass() != Object.class) {
                    try {
                        props.put(Character.toLowerCase(n.charAt(k)) + n.substring(k + 1),
                                new Method[] { g, impl.getMethod("set" + n.substring(k), g.getReturnType()) });
                    } catch (NoSuchMethodException e) {
                        // read-only: not stored
                    }
                }
            }
            List<String> mapped = new ArrayList<String>();
            for (String p : props.keySet()) {
                if (column(types, p) != null) {
                    mapped.add(p);
                }
            }
            // in the order of the fields of the same names (super classes first), then the others
            final List<String> fields = new ArrayList<String>();
            for (Class<?> c = impl; c != null; c = c.getSuperclass()) {
                List<String> names = new ArrayList<String>();
                for (Field f : c.getDeclaredFields()) {
                    names.add(f.getName());
                }
                fields.addAll(0, names);
            }
            mapped.sort(Comparator.comparingInt(p -> fields.contains(p) ? fields.indexOf(p) : fields.size()));
            m = new Mapping(mapped.size());
            for (int i = 0; i < m.columns.length; i++) {
                m.properties[i] = mapped.get(i);
                m.columns[i] = column(types, mapped.get(i));
                m.getters[i] = props.get(mapped.get(i))[0];
                m.setters[i] = props.get(mapped.get(i))[1];
            }
            mappings.put(dmClass, m);
        }
        return m;
    }

    private static void addTypes(Class<?> type, Set<Class<?>> types) {
        if (type != null && type != Object.class && types.add(type)) {
            addTypes(type.getSuperclass(), types);
            for (Class<?> i : type.getInterfaces()) {
                addTypes(i, types);
            }
        }
    }

    private static String column(Set<Class<?>> types, String property) {
        for (Class<?> t : types) {
            String col = PropertyLoader.getProperty(t.getName() + "." + property);
            if (col != null && !col.trim().isEmpty()) {
                return col.trim();
            }
        }
        return null;
    }

    /**
     * @return the getters of the mapped properties (in the order of {@link #getColNames(Class)})
     */
    public static Method[] getDbGetMethodsMap(Class<?> dmClass) {
        return getMapping(dmClass).getters.clone();
    }

    /**
     * @return the columns of the mapped properties of the type (definition or implementation)
     */
    public static String[] getColNames(Class<?> dmClass) {
        return getMapping(dmClass).columns.clone();
    }

    /**
     * @return the column of a property, or null if it is not mapped
     */
    public static String getMappedColumnName(Class<?> dmClass, String property) {
        Mapping m = getMapping(dmClass);
        for (int i = 0; i < m.properties.length; i++) {
            if (m.properties[i].equals(property)) {
                return m.columns[i];
            }
        }
        return null;
    }

    /**
     * Sets the mapped properties of the object from the columns of the current row of the table; columns the table
     * lacks leave their properties as they are.
     */
    public static void populate(GaiaRoot object, GaiaTable gt) throws GaiaException {
        Mapping m = getMapping(object.getClass());
        GaiaTableHeader header = gt.getHeader();
        for (int i = 0; i < m.columns.length; i++) {
            if (header.getColumnIndex(m.columns[i]) >= 0) {
                Object value = gt.getObject(m.columns[i], m.setters[i].getParameterTypes()[0]);
                try {
                    m.setters[i].invoke(object, value);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw new GaiaException("Cannot set " + m.properties[i] + " of " + object.getClass().getName(), e);
                }
            }
        }
    }

    /**
     * Forgets the mappings read so far.
     */
    public static void reset() {
        mappings.clear();
    }
}
