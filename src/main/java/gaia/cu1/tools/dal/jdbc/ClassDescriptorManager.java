package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages serialized class descriptors for a particular schema. This class is designed to be shared by
 * multiple tables in the same schema.
 * 
 */
public class ClassDescriptorManager {
	
	/**
	 * The class keeps two kinds of state. The static reload settings are read once from
	 * properties. Each instance holds its own maps, store and reload counters, one instance per
	 * factory key.
	 */
	private static Logger logger = LoggerFactory
			.getLogger(ClassDescriptorManager.class);
	
	//Static state 
	//Should we reload the class descriptors whenever a miss occurs?
	private static final boolean reloadAfterMissFlag = PropertyLoader.getPropertyAsBoolean(ClassDescriptorManager.class.getName()+".reloadAfterMissFlag");
	//Time in milliseconds since the last reload after which the missed reload count is reset 
	private static final long reloadIntervalTime = PropertyLoader.getPropertyAsLong(ClassDescriptorManager.class.getName()+".reloadIntervalTime");
	//Maximum number of missed reloads allowed within the reload interval
	private static final long reloadIntervalCount = PropertyLoader.getPropertyAsLong(ClassDescriptorManager.class.getName()+".reloadIntervalCount");
	
	//Non static state
	//The last time that this manager was reloaded.  Initialize to -1 which 
	//will be before any time computed by System.currentTimeMillis()
	private long lastReloadTime = -1;
	//The number of times reloading has been attempted following a miss without 
	//the descriptor being found. This is used to prevent excessive reloading 
	//following a miss when the class descriptor really doesn't exist.
	private int missedReloadCount = 0;
	
	private static Map<Object, String> classToTableMap = new HashMap<Object, String>();

	private JdbcStore descriptorStore;
	
	//Factory used to create SerializationInformation objects in this schema.
	private ObjectFactory<SerializeInformation> serialInfoFact;
	
	/**
	 * This is the streamVersion marker for a descriptor row that failed to deserialize. Lookups of
	 * such a column throw with the saved exception instead of counting as a miss.
	 */
	private static final short invalidClassDescriptor = -1;
	
	//Mapping between column keys and class descriptors.
	private Map<String, SerializeInformation> clsDescMap = null;

	//Mapping between serializeInformation instances and the exceptions that result
	//in streamVersion being set to invalidClassDescriptor
	private Map<SerializeInformation, Exception> exceptionMap = null;	

	/**
	 * The name of the table used to store the serialized information for objects with 
	 * this schema.
	 */
	private String serializeInformationTableName = null;
	
	//Mapping from the combination of "tableName.colName"
	//to "columnKey", so that columnKey values need not be generated 
	//again for every column read and written.  
	private ConcurrentHashMap<String, String> columnKeyCache = new ConcurrentHashMap<String, String>();
	
	public ClassDescriptorManager() {		
	}
	
    public synchronized void setStore(JdbcStore in_descriptorStore) {
		this.descriptorStore = in_descriptorStore;		
	}	
	
	/**
	 * Ensures that the class descriptors have been loaded.
	 */
	private synchronized void checkInitialized() throws GaiaException {
		// Descriptors load on the first lookup or store, not at construction, so setStore can
		// still supply a store before anything is read.
		if( clsDescMap == null ) {
			initialize();
		}
	}
	
	/**
	 * Initializes the ClassDescriptorManager, loading the descriptors of the default schema.
	 */
	public synchronized void initialize() throws GaiaException {
		
		if( descriptorStore == null ) {
			// A default JdbcStore is created only when setStore was not called first.
			descriptorStore = new JdbcStore();
		}		
		// Null selects the connection's current schema, whose descriptors are also keyed without a
		// schema prefix.
		reloadClassDescriptors(null);			
	}
	
