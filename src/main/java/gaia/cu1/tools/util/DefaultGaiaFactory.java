package gaia.cu1.tools.util;

import gaia.cu1.tools.dal.ClassMap;
import gaia.cu1.tools.dal.ClassMapImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.SolutionIdTracker;
import gaia.cu1.tools.dal.table.GaiaRootAttributeMap;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The instances that {@link GaiaFactory} hands out, made on first use and kept until the factory is replaced.
 */
public class DefaultGaiaFactory {

    private final Map<Class<?>, Object> instances = new ConcurrentHashMap<Class<?>, Object>();

    private final ArgumentParser argumentParser = new ArgumentParserImpl();

    private ClassMap classMap;

    /** Shared by all factories: the attributes are registered once, when their classes are initialised. */
    private static final GaiaRootAttributeMap gaiaRootAttributeMap = new GaiaRootAttributeMap();

    /**
     * @param cached whether to hand out the instance made by an earlier call
     * @param type an interface or a class
     * @return an object of the implementation configured under the name of the type, or found by the class map
     */
    public <T> T getInstance(boolean cached, Class<T> type) throws GaiaException {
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

    public Object createObject(String className) throws GaiaException {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new GaiaConfigurationException("Cannot create an object of " + className, e);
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
}
