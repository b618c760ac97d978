package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.StoreSettings;
import gaia.cu1.tools.util.props.PropertyLoader;

public class JdbcStoreSettings extends StoreSettings {
	/**
	 * Whether filtering has to be performed when Derby is used.
	 */
	public static boolean getDerbyFilteringFlag() {
		// The driver property is read only when the flag is true. If it is then unset, the
		// result is false.
		return PropertyLoader.getPropertyAsBoolean(JdbcStore.class.getName() + ".derbyFiltering") &&
				    (System.getProperty("gaia.cu1.tools.db.driver", "").contains("derby")); 
	}
	
	/**
	 * Whether the existence of the schema has to be checked for Postgres.
	 */
	public static boolean getCheckSchemaForPostgresFlag() {
		// The value is read on every call, not cached.
		return PropertyLoader.getPropertyAsBoolean(JdbcStore.class.getName() + ".checkSchemaForPostgres");
	}
}
