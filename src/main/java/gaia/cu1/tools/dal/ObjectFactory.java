package gaia.cu1.tools.dal;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates the objects of a data-model type: the implementation of a definition is found through the class map.
 * 
 * @param <T> the data-model type
 */
public class ObjectFactory<T> {

    private static final Map<Class<?>, Class<?>> implementations = new ConcurrentHashMap<Class<?>, Class<?>>();

    /** The implementation the objects are made of */
    protected final Class<?> implClass;

    /** The type the factory was made for */
    protected final Class<?> dmClass;

    public ObjectFactory(Class<?> dmClass) throws GaiaException {
        this.dmClass = dmClass;
        this.implClass = getImplementingClass(dmClass);
    }

    /**
     * @return a new object
     */
    @SuppressWarnings("unchecked")
    public T getObject() throws GaiaException {
        try {
            return (T) implClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new GaiaException("Cannot create an object of " + implClass.getName(), e);
        }
    }

    /**
     * @param dmClass a definition (interface or abstract class) or an implementation
     * @return the implementation of the definition, or the class itself
     */
    public static Class<?> getImplementingClass(Class<?> dmClass) throws GaiaException {
        Class<?> impl = implementations.get(dmClass);
        if (impl == null) {
            impl = dmClass;
            if (dmClass.isInterface() || Modifier.isAbstract(dmClass.getModifiers())) {
                try {
                    impl = GaiaFactory.getClassMap().getImplementation(dmClass);
                } catch (ClassNotFoundException | RuntimeException e) {
                    throw new GaiaConfigurationException("No implementation of " + dmClass.getName(), e);
                }
            }
            implementations.put(dmClass, impl);
        }
        return impl;
    }

    /**
     * Forgets the implementations found so far.
     */
    public static void clearCache() {
        implementations.clear();
    }
}
