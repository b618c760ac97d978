package gaia.cu1.tools.dal.jdbc.properties;

import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A way to configure a set of properties based on what kind of database
 * property statements are contained in the system properties.  This uses
 * properties with a prefix of the fully-qualified name of this class followed by
 * the database type name and then followed by various tags:
 * - setterClass: The fully-qualified class name for the setter that will be used.
 * - prefix: The prefix to be placed in front of statements in other database types.
 * 
 * This configuration can also be used to control the tables created from the
 * various CREATE TABLE statements found in the property file.  This needs to
 * be updated for any new types of databases and related changes - especially
 * if the naming has to change from the properties in the prop file.
 *
 */
public abstract class PropertyConfiguration {

    /** This class's logger. */
    private static final Logger logger = LoggerFactory.getLogger(PropertyConfiguration.class);

    /**
     * Tag following the DB type for finding the SQL statement prefix.
     */
    public static final String propPrefix = "prefix";

    /**
     * Tag following the DB type for finding the class that will be used (e.g., CachePropertyMaker).
     */
    public static final String propSetterClass = "setterClass";

    /**
     * The list of configured database types.  The purpose of this list is to avoid repetition
     * of configuration and to know that the configuration has happened.
     */
    private static final Set<JdbcStore.DatabaseType> configuredTypes = new HashSet<JdbcStore.DatabaseType>();
    
    /**
     * Get the DDL prefix for the given database type.  Returns null if
     * the prefix property is not defined.  Ensures that if the prefix has
     * been defined, it is not a zero-length string.
     * @param dbType The database type.
     * @return The prefix or null if no prefix is defined.
     */
    public static String getDDLPrefix(JdbcStore.DatabaseType dbType) {
         // The key is this class's full name, the enum constant name and "prefix", for example
         // "...PropertyConfiguration.ORACLE.prefix".
         String setterPrefix = PropertyLoader.getProperty(PropertyConfiguration.class.getName() + "." + dbType.name() + "." + propPrefix);
        if (setterPrefix != null) {
            // A blank or whitespace-only prefix is treated as undefined.
            setterPrefix = setterPrefix.trim();
            if (setterPrefix.length() == 0) {
                setterPrefix = null;
            }
        }
        return setterPrefix;
    }

    /**
     * Get the DDL prefix for the given database type.  Returns the default
     * if the prefix property is not defined.  Ensures that if the prefix has
     * been defined, it is not a zero-length string.
     * @param dbType The database type.
     * @param defaultValue The default value to be used if the property is not defined.
     * @return The prefix or the default if no prefix is defined.
     */
    public static String getDDLPrefix(JdbcStore.DatabaseType dbType, String defaultValue) {
        String db = getDDLPrefix(dbType);
        if (db == null) {
            db = defaultValue;
        }
        return db;
    }

    /**
     * Check to see that properties have been configured for the given database
     * type.  If they have not, then all of the properties are loaded for
     * that type.
     * @param dbType The type of database whose properties have to be configured.
     * @throws GaiaException If there is a problem instantiating the property maker.
     */
    public static void checkProperties(JdbcStore.DatabaseType dbType) throws GaiaException {
        boolean doConfigure;
        // The lock covers only the lookup. Configuration runs outside it, so concurrent first
        // calls may each configure the same type.
        synchronized (configuredTypes) {
            doConfigure = !configuredTypes.contains(dbType);
        }

        if (doConfigure) {
            configureProperties(dbType);
        }
    }

    /**
     * Clear the list of configured database types to force reconfiguration of the types.
     */
    public static void clearConfiguredTypesList() {
        synchronized (configuredTypes) {
            configuredTypes.clear();
        }
    }

