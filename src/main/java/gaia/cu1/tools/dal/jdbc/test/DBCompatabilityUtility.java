package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.properties.PostgresPropertyMaker;
import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Databases supported by the JDBC element are split into three categories:
 * <ul>
 *   <li>Databases that are run in the Gaia data centre (Oracle).  
 *   <li>Databases that are embedded within the Java Virtual Machine (Derby, SQLite).
 *   <li>Databases that are installed locally (MySQL, PostgreSQL)
 * </ul>
 * 
 * In this class, we provide some methods that can work out the configuration 
 * details depending on the database type.  In addition, we provide methods that
 * will try to automatically cleanup resources used by the database.
 * <p>
 * In order to set locally installed databases, you need to create properties with the
 * name:<p>
 * gaia.cu1.tools.dal.jdbc.test.DBCompatabilityUtility.[db Type].[key]<p> 
 * For example:<p>
 * gaia.cu1.tools.dal.jdbc.test.DBCompatabilityUtility.mysql.username=myUserName
 */
public class DBCompatabilityUtility {

	/**
	 * Create the object and setup the details.
     * 
     * @throws GaiaException (if a temporary file for an embedded test database
     * cannot be created)
	 */
	public DBCompatabilityUtility() throws GaiaException {
		init();
	}
	
	/**
	 * Each embedded database gets its own temporary path. The empty file is deleted straight away,
	 * so only its unique name is kept for the URL.
	 */
	private void init() throws GaiaException {
		
		File derbyDbFile = null;
		try {
			derbyDbFile = File.createTempFile("JdbcTest", "db");
			derbyDbFile.delete();
		} catch (IOException e) {
			throw new GaiaException("Exception creating temporary file", e); 
		}
		
        File sqliteDbFile = null;
        try {
            sqliteDbFile = File.createTempFile("JdbcTest", "db");
            sqliteDbFile.delete();
        } catch (IOException e) {
            throw new GaiaException("Exception creating temporary file", e); 
        }
		
        /* Cache */
        setDbProps(JdbcStore.DatabaseType.CACHE, "jdbc:Cache://localhost:1972/GAIATEST", "com.intersys.jdbc.CacheDriver", "gaiatest", "gaiatest");
        
		/* Derby */
		setDbProps(JdbcStore.DatabaseType.DERBY, "jdbc:derby:"+ derbyDbFile.getAbsolutePath(),
				"org.apache.derby.jdbc.EmbeddedDriver", "gaiatest", "gaiatest");
		
		/* Mysql (requires MySQL to be installed) */
		setDbProps(JdbcStore.DatabaseType.MYSQL, "jdbc:mysql://localhost/gaiatest","com.mysql.jdbc.Driver","gaiatest","gaiatest");
		
		/* Postgres (requires Postgres to be installed) */
		setDbProps(JdbcStore.DatabaseType.POSTGRESQL, "jdbc:postgresql://localhost:5432/gaiatest","org.postgresql.Driver","gaiatest","gaiatest");
		
		/* ORACLE */
		/*
		 *  You should change for your oracle installation 
		 */
		  setDbProps(JdbcStore.DatabaseType.ORACLE, "jdbc:oracle:thin:@(DESCRIPTION = (ADDRESS = (PROTOCOL = TCP)(HOST = oracle-db.example)(PORT = 1521))(LOAD_BALANCE = no)" +
		  		" (CONNECT_DATA = (SERVER = DEDICATED) (SERVICE_NAME = maindb)))", 
		  		"oracle.jdbc.driver.OracleDriver",
		  		"gtest1", "gtest1");
		  
		 /* SQLite */
          setDbProps(JdbcStore.DatabaseType.SQLITE, "jdbc:sqlite:" + sqliteDbFile.getAbsolutePath(), "org.sqlite.JDBC","testuser", "testuser" );
	}
	
