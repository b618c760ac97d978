package gaia.cu1.tools.dal;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mapping between the data-model types and the tables that hold them, read from the properties
 * <code>gaia.cu1.tools.table.&lt;definition class name&gt;=&lt;table&gt;</code>. A type without a mapping is looked
 * up again for a while (the configuration may still be loading) before the lookup fails.
 */
public class DataModel {

    private static final Logger logger = LoggerFactory.getLogger(DataModel.class);

    /** Prefix of the properties that map a definition class to its table */
    public static final String CLASSFILTER = "gaia.cu1.tools.table.";

    /** Number of times a missing mapping is looked for again */
    static final int RETRIES = 20;

    /** Wait between two lookups of a missing mapping [ms] */
    static final long RETRY_WAIT = 500;

    private final Map<Class<?>, String> tableByClass = new ConcurrentHashMap<Class<?>, String>();

    private final Map<String, Class<?>> classByTable = new ConcurrentHashMap<String, Class<?>>();

    /**
     * Loads the data-model definitions and reads all the table mappings.
     */
    public void initClassMap() throws GaiaDataAccessException {
        try {
            GaiaFactory.getClassMap();
        } catch (GaiaException e) {
            throw new GaiaDataAccessException("Cannot load the data-model definitions", e);
        }
        Properties props = PropertyLoader.getProperties();
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(CLASSFILTER)) {
                try {
                    Class<?> c = Class.forName(key.substring(CLASSFILTER.length()));
                    tableByClass.put(c, props.getProperty(key));
                    classByTable.put(props.getProperty(key).toLowerCase(), c);
                } catch (ClassNotFoundException e) {
                    logger.debug("Table mapping for an unknown class: " + key);
                }
            }
        }
    }

    /**
     * @param dmClass a data-model definition or implementation
     * @return the table of its definition
     * @throws GaiaDataAccessException if no table is mapped to it
     */
    public String getMappedTable(Class<?> dmClass) throws GaiaDataAccessException {
        String table = tableByClass.get(dmClass);
        if (table != null) {
            return table;
        }
        Class<?> definition;
        try {
            definition = GaiaFactory.getClassMap().getDefinition(dmClass);
        } catch (Exception e) {
            throw new GaiaDataAccessException("Cannot find the definition of " + dmClass.getName(), e);
        }
        if (definition == null) {
            definition = dmClass;
        }
        for (int i = 0; table == null && i <= RETRIES; i++) {
            if (i > 0) {
                try {
                    Thread.sleep(RETRY_WAIT);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            table = PropertyLoader.getProperty(CLASSFILTER + definition.getName());
        }
        if (table == null) {
            throw new GaiaDataAccessException("No table is mapped to " + definition.getName() + " (property "
                    + CLASSFILTER + definition.getName() + ")");
        }
        tableByClass.put(dmClass, table);
        return table;
    }

    /**
     * @return the definition class mapped to the table
     * @throws GaiaDataAccessException if no class is mapped to it
     */
    public Class<?> getClassFromTableName(String table) throws GaiaDataAccessException {
        Class<?> c = classByTable.get(table.toLowerCase());
        if (c == null) {
            initClassMap();
            c = classByTable.get(table.toLowerCase());
        }
        if (c == null) {
            throw new GaiaDataAccessException("No class is mapped to the table " + table);
        }
        return c;
    }

    /**
     * Forgets the mappings read so far.
     */
    public void resetClassTableMaps() {
        tableByClass.clear();
        classByTable.clear();
    }
}
