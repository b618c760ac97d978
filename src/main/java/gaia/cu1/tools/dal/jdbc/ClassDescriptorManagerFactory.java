package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.util.HashMap;
import java.util.Map;

/**
 * There is one manager per URL plus username, and one shared default manager under the null key,
 * which HashMap allows.
 */
public class ClassDescriptorManagerFactory {
    
    private static final Map<String, ClassDescriptorManager> schemaClassDescriptorMap = new HashMap<String, ClassDescriptorManager>();
    
    public static ClassDescriptorManager getDefaultClassDescriptorManager() {
        ClassDescriptorManager descriptorManager;
        
        synchronized(schemaClassDescriptorMap) {
            descriptorManager = schemaClassDescriptorMap.get(null);
            if(descriptorManager == null) {
                descriptorManager = new ClassDescriptorManager();          
                schemaClassDescriptorMap.put(null, descriptorManager);
            }
        }
        return descriptorManager;
    }
    
    public static ClassDescriptorManager getClassDescriptorManager(JdbcConnectionInformation connectionInfo) throws GaiaDataAccessException {
        // The URL and username are concatenated with no separator.
        String key = connectionInfo.getUrl() + connectionInfo.getUsername();
        ClassDescriptorManager descriptorManager;
        
        synchronized(schemaClassDescriptorMap) {
            descriptorManager = schemaClassDescriptorMap.get(key);
            if(descriptorManager == null) {
                // The manager is registered before its store exists, as the new store asks for it.
                // If createJdbcStore fails, it is taken out again, so the next call tries anew.
                descriptorManager = new ClassDescriptorManager(); 
                schemaClassDescriptorMap.put(key, descriptorManager);
                try {
                    JdbcStore classMgrStore = connectionInfo.createJdbcStore(true);
                    descriptorManager.setStore(classMgrStore);
                } catch (GaiaException e) {
                    schemaClassDescriptorMap.remove(key);
                    throw new GaiaDataAccessException("Exception creating store to manage serialized class descriptors for "+key,e);
                }
            }
        }
        return descriptorManager;
    }
    
    /**
     * Clears all Class Descriptor Managers.
     */
    public static void clear(){
        synchronized(schemaClassDescriptorMap) {
            // Only the registry is cleared. Managers already handed out keep their stores and
            // loaded descriptors.
            schemaClassDescriptorMap.clear();
        }
    }
    
    /**
     * Removes the ClassDescriptor Manager for the given connection.
     * 
     * @param connectionInfo the connection info
     * 
     * @return the manager that was associated with the connection, or null if none.
     */
    public static ClassDescriptorManager clearClassDescriptorManager(JdbcConnectionInformation connectionInfo) throws GaiaDataAccessException {
       ClassDescriptorManager descriptorManager;
       synchronized(schemaClassDescriptorMap) {
           String key = connectionInfo.getUrl() + connectionInfo.getUsername();
            // After removal, the next getClassDescriptorManager call for this connection builds a
            // new manager and store.
            descriptorManager = schemaClassDescriptorMap.remove(key);            
        }      
        return descriptorManager;        
    }
}