    /**
     * Do the property configuration for the given database type.  The setter class name
     * and the prefix are retrieved using the database type property prefix.  If either
     * is missing, nothing is configured.  Otherwise these are passed on to the
     * configurePropertiesDirect() method to create the properties.
     *
     * @param dbType The database type used to find the configuration properties.
     * @throws GaiaException If there is a problem finding or instantiating the setter class.
     */
    public static void configureProperties(JdbcStore.DatabaseType dbType) throws GaiaException {
        String setterClassName = PropertyLoader.getProperty(PropertyConfiguration.class.getName() + "." + dbType.name() + "." + propSetterClass);
        // The type is not marked as configured here, so every later checkProperties() call looks
        // again.
        if (setterClassName == null) {
            return;
        }

        String setterPrefix = getDDLPrefix(dbType);
        // A setter class with no usable prefix also leaves the type unmarked, with a warning on
        // each attempt.
        if (setterPrefix == null) {
            logger.warn("A setterClass has been defined for " + dbType + " but no ." + propPrefix + " property");
            return;
        }

        logger.debug("Setting properties for " + dbType + " with class " + setterClassName + " and prefix " + setterPrefix);

        // Test the specified class to see that it is correct and can be instantiated first.
        Class<?> setterClass;
        try {
            setterClass = Class.forName(setterClassName);
        } catch (ClassNotFoundException e) {
            throw new GaiaException("Could not find class " + setterClassName, e);
        }

        Class<? extends DbPropertyMaker> setterInterface;
        try {
            // This checks that the class implements DbPropertyMaker before any instance is
            // created.
            setterInterface = setterClass.asSubclass(DbPropertyMaker.class);
        } catch (ClassCastException e) {
            throw new GaiaException("The property setter class " + setterClass.getName() + " must implement the DbCreateTablePropMaker interface", e);
        }

        configurePropertiesDirect(setterInterface, setterPrefix);

        synchronized (configuredTypes) {
            // The type is marked only after success. Any exception above leaves it unmarked, so it
            // can be retried.
            configuredTypes.add(dbType);
        }
    }

    /**
     * Use the given property maker to say how the properties should be configured.  This
     * makes a temporary copy of the system properties and then passes these directly
     * to the scan method for modification.  If the system properties have changed
     * after this method has run, the changes may not be recognized.  Each property name
     * is inserted using the case from the default properties file.  The property values
     * are converted to upper-case.
     *
     * @param propMakerClass The class which will be used to configure properties.
     * @param prefix Prefix to apply to the table class
     * @throws GaiaException If no prefix or class is supplied or the class cannot be instantiated.
     */
    public static void configurePropertiesDirect(Class<? extends DbPropertyMaker> propMakerClass, String prefix) throws GaiaException {
        // An empty prefix would make the maker's key rewriting meaningless, so it is rejected like
        // null.
        if (prefix == null || prefix.length() == 0) {
            throw new GaiaException("No prefix has been supplied");
        }

        if (propMakerClass == null) {
            throw new GaiaException("No class has been supplied");
        }

        // Create a property creation instance
        DbPropertyMaker propMaker;
        try {
            // The class needs an accessible no-argument constructor. Any failure to create it is
            // wrapped.
            propMaker = propMakerClass.newInstance();
        } catch (Exception e) {
            throw new GaiaException("Failed to instantiate " + propMakerClass.getName(), e);
        }

        // Get a safe copy of the live version of the system properties
        Properties liveSystemProps = System.getProperties();
        Properties safeSystemProps = new Properties();
        // System properties are a Hashtable, so holding its lock stops other synchronized changes
        // during the copy.
        synchronized (liveSystemProps) {
            safeSystemProps.putAll(liveSystemProps);
        }

        // Whether we should replace existing values
        boolean replaceFlag = PropertyLoader.getPropertyAsBoolean(PropertyConfiguration.class.getName() + ".replaceFlag");

        // Build the properties (normally using some kind of text mapping)
        Properties otherDbProps = propMaker.setupProperties(safeSystemProps, prefix);

        // Existing properties are only replaced when the replace flag is set; values are stored upper-case
        for (Map.Entry<?, ?> entry: otherDbProps.entrySet()) {
            // The check uses the snapshot taken before generation. Keys and values must be
            // Strings, or the casts throw ClassCastException.
            if (safeSystemProps.containsKey((String)entry.getKey()) && !replaceFlag) {
                continue;
            }
            // Only the value is upper-cased, using the default locale. This includes any quoted
            // text in the SQL, while the key keeps its case.
            PropertyLoader.setProperty((String)entry.getKey(), ((String)entry.getValue()).toUpperCase());
        }
    }
}
