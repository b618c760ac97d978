package gaia.cu1.tools.util;

import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.dal.ClassMap;
import gaia.cu1.tools.dal.ClassMapImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.SolutionIdTracker;
import gaia.cu1.tools.dal.table.GaiaRootAttributeMap;
import gaia.cu1.tools.data.GenericDataProvider;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZero;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdGenerator;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataPopulator;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The instances that {@link GaiaFactory} hands out, made on first use and kept until the factory is replaced.
 */
public class DefaultGaiaFactory {

    private static final Logger logger = LoggerFactory.getLogger(DefaultGaiaFactory.class);

    /** Prefix of the connection properties of the default database */
    private static final String DB_PREFIX = "gaia.cu1.tools.db";

    /** Whether one store is kept per database ("false": a new one is made each time) */
    private static final String SINGLETONS = "gaia.util.GaiaFactory.JdbcStore.useSingletons";

    private final Map<Class<?>, Object> instances = new ConcurrentHashMap<Class<?>, Object>();

    private final ArgumentParser argumentParser = new ArgumentParserImpl();

    private ClassMap classMap;

    /** Shared by all factories: the attributes are registered once, when their classes are initialised. */
    private static final GaiaRootAttributeMap gaiaRootAttributeMap = new GaiaRootAttributeMap();
    /** The stores kept, by their connection information */
    private final Map<String, JdbcStore> jdbcStores = new ConcurrentHashMap<String, JdbcStore>();

    /**
     * @param cached whether to hand out the instance made by an earlier call
     * @param type an interface or a class
     * @return an object of the implementation configured under the name of the type, or found by the class map
     */
    public synchronized <T> T getInstance(boolean cached, Class<T> type) throws GaiaException {
        Object instance = cached ? instances.get(type) : null;
        if (instance == null) {
            instance = new ObjectFactory<T>(type).getObject();
            if (cached) {
                instances.put(type, instance);
            }
        }
        return type.cast(instance);
    }

    /**
     * @return an object of the class named by the property
     */
    public Object getInstance(String propertyKey) throws GaiaException {
        String className = PropertyLoader.getProperty(propertyKey);
        if (className == null) {
            throw new GaiaConfigurationException("The property " + propertyKey + " is not set");
        }
        return createObject(className.trim());
    }

    public Object createObject(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ConfigurationFailure("Cannot create an object of " + className, e);
        }
    }

    public synchronized ClassMap getClassMap() {
        if (classMap == null) {
            classMap = new ClassMapImpl();
        }
        return classMap;
    }

    public ArgumentParser getArgumentParser() {
        return argumentParser;
    }

    public SolutionIdTracker getSolutionIdTracker() throws GaiaException {
        return getInstance(true, SolutionIdTracker.class);
    }

    public GaiaRootAttributeMap getGaiaRootAttributeMap() {
        return gaiaRootAttributeMap;
    }

    public GenericDataProvider getGenericDataProvider() throws GaiaException {
        return (GenericDataProvider) getInstance(GenericDataProvider.class.getName());
    }

    /**
     * @param prefix the prefix of the connection properties (url, driver, username, password, useAutoCommit)
     * @return the store kept for the database, or a new one if stores are not kept
     */
    public JdbcStore getJdbcStore(String prefix) throws GaiaDataAccessException {
        return getJdbcStore(connectionInformation(prefix));
    }

    /**
     * @return the store kept for the database, or a new one if stores are not kept
     */
    public JdbcStore getJdbcStore(JdbcConnectionInformation info) {
        return getJdbcStore(info, !"false".equalsIgnoreCase(PropertyLoader.getProperty(SINGLETONS)));
    }

    private static JdbcConnectionInformation connectionInformation(String prefix) throws GaiaDataAccessException {
        try {
            return JdbcUtils.connectionInformationFromProperties(prefix);
        } catch (GaiaConfigurationException e) {
            throw new GaiaDataAccessException(e.getMessage(), e);
        }
    }

    /**
     * @param kept whether to hand out the store kept for the database (made if needed) rather than a new one
     * @throws DataAccessFailure if the store can not be made
     */
    public synchronized JdbcStore getJdbcStore(JdbcConnectionInformation info, boolean kept) {
        String key = info.getUrl() + "|" + info.getDriver() + "|" + info.getUsername() + "|" + info.getPassword()
                + "|" + info.getUseAutoCommit();
        JdbcStore store = kept ? jdbcStores.get(key) : null;
        try {
            if (store == null || store.getConnection().isClosed()) {
                store = new JdbcStore(info);
                if (kept) {
                    jdbcStores.put(key, store);
                }
            }
        } catch (GaiaException | SQLException e) {
            throw new DataAccessFailure("Cannot open a store on " + info.getUrl(), e);
        }
        return store;
    }

    /**
     * @return the store kept for the default database
     */
    public JdbcStore getStore() throws GaiaDataAccessException {
        return getJdbcStore(connectionInformation(DB_PREFIX), true);
    }

    /**
     * Closes the stores kept and forgets them; failures are logged.
     */
    public synchronized void clearStores() {
        for (JdbcStore store : jdbcStores.values()) {
            try {
                store.close();
            } catch (GaiaDataAccessException | RuntimeException e) {
                logger.warn("Failed to close a store", e);
            }
        }
        jdbcStores.clear();
    }

    /**
     * @return the job whiteboard of the class named by the property gaia.cu1.tools.infra.wb.Whiteboard (the same
     *         instance on each call)
     */
    public Whiteboard getWhiteboard() throws GaiaException {
        return getInstance(true, Whiteboard.class);
    }

    /**
     * @return the calibration database of the class named by the property
     *         gaia.cu1.tools.satellite.calibration.data.CdbDataManager (the same instance on each call)
     */
    public CdbDataManager getCdbDataManager() throws GaiaException {
        return getInstance(true, CdbDataManager.class);
    }

    public SolutionIdGenerator getSolutionIdUtil() throws GaiaException {
        return getInstance(true, SolutionIdGenerator.class);
    }

    public SolutionIdFactory getSolutionIdFactory() throws GaiaException {
        return getInstance(true, SolutionIdFactory.class);
    }

    public InputDataPopulator getInputDataPopulator() throws GaiaException {
        return getInstance(true, InputDataPopulator.class);
    }

    /**
     * @return the nominal field angles of the CCDs (the same instance on each call)
     */
    public EtaZetaZero getEtaZetaZero() throws GaiaException {
        return getInstance(true, EtaZetaZero.class);
    }

    /**
     * @return the ephemeris provider of the class named by the property
     *         gaia.cu1.tools.astro.ephemeris.EphemerisProvider (the same instance on each call)
     */
    public EphemerisProvider getEphemerisProvider() throws GaiaException {
        return getInstance(true, EphemerisProvider.class);
    }

    /**
     * @return a new plotter, which draws data sets into image files
     */
    public Plotter getGraphicsPlotter() throws GaiaException {
        return getInstance(false, Plotter.class);
    }
}
