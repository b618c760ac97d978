package gaia.cu1.tools.dal.jdbc.properties;

import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.EnumMap;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds SQL statements for another SQL database from the properties that
 * use the DDL prefix of the "from" database type (Oracle or MySQL).
 * 
 */
public abstract class AbstractPropertyMaker implements DbPropertyMaker {

    /** This class's logger. */
    private static final Logger logger = LoggerFactory.getLogger(AbstractPropertyMaker.class);

    /**
     * The prefix that is used to find SQL statements to be converted to the target database.
     * Taken from the configured DDL prefix of the Oracle or MySQL "from" type.
     */
    private String fromTypePrefix;

    /**
     * Setup a new property maker to use entries with the fromType prefix in the properties
     * as base for generating SQL statements for the configured target database .
     * 
     * @param in_fromType The type used to find the prefixed SQL statements to covert.
     */
    public AbstractPropertyMaker(JdbcStore.DatabaseType in_fromType) {
       // Only Oracle and MySQL are accepted. The prefix is null if the prefix property for that
       // type is not defined.
       switch (in_fromType) {
        case ORACLE:
        case MYSQL:
            fromTypePrefix = PropertyConfiguration.getDDLPrefix(in_fromType);
            break;
        default:
            throw new IllegalArgumentException("From type must be Oracle or MySQL: DictionaryTool only produces these types");
        }
    }

    /**
     * Type of the DDL plus property name fragment.
     */
    private enum DdlType {
        /**
         * With a from prefix of P this becomes ".P.createTable". The leading dot marks where the
         * class name ends.
         */
        TABLE(".%s.createTable"),
        /**
         * The trailing underscore means only keys carrying a suffix after addIndex_ are matched.
         */
        INDEX(".%s.addIndex_"),
        CONSTRAINT(".%s.addConstraint");

        /**
         * Fragment of a property name specifying the purpose.
         * Must include the prefix place-holder in the format "%s".
         */
        public final String fragment;

        /**
         * Create a new enum with the specified fragment.
         * 
         * @param in_fragment The property name fragment.
         * 
         */
        DdlType(String in_fragment) {
            fragment = in_fragment;
        }
    }

    /**
     * Modifies the property set to prepare for the target database specified in the constructor.  Searches
     * for any properties with the from prefix and passes this on to mutators to modify the property
     * value to be suitable for the "to" type.  The mutated property value is placed into the property
     * set with the mutated property name.
     *
     * @param safeSystemProps The original property set.
     * @param prefix The prefix for converting the DDL to the selected definition e.g., "SqlLite"
     * @return The modified properties.
     */
    @Override
    public Properties setupProperties(Properties safeSystemProps, String prefix) {
        // Build the properties (normally using some kind of text mapping) and punt these back for use
        Properties otherDbProps = new Properties();
        
        EnumMap<DdlType, String> identifiers = new EnumMap<DdlType, String>(DdlType.class);
        
        // Generate the search-pattern once
        for (DdlType type: DdlType.values()) {
            // The search strings are built once per call, not once per key.
            identifiers.put(type, String.format(type.fragment, fromTypePrefix));
        }

        for (Object objKey: safeSystemProps.keySet()) {
            String key = objKey.toString();

            // Scan through each of the known DDL identifiers in turn for each key
            for (DdlType loopType: DdlType.values()) {
                // The first occurrence decides the split. Example: key "a.b.C.P.createTable" gives
                // class "a.b.C", and with prefix Q the new key is "a.b.C.Q.createTable".
                final int i = key.indexOf(identifiers.get(loopType));
                if (i != -1) {
                    // The value comes from PropertyLoader rather than from the safeSystemProps
                    // snapshot.
                    final String propValue = PropertyLoader.getProperty(key);
                    final String className = key.substring(0, i);
                    String mutatedValue;
                    switch (loopType) {
                        case TABLE: mutatedValue = replaceCreateTable(className, propValue); break;
                        case INDEX: mutatedValue = replaceCreateIndex(className, propValue); break;
                        case CONSTRAINT: mutatedValue = replaceCreateConstraint(className, propValue); break;
                        // This is reached only if a DdlType is added without a matching case.
                        default: throw new IllegalArgumentException(loopType.toString());
                    }
                    // Every occurrence of the from prefix in the suffix is replaced, not just the
                    // first.
                    final String suffix = key.substring(i + 1).replace(fromTypePrefix, prefix);
                    final String mutatedKey = className + "." + suffix;
    
                    // An already defined target key wins and nothing is stored for it. The mutator
                    // has still been called.
                    if (PropertyLoader.getProperty(mutatedKey) != null) {
                        if (logger.isTraceEnabled()) {
                            logger.trace("Not using {} statement for {} since we already have the {} property set: {}", fromTypePrefix, mutatedKey, prefix, PropertyLoader.getProperty(mutatedKey));
                        }
                        break;
                    }
                    logger.trace("Setting {}={}", mutatedKey, mutatedValue);
    
                    otherDbProps.put(mutatedKey, mutatedValue);
                    // Each key is handled by at most one DdlType. Types are checked in declaration
                    // order: TABLE, INDEX, CONSTRAINT.
                    break;
                }
            }
        }
        return otherDbProps;
    }

    /**
     * Converts the first item in the Gaia prefixed list of statements into 
     * the target property with the given prefix.
     * @param className The class name part of the property key.
     * @param createTable The source propery value containing the CREATE TABLE statement.
     * @return The target property value to be used as the create table statement.
     */
    public abstract String replaceCreateTable(String className, String createTable);

    /**
     * Converts ALTER TABLE ADD PRIMARY KEY (...) into a CREATE TABLE INDEX statement for
     * the given target database.  This default implemenation returns the createIndex statement
     * unchanged.
     * @param className The class name part of the property key.
     * @param createIndex The source propery value containing the ALTER statement.
     * @return The target property value to be used as the create index statement.
     */
    public String replaceCreateIndex(String className, String createIndex) {
        // The default keeps the statement unchanged. Subclasses override it when the target needs
        // different syntax.
        return createIndex;
    }

    /**
     * Converts ALTER TABLE ADD CONSTRAINT (...) into a CREATE TABLE statement for
     * the given target database.  This default implemenation returns the createConstraint statement
     * unchanged.
     * @param className The class name part of the property key.
     * @param createConstraint The source propery value containing the ALTER statement.
     * @return The target property value to be used as the create constraint statement.
     */
    public String replaceCreateConstraint(String className, String createConstraint) {
        return createConstraint;
    }
}
