package gaia.cu1.tools.util;

import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.dal.ClassMap;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.SolutionIdTracker;
import gaia.cu1.tools.dal.table.GaiaRootAttributeMap;
import gaia.cu1.tools.data.GenericDataProvider;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.pool.GaiaObjectPool;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZero;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdGenerator;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataPopulator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

/**
 * Hands out the implementations used by the library. An implementation is picked by the property named after the
 * interface it implements, with a default in the default configuration, which is loaded on first use.
 */
public final class GaiaFactory {

    private static volatile DefaultGaiaFactory factory;

    static {
        PropertyLoader.load();
        factory = new DefaultGaiaFactory();
    }

    private GaiaFactory() {
    }

    /**
     * Replaces the factory, and with it every instance handed out so far.
     */
    public static void setFactory(DefaultGaiaFactory newFactory) {
        factory = newFactory;
    }

    /**
     * Drops every instance handed out so far (closing the store pools; the stores handed out stay open for those
     * who hold them), so that the next ones read the configuration again.
     */
    public static void clearAll() {
        ObjectFactory.clearCache();
        Map<String, GaiaObjectPool<DatabaseStore>> pools = StorePools.getCachingFactory().clearMap();
        if (pools != null) {
            for (GaiaObjectPool<DatabaseStore> pool : pools.values()) {
                pool.close();
            }
        }
        factory = new DefaultGaiaFactory();
    }

    /**
     * Closes the stores handed out so far and forgets them.
     */
    public static void clearStores() {
        factory.clearStores();
    }

    /**
     * @return the store on the default database (properties gaia.cu1.tools.db.*): the same one on each call,
     *         unless the property gaia.util.GaiaFactory.JdbcStore.useSingletons is false
     */
    public static JdbcStore getJdbcStore() throws GaiaDataAccessException {
        return factory.getJdbcStore("gaia.cu1.tools.db");
    }

    /**
     * @param prefix the prefix of the connection properties (&lt;prefix&gt;.url, .driver, .username, .password)
     */
    public static JdbcStore getJdbcStore(String prefix) throws GaiaDataAccessException {
        return factory.getJdbcStore(prefix);
    }

    /**
     * @return the store on the database: the same one on each call, unless the property
     *         gaia.util.GaiaFactory.JdbcStore.useSingletons is false
     */
    public static JdbcStore getJdbcStore(String url, String driver, String user, String password) {
        return factory.getJdbcStore(new JdbcConnectionInformation(url, driver, user, password, null));
    }

    /**
     * @param kept whether to hand out the store kept for the database rather than a new one
     */
    public static JdbcStore getJdbcStore(String url, String driver, String user, String password, boolean kept) {
        return factory.getJdbcStore(new JdbcConnectionInformation(url, driver, user, password, null), kept);
    }

    /**
     * @return the default store: the one kept for the default database
     */
    public static Store getStore() throws GaiaDataAccessException {
        return factory.getStore();
    }

    /**
     * @return the instance of the type made by an earlier call, or a new one
     */
    public static <T> T getInstance(Class<T> type) throws GaiaException {
        return factory.getInstance(true, type);
    }

    public static <T> T getInstance(boolean cached, Class<T> type) throws GaiaException {
        return factory.getInstance(cached, type);
    }

    /**
     * @return a new object of the class named by the property
     */
    public static Object getInstance(String propertyKey) throws GaiaException {
        return factory.getInstance(propertyKey);
    }

    /**
     * @return a new object of the class
     * @throws gaia.cu1.tools.infra.exceptions.ConfigurationFailure if it can not be made
     */
    public static Object createObject(String className) {
        return factory.createObject(className);
    }

    /**
     * @return a copy of the object and all it refers to, made by serialization
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T deepCopy(T object) throws GaiaException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new GaiaException("Cannot copy " + object, e);
        }
    }

    public static ClassMap getClassMap() throws GaiaException {
        return factory.getClassMap();
    }

    /**
     * @return the parser of the program's arguments (the same instance on each call)
     */
    public static ArgumentParser getArgumentParser() {
        return factory.getArgumentParser();
    }

    public static SolutionIdTracker getSolutionIdTracker() throws GaiaException {
        return factory.getSolutionIdTracker();
    }

    /**
     * @return the registry of the table attributes of the data-model definitions
     */
    public static GaiaRootAttributeMap getGaiaRootAttributeMap() {
        return factory.getGaiaRootAttributeMap();
    }

    /**
     * @return a new provider of the class named by the property gaia.cu1.tools.data.GenericDataProvider (read on
     *         each call)
     */
    public static GenericDataProvider getGenericDataProvider() throws GaiaException {
        return factory.getGenericDataProvider();
    }

    /**
     * @return the job whiteboard (the same instance on each call)
     */
    public static Whiteboard getWhiteboard() throws GaiaException {
        return factory.getWhiteboard();
    }

    /**
     * @return the calibration database of the class named by the property
     *         gaia.cu1.tools.satellite.calibration.data.CdbDataManager (the same instance on each call)
     */
    public static CdbDataManager getCdbDataManager() throws GaiaException {
        return factory.getCdbDataManager();
    }

    /**
     * @return the generator of solution ids, of the class named by the property
     *         gaia.cu1.tools.util.solutionid.SolutionIdGenerator (the same instance on each call)
     */
    public static SolutionIdGenerator getSolutionIdUtil() throws GaiaException {
        return factory.getSolutionIdUtil();
    }

    /**
     * @return the factory that burns solution ids, of the class named by the property
     *         gaia.cu1.tools.util.solutionid.SolutionIdFactory (the same instance on each call)
     */
    public static SolutionIdFactory getSolutionIdFactory() throws GaiaException {
        return factory.getSolutionIdFactory();
    }

    /**
     * @return the populator of the input-data records (the same instance on each call)
     */
    public static InputDataPopulator getInputDataPopulator() throws GaiaException {
        return factory.getInputDataPopulator();
    }

    /**
     * @return the nominal field angles of the CCDs (the same instance on each call)
     */
    public static EtaZetaZero getEtaZetaZero() throws GaiaException {
        return factory.getEtaZetaZero();
    }

    /**
     * @return the ephemeris provider of the class named by the property
     *         gaia.cu1.tools.astro.ephemeris.EphemerisProvider (the same instance on each call)
     */
    public static EphemerisProvider getEphemerisProvider() throws GaiaException {
        return factory.getEphemerisProvider();
    }

    /**
     * @return a new plotter, which draws data sets into image files
     */
    public static Plotter getGraphicsPlotter() throws GaiaException {
        return factory.getGraphicsPlotter();
    }
}
