package gaia.cu1.tools.dal.util;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.HashMap;

/**
 * Utility class to cache objects with Keys in a map.
 * 
 * The class is coded to support different types.
 * 
 * The objects are made by the factory. These must be KeyedPoolableObjectFactory
 *
 * @param <T>
 */
public class CachingFactory<T> {
    /** HashMap storing the objects cached with their relative keys */
    private HashMap<String,T> cachedObjects;
    /** the factory to build the objects */
    private final KeyedFactory<T> factory;
    
    /**
     * Constructor
     * @param in_factory
     */
    public CachingFactory(KeyedFactory<T> in_factory) {
        factory = in_factory;
    }
    
    public KeyedFactory<T> getFactory() {
        return factory;
    }
    
    /**
     * Method to get an object associated with the key. If that object has not yet been made it will trigger the
     * objects creation and then return the object.
     * @param poolName
     * @return pool
     * @throws GaiaDataAccessException
     * @throws GaiaConfigurationException
     */
    public synchronized T getCachedObject(String poolName) throws  GaiaDataAccessException, GaiaConfigurationException {
        // The map is created lazily and clearMap sets it back to null, so every access has to
        // allow for a null map.
        if (cachedObjects==null) cachedObjects = new HashMap<String,T>();
        // This uses containsKey rather than a null check on get, so a null built by the factory is
        // cached and not rebuilt on each call.
        if (!cachedObjects.containsKey(poolName)) {
            // If build throws, nothing is put, so a failed key is retried on the next call.
            T newPool = factory.build(poolName);
            cachedObjects.put(poolName, newPool);
        }
        return cachedObjects.get(poolName); 
    }
    
    /** Remove an object with key from the map of object
     * 
     * @param poolName
     * @return the removed object, or null if none was cached
     */
    public synchronized T remove(String poolName) {
        if (cachedObjects==null) return null;
        return cachedObjects.remove(poolName);
    }
    
    /** Remove all objects from the cache.
     * 
     * @return the map of objects that was cached, or null if there was none
     */
    public synchronized HashMap<String, T> clearMap() {
        if (cachedObjects==null) return null;
        // The caller gets the live map and this cache drops it, so the next getCachedObject starts
        // a new map and builds every key again.
        HashMap<String, T> pools = cachedObjects;
        cachedObjects = null;
        return pools;
    }
    
    /**
     *  Access the objects by the key through the map.
     *  
     * @return the map of cached objects
     */
    public synchronized HashMap<String, T>getCachedObjects() {
        // Returns null before the first getCachedObject and after clearMap.
        return cachedObjects;
    }
}
