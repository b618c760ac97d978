package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.util.GaiaFactory;

import java.util.Hashtable;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Small utility class to hold connections for later use.
 * This allows repeated connections to the database to be made without having
 * to open a heavy weight connection each time. Short lived connections to
 * the database should use this mechanism.
 * It creates (if needed) or reuses a JdbcStore object.
 * After use the store should be released back into the pool.
 * 
 */
public class ConnectionPool {

	private static Logger LOG = LoggerFactory.getLogger(ConnectionPool.class);

	/**
	 * Each pool key holds a stack of idle stores. Every method is also synchronized on the class.
	 */
	private static Hashtable<String, Vector<JdbcStore>> poolDictionary = 
		new Hashtable<String, Vector<JdbcStore>>();
	
	/**
	 * Get a JdbcStore from the pool if one has been made
	 * previously and is still in the pool or otherwise make
	 * a new JdbcStore for use.
	 * @param storeName unique key for the pool queue. This
	 * key allows connections to several databases to be managed.
	 * @param url to db 
	 * @param driver to db
	 * @param user to db
	 * @param passwd to db
	 * @return JdbcStore
	 */
	public static synchronized JdbcStore acquireStore(String storeName,
			                                          String url, String driver, String user, String passwd) {
		
		Vector<JdbcStore> pool = poolDictionary.get(storeName);
		JdbcStore theStore = null;
		if (pool != null && pool.size() > 0) {
			// Remove connection from pool and return
			int size = pool.size();
			LOG.debug("Reusing a connection: " + storeName);
			// The most recently released store is taken first.
			theStore = pool.remove(size-1);
		}
		else {
			// A newly made store joins the pool only when releaseStore is called. A pooled store
			// is returned whatever url is passed now.
			theStore = GaiaFactory.getJdbcStore(url, driver, user, passwd, false);
		}
		
		return theStore;
		
	}
	
	/**
	 * Get a JdbcStore from the pool if one has been made
	 * previously and is still in the pool.
	 * @param dbName unique key name in properties to identify the
	 * database config
	 * @return JdbcStore, or null if the pool holds none
	 */
	public static synchronized JdbcStore acquireStore(String dbName) {
		// This overload never creates a store. An unknown key or an empty pool gives null.
		Vector<JdbcStore> pool = poolDictionary.get(dbName);
		JdbcStore theStore = null;
		if (pool != null && pool.size() > 0) {
			// Remove connection from pool and return
			int size = pool.size();
			LOG.debug("Reusing a connection: " + dbName);
			theStore = pool.remove(size-1);
		}
		return theStore;
	}	
	
	/**
	 * Release back into use the JdbcStore and put it
	 * inside the pool 
	 * @param impl JdbcStore
	 * @param storeName unique key name to identify db
	 */
	public static synchronized void releaseStore(JdbcStore impl, String storeName) {
		Vector<JdbcStore> pool = poolDictionary.get(storeName);
		if (pool == null) { 
			pool = new Vector<JdbcStore>();
			poolDictionary.put(storeName, pool);
		}
		
		// The pool has no size limit and accepts any store under any key.
		pool.addElement(impl);
	}
}