	/**
	 * Reloads the class descriptors for a schema. The descriptors for any other currently loaded
	 * schemas are unaffected.
	 * 
	 * @param the schema for which descriptors are to be reloaded. If this is null, the default schema is assumed.
	 */
	private synchronized void reloadClassDescriptors(String schema) throws GaiaException {
		
		String schemaName;
		boolean isDefaultSchema;
		if( schema == null ) {
			schemaName = descriptorStore.getCurrentSchema();	
			isDefaultSchema = true;
		} else {
			schemaName = schema;
			isDefaultSchema = false;
		}		
		
		// The first load creates both maps. A later reload drops only this schema's entries, so
		// descriptors of other schemas stay loaded.
		if( clsDescMap == null ) {
			clsDescMap = new HashMap<String, SerializeInformation>();	
			exceptionMap = new HashMap<SerializeInformation, Exception>();	
		} else {
			removeFromClsMap(schemaName, isDefaultSchema);
		}
		serialInfoFact = new ObjectFactory<SerializeInformation>(SerializeInformation.class);

		logger.debug("Loading descriptors for "+(isDefaultSchema?"default":"")  + " schema: " + schemaName);
		addDescriptors(schemaName, isDefaultSchema);	
		
		// Every load, including initialize, restarts the interval used by the miss throttle in
		// getDescriptorForKey.
		lastReloadTime = System.currentTimeMillis();
	}	
	
	/**
	 * Removes any class descriptors which may already be loaded from the clsDescMap mapping.
	 * 
	 * @param schema
	 *           The name of the schema.
	 * @param isDefault
	 * 		  whether or not this schema is the default schema for the connection.
	 */
	private void removeFromClsMap(String schema, boolean isDefault) {
		logger.debug("Removing existing descriptors for schema: "+schema+", is default = "+isDefault);	
		Iterator<Map.Entry<String, SerializeInformation>> it = clsDescMap
				.entrySet().iterator();

		String key;
		SerializeInformation serInfo;
		Map.Entry<String, SerializeInformation> entry;
		while (it.hasNext()) {
			entry = it.next();
			key = entry.getKey();
			serInfo = entry.getValue();

			boolean removeIt = false;
			
			// Examine the table name
			int first = key.indexOf('.');
			// "t.col" has one dot, so it carries no schema prefix and belongs to the default
			// schema. "s.t.col" has two dots, so "s" is its schema, compared ignoring case.
			int second = key.indexOf('.', first + 1);

			if (second == -1) {
				if (isDefault) {
					// Keys without a schema prefix belong to the default schema.
					removeIt = true;
				}
			} else if (key.substring(0, first).equalsIgnoreCase(schema)) {
				removeIt = true;
			}
			
			if( removeIt ) {
				logger.debug("Removing existing entry: "+key);
                it.remove();
                // exceptionMap is keyed by the descriptor instance, so its entry goes together
                // with the map entry.
                exceptionMap.remove(serInfo);
			}			
		}
	}

	/**
	 * Adds descriptors for a schema to the clsDescMap mapping.
	 * 
	 * @param the
	 *            schema name to use
	 * @throws a
	 *             GaiaException if an error occurs.
	 */
	private void addDescriptors(String schema, boolean isDefaultSchema)
			throws GaiaException {
				
		serializeInformationTableName = descriptorStore
				.getTableName(SerializeInformation.class);
		String sql = "SELECT * FROM ";
		// The default schema's table stays unqualified so that the connection's current schema
		// resolves it.
		if (!isDefaultSchema) {
			sql += (schema + ".");
		}

		sql += serializeInformationTableName;

		GaiaTable gt = descriptorStore.executeQueryGT(sql, (Object[]) null);
		try {
		    addDescriptorsToMap(gt, schema, isDefaultSchema);
		} finally {
		    gt.close();
		}
		// The commit runs after the table is closed, and only if reading succeeded.
		try {
		    //Commit so that the read transaction does not remain open.
            descriptorStore.getConnection().commit();
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Failed to commit database connection", e);
        }       		
	}

