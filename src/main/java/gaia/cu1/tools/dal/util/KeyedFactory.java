package gaia.cu1.tools.dal.util;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

/**
 * A factory for generating (or retrieving from a property store)
 * KeyedPoolableObjectFactory.
 * @param <T>
 */
public class KeyedFactory<T> {
    private String factoryPropertyName;
    
    /**
     * Constructor
     * @param factoryPropertyName
     */
    public KeyedFactory(String factoryPropertyName) {
        this.factoryPropertyName = factoryPropertyName;
    }
    
    /**
     * Calls the makeObject method of the factory
     * @param objectName
     * @return object
     * @throws GaiaDataAccessException
     * @throws GaiaConfigurationException
     */
    public T build(String objectName) throws GaiaDataAccessException, GaiaConfigurationException {
        // any other failure of makeObject is wrapped in a GaiaDataAccessException
        try { 
            // getFactory runs on every build, so the configured factory is looked up each time an
            // object is made.
            T result = getFactory().makeObject(objectName);
            return result;
        } catch (GaiaDataAccessException ex) {
            // These two catches must stay ahead of the Exception catch, or these types would be
            // wrapped and callers could no longer tell configuration failures from data access
            // failures.
            throw ex;
        } catch (GaiaConfigurationException ex) {
            throw ex;
        } catch (Exception e) {
            throw new GaiaDataAccessException(e.getMessage(),e);
        }
    }

    
    /**
     * Gets the right factory based on the configuration.
     * @return factory
     * @throws GaiaDataAccessException
     */
    public KeyedPoolableObjectFactory<String,T> getFactory() throws GaiaDataAccessException {
        Object factory;
        try {
            factory = GaiaFactory.getInstance(factoryPropertyName);
        } catch (GaiaException e) {
            throw new GaiaDataAccessException(e.getMessage(),e);
        }
        // instanceof is false for null, so a property that yields no instance also ends here.
        if (!(factory instanceof KeyedPoolableObjectFactory)) {
            throw new GaiaDataAccessException("The factory defined by the property key '" 
                                              + factoryPropertyName
                                              + "' is not an instance of KeyedPoolableObjectFactory");
        }
        // This is an unchecked cast: the key and object types cannot be checked at run time, so a
        // factory making the wrong type fails only where its objects are used.
        KeyedPoolableObjectFactory<String,T> keyedFactory =
                           (KeyedPoolableObjectFactory<String,T>) factory;
        return keyedFactory;
    }

}
