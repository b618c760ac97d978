package gaia.cu1.tools.dal.pool;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.dal.util.CachingFactory;
import gaia.cu1.tools.dal.util.KeyedFactory;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;
import org.apache.commons.pool.BasePoolableObjectFactory;

/**
 * Named pools of database stores. The pool of a name holds stores on the database given by the connection
 * properties whose prefix is <code>gaia.cu1.tools.dal.pool.StorePools.&lt;name&gt;.prefix</code> (the default
 * database, <code>gaia.cu1.tools.db</code>, if the prefix or its url is not set), and is configured by
 * <code>...&lt;name&gt;.config</code> (see {@link GaiaObjectPool}). The pools are made by the factory named by
 * <code>gaia.cu1.tools.dal.pool.StorePools.factory</code>.
 */
public final class StorePools {

    private static final String PREFIX = StorePools.class.getName() + ".";

    private static final CachingFactory<GaiaObjectPool<DatabaseStore>> pools = new CachingFactory<GaiaObjectPool<DatabaseStore>>(
            new KeyedFactory<GaiaObjectPool<DatabaseStore>>(PREFIX + "factory"));

    private StorePools() {
    }

    public static GaiaObjectPool<DatabaseStore> getDefaultPool() throws GaiaDataAccessException,
            GaiaConfigurationException {
        return getPool("default");
    }

    public static GaiaObjectPool<DatabaseStore> getWhiteboardPool() throws GaiaDataAccessException,
            GaiaConfigurationException {
        return getPool("whiteboard");
    }

    /**
     * @return the pool of the name, made on first use
     */
    public static GaiaObjectPool<DatabaseStore> getPool(String name) throws GaiaDataAccessException,
            GaiaConfigurationException {
        return pools.getCachedObject(name);
    }

    public static void closeAndRemovePool(String name) {
        GaiaObjectPool<DatabaseStore> pool = pools.remove(name);
        if (pool != null) {
            pool.close();
        }
    }

    public static CachingFactory<GaiaObjectPool<DatabaseStore>> getCachingFactory() {
        return pools;
    }

    /**
     * Makes the pool of a name.
     */
    public static class PoolFactory extends BaseKeyedPoolableObjectFactory<String, GaiaObjectPool<DatabaseStore>> {

        @Override
        public GaiaObjectPool<DatabaseStore> makeObject(String name) throws Exception {
            String prefix = PropertyLoader.getProperty(PREFIX + name + ".prefix");
            final JdbcConnectionInformation info = JdbcUtils.connectionInformationFromProperties(prefix == null
                    || PropertyLoader.getProperty(prefix + ".url") == null ? "gaia.cu1.tools.db" : prefix);
            return new GaiaObjectPool<DatabaseStore>(new BasePoolableObjectFactory<DatabaseStore>() {
                @Override
                public DatabaseStore makeObject() throws Exception {
                    return info.createJdbcStore(true);
                }

                @Override
                public void destroyObject(DatabaseStore store) throws Exception {
                    store.close();
                }
            }, PropertyLoader.getProperty(PREFIX + name + ".config"));
        }
    }
}