	/**
	 * Extracts the descriptors contained within a GaiaTable and adds them to
	 * the map
	 */
	private void addDescriptorsToMap(GaiaTable gt, String schemaName,
			boolean isDefault) throws GaiaException {

		// Keys are lowercased so that they match the lowercased keys built by generateKey.
		String schemaDot = schemaName == null ? null
				: schemaName.toLowerCase() + '.';

		SerializeInformation cls;
		while (gt.next()) {
			try {
				cls = serialInfoFact.getObject(gt);
			} catch (GaiaException e) {
				//Get the column key for the class for which the descriptor could not be 
			    //loaded, as this is useful to show in the error message.
			    String colKeyName;
				String tableField = GaiaRootPersistanceManager.getMappedColumnName(
                SerializeInformation.class, "columnKey");
				try {
				    colKeyName = gt.getString(tableField);
                } catch (GaiaDataAccessException e1) {
                    logger.warn("An exception occured while loading class descriptors",e);
                    throw new GaiaDataAccessException("An exception occured trying to get columnKey field value following an earlier exception",e1);
                }
				logger.warn("Exception loading class descriptors for the column '"+colKeyName+"'.  It will not be possible to access the data for the "
						+"corresponding table until the problem is resolved.  "
						+"Are you using the correct version of the data model classes ?", e);
				// A placeholder keeps the column key and is marked invalid, so later lookups
				// report the saved exception.
				cls = serialInfoFact.getObject();
				cls.setColumnKey(colKeyName);
				cls.setStreamVersion(invalidClassDescriptor);
				exceptionMap.put(cls, e);
			}
			String colKey = cls.getColumnKey().toLowerCase();
					
			if (schemaName != null) {
			    logger.debug("Adding "+schemaDot+colKey);
				// A default-schema descriptor is stored under both "schema.table.col" and
				// "table.col". Both keys point to the same instance.
				clsDescMap.put(schemaDot + colKey, cls);
			} 
			
			if (isDefault) {
                logger.debug("Adding "+colKey);
				clsDescMap.put(colKey, cls);
			}
		}
	}

	/**
	 * Gets the serialized class descriptor for a particular table and field.
	 * 
	 * @param tableName
	 *            the table name.
	 * @param colName
	 *            the column name.
	 * @return the descriptor.
	 * @throws a
	 *             GaiaException if an error occurs.
	 */
	public SerializeInformation getDescriptor(String tableName, String colName)
			throws GaiaException {

		String columnKey = generateKey(tableName, colName);
		return getDescriptorForKey(tableName, columnKey);
	}

	private SerializeInformation getDescriptorForKey(String tableName,
			String columnKey) throws GaiaException {
		SerializeInformation result;
		synchronized (this) {
			checkInitialized();
			result = clsDescMap.get(columnKey);
	
			//See if we should reload the class descriptor and try again
			if( reloadAfterMissFlag && result == null ) {
			
				if( serializeInformationTableName != null && serializeInformationTableName.equalsIgnoreCase(tableName) ) {
					throw new IllegalStateException("Class descriptors should never be loaded for the objects within "+
							serializeInformationTableName+"itself.");
				}
				
				//See if we should allow a reload
				boolean allowReload = false;
				// lastReloadTime starts at -1, so the first miss always exceeds the interval. Each
				// reload restarts the interval. Example: with an interval of 60000 and a count of
				// 3, misses spaced under 60 s apart cause at most 3 failed reloads. After that,
				// none happen until 60 s pass. A reload that finds the key leaves the count
				// unchanged.
				long diff = System.currentTimeMillis() - lastReloadTime;
				if( diff > reloadIntervalTime ){
					missedReloadCount = 0;
					allowReload = true;
					logger.debug("Reloading class descriptors following a miss for "+columnKey+".  Time since last reload is "+diff);
				} else if( missedReloadCount < reloadIntervalCount ) {
					allowReload = true;
					logger.debug("Reloading class descriptors following a miss for "+columnKey+".  reloadCount is "+missedReloadCount);				
				} else {
					if( logger.isDebugEnabled() ) {
						logger.debug("Too many reloads - not reloading class descriptors following a miss for "+columnKey+
								" - reloadCount is "+missedReloadCount+" and time since last reload is "+diff);
					}
				}
				
				if( allowReload ) {
					//Schema name is the part before the first "."
					String schema = null;
					// A table name without a dot reloads the default schema.
					int i = tableName.indexOf('.');
					if( i != -1 ) {
						schema = tableName.substring(0, i);
					} 
					reloadClassDescriptors(schema);
					result = clsDescMap.get(columnKey);
					if( result == null ) {
						missedReloadCount++;
					}
				}
			}
			// This check runs for both cached and freshly reloaded descriptors.
			if( result != null && result.getStreamVersion() == invalidClassDescriptor ) {
				throw new GaiaDataAccessException("An exception occured earlier on which prevented the class "+
						"descriptors from being loaded for "+tableName+".  The exception that occured was:",
						exceptionMap.get(result));
			}
		}
		return result;

	}

