/*
 * Turns a store name into a StoreBuilder by reading the class named in that name's configuration
 * property and deciding how to instantiate it. A class that is a StoreBuilder is made directly. A
 * Store class is wrapped in a builder that calls its String constructor, giving a new store on
 * each buildStore.
 */
package gaia.cu1.tools.dal.storebuilders;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

/**
 * Makes the {@link StoreBuilder} of a store name from the property <code>gaia.cu1.tools.dal.&lt;name&gt;</code>: the
 * class of a {@link StoreBuilder} (made with its no-argument constructor), or of a {@link Store} (made with its
 * constructor taking the store name).
 */
public class StoreBuilderFactory extends BaseKeyedPoolableObjectFactory<String, StoreBuilder> {

    @Override
    public StoreBuilder makeObject(String storeName) throws Exception {
        // Example: store name "mydb" gives the key "gaia.cu1.tools.dal.mydb".
        String key = Store.class.getPackage().getName() + "." + storeName;
        String className = PropertyLoader.getProperty(key);
        if (className == null) {
            throw new GaiaConfigurationException("Store type has not been specified for the store " + storeName
                    + " (property " + key + ")");
        }
        Class<?> c;
        try {
            c = Class.forName(className.trim());
        } catch (ClassNotFoundException e) {
            throw new GaiaConfigurationException("Failed to find the class " + className + " given by " + key, e);
        }
        // The StoreBuilder test comes first, so a class implementing both interfaces is used as a
        // builder. Reflection failures on this line propagate unwrapped.
        if (StoreBuilder.class.isAssignableFrom(c)) {
            return (StoreBuilder) c.getDeclaredConstructor().newInstance();
        }
        if (!Store.class.isAssignableFrom(c)) {
            throw new GaiaConfigurationException(className + " is not an instance of the Store or StoreBuilder interface");
        }
        final Constructor<?> constructor;
        try {
            constructor = c.getConstructor(String.class);
        } catch (NoSuchMethodException e) {
            throw new GaiaConfigurationException("The store " + className
                    + " does not have a constructor taking the store name", e);
        }
        // The builder passes its own name argument to the constructor, not the storeName this
        // factory was called with.
        return new StoreBuilder() {
            @Override
            public Store buildStore(String name) throws GaiaException {
                try {
                    return (Store) constructor.newInstance(name);
                } catch (InvocationTargetException e) {
                    // Exceptions from the store constructor arrive wrapped in
                    // InvocationTargetException. A GaiaException cause is rethrown as is; any
                    // other cause is wrapped directly, without the reflective wrapper.
                    throw e.getCause() instanceof GaiaException ? (GaiaException) e.getCause() : new GaiaException(
                            "Failed to build the store " + name, e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new GaiaException("Failed to build the store " + name, e);
                }
            }
        };
    }
}
