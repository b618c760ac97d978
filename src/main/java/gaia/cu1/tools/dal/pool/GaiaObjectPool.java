package gaia.cu1.tools.dal.pool;

import gaia.cu1.tools.dal.util.PoolConfigurator;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * A pool of objects made by a factory (a commons-pool {@link GenericObjectPool}).
 * 
 * @param <T> the type of the objects
 */
public class GaiaObjectPool<T> {

    private final GenericObjectPool<T> pool;

    /**
     * @param configuration settings of the pool as "name = value, ..." (bean properties of {@link GenericObjectPool},
     *            e.g. maxActive), or null
     */
    public GaiaObjectPool(PoolableObjectFactory<T> factory, String configuration) throws GaiaConfigurationException {
        pool = new GenericObjectPool<T>(factory);
        if (configuration != null) {
            try {
                PoolConfigurator.configureBeanObjectFromConfigMap(
                        PoolConfigurator.parseConfigurationString(configuration), GenericObjectPool.class, pool);
            } catch (GaiaConfigurationException e) {
                throw e;
            } catch (Exception e) {
                throw new GaiaConfigurationException("Cannot configure a pool with '" + configuration + "'", e);
            }
        }
    }

    /**
     * @return an object of the pool, made if none is idle
     */
    public T borrowObject() throws GaiaDataAccessException, GaiaConfigurationException {
        try {
            return pool.borrowObject();
        } catch (GaiaDataAccessException | GaiaConfigurationException e) {
            throw e;
        } catch (Exception e) {
            throw new GaiaDataAccessException("Cannot get an object from the pool", e);
        }
    }

    public void returnObject(T object) throws GaiaConfigurationException {
        try {
            pool.returnObject(object);
        } catch (Exception e) {
            throw new GaiaConfigurationException("Cannot return an object to the pool", e);
        }
    }

    /**
     * Drops the idle objects.
     */
    public void clear() {
        pool.clear();
    }

    /**
     * Drops the idle objects; objects borrowed are dropped when they are returned.
     */
    public void close() {
        try {
            pool.close();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot close the pool", e);
        }
    }
}