	/**
	 * Stores a SerializationInformation object.
	 * 
	 * @param serialInfo
	 *            the SerializationInformation object.
	 * @throws a
	 *             GaiaException if an error occurs.
	 */
	public synchronized void addSerializeInformation(
			SerializeInformation serialInfo) throws GaiaException {

		checkInitialized();

		descriptorStore.storeObject(serialInfo);
		// The key is used exactly as set on serialInfo. storeSerializedInformation sets it to the
		// lowercased generated key.
		clsDescMap.put(serialInfo.getColumnKey(), serialInfo);

	}

	/**
	 * Generates the columnKey for a column. This is of the form "tableName" + "." +
	 * "colName", where the table name may be replaced by the value of the
	 * "tableName.serializetablekey" property, if set.
	 * @param tableName The name of the table.
	 * @param colName The name of the column.
	 * @return the column key, in lower case.
	 */
	private String generateKey(String tableName, String colName) {
		
		// The cache key is the raw "table.col" as passed in, so "T.c" and "t.c" are cached
		// separately but map to the same value.
		StringBuilder sb = new StringBuilder(64);
		sb.append(tableName);
		sb.append('.');
		sb.append(colName);
		String cacheKey = sb.toString();
		
		String cachedValue = columnKeyCache.get(cacheKey);
		if (cachedValue == null) {
			String realName = tableName;
			if (realName != null) {
				// A "<table>.serializetablekey" property lets a table use another table's
				// descriptors. Example: with "a.serializetablekey=b", table "a" and column "X"
				// give "b.x".
				if (PropertyLoader.getProperty(realName
						+ ".serializetablekey") != null) {
					realName = PropertyLoader.getProperty(realName
							+ ".serializetablekey");
				}
			}
			String keyName = realName + "." + colName;
			cachedValue = keyName.toLowerCase();
			// Threads that race here compute the same value, so it does not matter which entry is
			// kept.
			columnKeyCache.putIfAbsent(cacheKey, cachedValue);
		}
		return cachedValue;
	}
	
	/**
	 * Clears the static mapping from class to tables.
	 */
	private static void clearClassToTableMap() {
		synchronized( classToTableMap ) {
			classToTableMap.clear();
		}		
	}

	/**
	 * Resets the current state and reinitializes the manager.
	 */
	public void reset() throws GaiaException {
		// The static map is cleared outside this instance's lock.
		clearClassToTableMap();		
		synchronized( this ){
			columnKeyCache.clear();			
			if( descriptorStore != null ) {
				// The store is reset before descriptors are reloaded through it.
				descriptorStore.reset(false);
			}
			clsDescMap = null;
			initialize();
		}
	}
	
	
    /**
     * Stores the class descriptor for a column if none is stored yet.
     * @param capturedInformation the descriptor to store
     * @param tableName name of the table
     * @param columnName  name of the column
     */
    public void storeSerializedInformation(SerializeInformation capturedInformation, String tableName, String columnName) throws
    GaiaDataAccessException {
    	
    	try {
    		String columnKey = generateKey(tableName, columnName);
    		// This lookup may reload on a miss. A column whose descriptor failed to load throws
    		// here instead of being overwritten.
    		if( getDescriptorForKey(tableName, columnKey) == null ) {
    			capturedInformation.setColumnKey(columnKey);
    			this.addSerializeInformation(capturedInformation);
    		} 
		} catch (GaiaException e) {
			throw new GaiaDataAccessException("Failed to store class descriptors for "+tableName+"."+columnName,e);
		}
    }
}
