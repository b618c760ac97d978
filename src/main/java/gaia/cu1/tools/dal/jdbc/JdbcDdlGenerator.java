package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The DDL of the table of a data-model type for a kind of database, read from the properties
 * <code>&lt;definition name&gt;.&lt;DDL prefix&gt;.createTable</code> (continued in <code>...createTable.1</code>,
 * <code>.2</code>, ...), <code>.addIndex_&lt;name&gt;</code> and <code>.addConstraint&lt;name&gt;</code>, where the
 * DDL prefix of the kind of database is given by {@link PropertyConfiguration#getDDLPrefix}.
 */
public class JdbcDdlGenerator {

    private final String prefix;

    public JdbcDdlGenerator(JdbcStore.DatabaseType dbType) {
        prefix = PropertyConfiguration.getDDLPrefix(dbType, dbType.name());
    }

    public String getCreateTablePropertyKey(Class<?> dmClass) {
        return ObjectFactory.getDefinitionClass(dmClass).getName() + "." + prefix + ".createTable";
    }

    /**
     * @return the create-table statement
     * @throws GaiaDataAccessException if the property is missing
     */
    public String getCreateTableStatementDeprecated(Class<?> dmClass) throws GaiaDataAccessException {
        String key = getCreateTablePropertyKey(dmClass);
        List<String> parts = getPropertiesForPrefix(key);
        if (parts.isEmpty()) {
            // a nested type's DDL may be keyed by its canonical name
            parts = getPropertiesForPrefix(ObjectFactory.getDefinitionClass(dmClass).getCanonicalName() + "." + prefix
                    + ".createTable");
        }
        if (parts.isEmpty()) {
            throw new GaiaDataAccessException("Cannot create the table of " + dmClass.getName() + ": missing property "
                    + key);
        }
        return String.join(" ", parts);
    }

    /**
     * @return the create-table statement, then those of the indexes and constraints
     */
    List<String> getCreateStatements(Class<?> dmClass) throws GaiaDataAccessException {
        List<String> statements = new ArrayList<String>();
        statements.add(getCreateTableStatementDeprecated(dmClass));
        String base = ObjectFactory.getDefinitionClass(dmClass).getName() + "." + prefix + ".";
        // a nested type's DDL may be keyed by its canonical name
        String canonicalBase = ObjectFactory.getDefinitionClass(dmClass).getCanonicalName() + "." + prefix + ".";
        for (String key : new TreeSet<String>(PropertyLoader.getProperties().stringPropertyNames())) {
            if (key.startsWith(base + "addIndex_") || key.startsWith(base + "addConstraint")
                    || key.startsWith(canonicalBase + "addIndex_") || key.startsWith(canonicalBase + "addConstraint")) {
                statements.add(PropertyLoader.getProperty(key));
            }
        }
        return statements;
    }

    /**
     * @return the values of the key and of the keys made of it and ".1", ".2", ... up to the first missing one
     */
    public static ArrayList<String> getPropertiesForPrefix(String propertyKeyPrefix) {
        ArrayList<String> values = new ArrayList<String>();
        String value = PropertyLoader.getProperty(propertyKeyPrefix);
        for (int i = 1; value != null; i++) {
            values.add(value);
            value = PropertyLoader.getProperty(propertyKeyPrefix + "." + i);
        }
        return values;
    }
}
