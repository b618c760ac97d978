package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Getting Database connection using connection Properties
 * 
 * 
 */
public class DbConnector
{
	private static Map<String,Boolean> inited = new HashMap<String,Boolean>();
	/**
	 * These defaults apply until init registers a driver. Each new driver registration then
	 * re-reads both values from properties.
	 */
	private static int CONNECTIONFAILLIMIT = 0;
	private static long CONNECTIONSLEEPMILIS = 5000;
	private static String DBINSTANCE_STRING = "#DBINSTANCE#";
	private static String DEFAULT_INSTANCE = "gaia1";
	
    private static Logger logger = LoggerFactory.getLogger(DbConnector.class);
    
    /**
     * Closes DB Connection
     * @param conn DB Connection
     */
    public static void close(Connection conn){
        // Any exception from close is logged, not thrown, including the NullPointerException for a
        // null connection.
        try{
            conn.close();
        }catch(Exception e){
        	logger.warn("Caught exception closing DB Connection",e);
        }
    }	
    
    /**
     * Get database connection
     * @return connection to Database
     * @throws GaiaDataAccessException in case connection failed
     */
    public static Connection getDatabaseConnection() throws GaiaDataAccessException{
    	//user name for connection to Database
        String user = PropertyLoader.getProperty("gaia.cu1.tools.db.username");
        //password for database connection
        String pass = PropertyLoader.getProperty("gaia.cu1.tools.db.password");
        //connection url
        String url = PropertyLoader.getProperty("gaia.cu1.tools.db.url");
        //JDBC driver class name        
        String driver = PropertyLoader.getProperty("gaia.cu1.tools.db.driver");
        
        // The overload called here runs init again, which does nothing for an already registered
        // driver.
        init(driver);
        return getDatabaseConnection(url, driver, user, pass);
    }

    /**
     * Get database connection 
     * @param user user name
     * @param pass password
     * @return connection
     * @throws GaiaDataAccessException in case connection failed
     */
    public static Connection getDatabaseConnection(String user, String pass) throws GaiaDataAccessException{
        //connection url
        String url = PropertyLoader.getProperty("gaia.cu1.tools.db.url");
        //Driver class used to connect
        String driver = PropertyLoader.getProperty("gaia.cu1.tools.db.driver");
                       
        return getDatabaseConnection(url,driver, user, pass);
    }
    
    /**
     * Get database connection
     * 
     * @param url
     * @param driver
     * @param user
     * @param pass
     * @return connection
     * @throws GaiaDataAccessException
     *             in case connection failed
     */
    public static Connection getDatabaseConnection(String url, String driver, String user, String pass) throws GaiaDataAccessException{
    	init(driver);
        Connection conn = null;

        boolean keepTrying = true;
        int failcount=0;
        
        String instance = PropertyLoader.getProperty("gaia.cu1.tools.db.instance");
        if (instance == null) {
        	instance = DEFAULT_INSTANCE;
        }
        StringBuilder url2 = new StringBuilder(url);
        int startpos;
        if ((startpos=url2.indexOf(DBINSTANCE_STRING))!= -1){
        	url2.replace(startpos, startpos+DBINSTANCE_STRING.length(), instance);
        	url = url2.toString();
        	logger.debug("Modified connection string to "+url);
        }
        
        logger.debug("Trying connection "+url+ " " + user); // the password is not logged

        Properties props = new Properties();
        if (user != null) props.put("user", user);
        if (pass != null) props.put("password", pass);
        // The match on "Oracle" is a case-sensitive substring test on the driver class name.
        if (driver.contains("Oracle")) props.put("SetFloatAndDoubleUseBinary", "true");
        
        // Iterate over properties to get any specific property for the destination DB
        String prefix = "gaia.cu1.tools.db.";
        // Every other "gaia.cu1.tools.db." property goes to the driver with the prefix stripped,
        // e.g. "gaia.cu1.tools.db.instance" becomes "instance". Names containing ".username",
        // ".password", ".driver" or ".url" anywhere are skipped.
        for (Object key: PropertyLoader.getProperties().stringPropertyNames()){
        	String prop = key.toString();
        	if (prop.startsWith("gaia.cu1.tools.db.") 
        			&& !prop.contains(".username") 
        			&& !prop.contains(".password") 
        			&& !prop.contains(".driver") 
        			&& !prop.contains(".url")){
        		String value = PropertyLoader.getProperty(prop);
        		props.put(prop.substring(prefix.length(), prop.length()), value);
        	}
        }

        while (keepTrying){        
        	try { 
        		conn = DriverManager.getConnection(url, props);
        		keepTrying = false;
        	}
        	catch(SQLException e) {   
        		failcount++;
        		logger.warn(e.getMessage());
        		// The wait grows linearly with failcount: at 5000 ms, the first failure waits 5 s
        		// and the second 10 s. With a limit of 0 or 1, the first failure throws.
        		if (failcount<CONNECTIONFAILLIMIT || conn!= null)
        		{	
        			logger.error("Sleeping "+CONNECTIONSLEEPMILIS*failcount/1000+"s because Connection error "+e+" \n User:"+user+" pass:****"+" url:"+url);
        			try
					{
						// An interruption during the wait restores the interrupt flag and stops retrying.
						Thread.sleep(CONNECTIONSLEEPMILIS*failcount );
					} catch (InterruptedException te) {
						Thread.currentThread().interrupt();
						throw new GaiaDataAccessException(ErrorMessageFormat.format("Interrupted while waiting to connect to database {0}", url), te);
					} catch (Exception te) {}
        		}
        		else
        		{
        			throw new GaiaDataAccessException(ErrorMessageFormat.format("Giving up on  connection to database {0} with {1} / {2} after {3}  failures ", url, user, "****",failcount ),e);
        		}
        	}
        }
        
        return conn;        
    }

    //Registers the JDBC driver once per driver class.
	public static synchronized void init(String driver) throws GaiaDataAccessException
	{
		// Registration is tracked per driver class name.
		if (inited.get(driver)==null)
		{
			try {				
				DriverManager.registerDriver((Driver)Class.forName(driver).newInstance());
				CONNECTIONFAILLIMIT = PropertyLoader.getPropertyAsInt("gaia.cu1.tools.db.ConnectionFailLimit");
				CONNECTIONSLEEPMILIS = PropertyLoader.getPropertyAsLong("gaia.cu1.tools.db.ConnectionSleepMs");
			}
			catch(Exception e)
			{
				logger.error("Failed to initialize DB connection: "+e.getMessage());
				throw new GaiaDataAccessException(ErrorMessageFormat.format("Failed to register JDBC driver"), e);
			}
			// The driver is marked only after registration succeeds, so a failed registration is
			// attempted again on the next call.
			inited.put(driver, true);
		}
	}
}
