package gaia.cu1.tools.dal.jdbc.properties;

import java.util.Properties;

/**
 * Interface used for modifying DDL statements when CREATE TABLE like statements are
 * used in the underlying JDBC tools. The dictionary tool generates statements that
 * can be used with Oracle or MySQL DBs but not other DBs. This interface provides a
 * configurable way in which various DB statements can be modified.
 */
public interface DbPropertyMaker {
    /**
     * Called to set up a property maker with the older and newer system properties.
     *
     * @param safeSystemProps A safe copy of the system props.
     * @param prefix The prefix for converting the DDL to the selected definition e.g., "SqlLite"
     * @return Set of new properties.
     */
    Properties setupProperties(Properties safeSystemProps, String prefix);
}