	/**
	 * All four keys are written for every type, so getProp finds url, driver, username and
	 * password for any type registered here.
	 */
	private void setDbProps(JdbcStore.DatabaseType type, String url, String driver, String username, String password) {
		setProp(type, "url", url);
		setProp(type, "driver", driver);
		setProp(type, "username", username);
		setProp(type, "password", password);
	}
	
	/**
	 * A value is written only when the key is still unset, so properties loaded beforehand take
	 * precedence over these defaults.
	 */
	private void setProp(JdbcStore.DatabaseType type, String prop, String val) {
		// For example, MYSQL and "url" give
		// gaia.cu1.tools.dal.jdbc.test.DBCompatabilityUtility.mysql.url.
		String key = DBCompatabilityUtility.class.getName()+"."+type.toString().toLowerCase()+"."+prop;
		if ( PropertyLoader.getProperty(key) == null) {
			PropertyLoader.setProperty(key, val);
		}
	}
	
	/**
	 * Returns null when nothing is set for this type and name, e.g. for useAutoCommit, which init
	 * never sets.
	 */
	private String getProp(JdbcStore.DatabaseType type, String name) {
		String keyPrefix = DBCompatabilityUtility.class.getName()+"."+type.toString().toLowerCase()+".";
		return PropertyLoader.getProperty(keyPrefix+name);
	}
	
	/**
	 * Prepares the configuration for the data base type.
	 * 
	 * @param type the database type
	 * 
	 * @return the configuration for the connection
	 */
	public JdbcConnectionInformation prepareConfig(JdbcStore.DatabaseType type) {
		
		//Set the PostgresPropertyMaker if creating a connection for PostgreSQL
		switch (type) {
		case POSTGRESQL:
			// This overwrites any existing setterClass value. The key uses name(), which is upper
			// case, unlike the lower-case keys of this class.
			PropertyLoader.setProperty(PropertyConfiguration.class.getName()+"."+JdbcStore.DatabaseType.POSTGRESQL.name()+"."+"setterClass", PostgresPropertyMaker.class.getName());
			break;
		default:
			break;
		}
		
		
		String url      = getProp(type, "url");
		String driver   = getProp(type, "driver");
		String username = getProp(type, "username");
		String password = getProp(type, "password");
		
		//Get auto commit. By default its null, if it is set then use the value.
		Boolean autoCommit = null;
		// With no property, autoCommit stays null. Boolean.valueOf gives true only for "true" in
		// any case, and false for any other text.
		String autoCmt = getProp(type, "useAutoCommit");
		if(autoCmt!=null) {
			autoCommit = Boolean.valueOf(autoCmt);
		}
		
		return new JdbcConnectionInformation(url, driver, username, password,autoCommit);
	}
	
	/**
	 * Cleans up any resources created by the connection.
     * 
     * @param type the database type
     * 
     * @throws GaiaException (if there is a problem cleaning up)
	 */
	public void cleanup(JdbcStore.DatabaseType type) throws GaiaException {
		String url = getProp(type, "url");
		
		switch (type) {
		case DERBY:
			//Shutdown the Derby (embedded) database.
			try {
				// A Derby embedded shutdown reports success by throwing SQLException. Only a
				// message ending in "shutdown." is treated as success; anything else is rethrown.
				DriverManager.getConnection(url + ";shutdown=true");
			} catch (SQLException e) {
				if(!e.getMessage().endsWith("shutdown.")) {
					throw new GaiaException("Exception shutting down Derby database",e);
				}
			}
		// DERBY has no break, so after its shutdown it falls through here and its file path is
		// deleted too.
		case SQLITE:
			//Remove the SQLite (embedded) database.
			//Will also work for Derby database if shutdown above doesn't happen.
            int i = url.indexOf(':', url.indexOf(':') + 1);
            // Everything after the second colon is taken as the path, e.g.
            // "jdbc:sqlite:/tmp/JdbcTest1db" gives "/tmp/JdbcTest1db".
            String fileName = url.substring(i + 1);
            FileUtils.deleteFile(fileName);
            break;
		default:
			break;
		}
		
	}
	

}
