package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcTimer;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.lang.reflect.Array;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Creates the objects of a data-model type: the implementation of a definition is found through the class map.
 * Objects are also read from the rows of a table, or looked up in a store (the default one,
 * {@link GaiaFactory#getStore()}, unless one is given) through the query properties of the type.
 * 
 * @param <T> the data-model type
 */
public class ObjectFactory<T> {

    private static final Map<Class<?>, Class<?>> implementations = new ConcurrentHashMap<Class<?>, Class<?>>();

    private static final Map<Class<?>, Class<?>> definitions = new ConcurrentHashMap<Class<?>, Class<?>>();

    /** The implementation the objects are made of */
    protected final Class<?> implClass;

    /** The type the factory was made for */
    protected final Class<?> dmClass;

    /** The rows prepared by {@link #prepareRange(Store, long, long)}, read by {@link #getNext()} */
    private GaiaTable range;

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
     * @return a new object holding the values of the current row of the table (columns it lacks keep their
     *         defaults)
     */
    public T getObject(GaiaTable gt) throws GaiaException {
        T object = getObject();
        GaiaRootPersistanceManager.populate((GaiaRoot) object, gt);
        return object;
    }

    /**
     * @return the object of the current row of a table of objects
     */
    @SuppressWarnings("unchecked")
    public T getObject(GaiaRootGaiaTable gt) {
        return (T) gt.getRow();
    }

    /**
     * Records an object read from a store as input data of the thread ({@link InputDataTracker}).
     */
    private T recorded(T object) throws GaiaException {
        InputDataTracker.recordInputDataUsed(object);
        return object;
    }

    /**
     * Reads all the rows of the table, which is then closed.
     */
    @SuppressWarnings("unchecked")
    public T[] getObjects(GaiaTable gt) throws GaiaException {
        long start = System.currentTimeMillis();
        List<T> list = new ArrayList<T>();
        try {
            while (gt.next()) {
                list.add(recorded(getObject(gt)));
            }
        } finally {
            gt.close();
        }
        JdbcTimer timer = JdbcTimer.defaultTimer();
        if (timer.isDebugEnabled()) {
            timer.logGetObjects(System.currentTimeMillis() - start, dmClass, list);
        }
        return list.toArray((T[]) Array.newInstance(dmClass, list.size()));
    }

    /**
     * @return all the objects of the default store (of the solution the SolutionIdTracker gives for the type)
     */
    public T[] lookup() throws GaiaException {
        return lookup(GaiaFactory.getStore());
    }

    /**
     * @return all the objects of the store (of the solution the SolutionIdTracker gives for the type)
     */
    public T[] lookup(Store store) throws GaiaException {
        SolutionIdTracker tracker = GaiaFactory.getSolutionIdTracker();
        long solutionId = tracker.getSolutionId(dmClass);
        if (solutionId != tracker.getDefaultSolutionId()) {
            return lookupBySolutionId(store, solutionId);
        }
        return getObjects(store.lookup(dmClass));
    }

    /**
     * @return the objects of the default store selected by the where property of the type
     */
    public T[] lookup(Object id) throws GaiaException {
        return lookup(GaiaFactory.getStore(), id);
    }

    public T[] lookup(Store store, Object id) throws GaiaException {
        return getObjects(store.lookup(dmClass, id));
    }

    public T[] lookupBySolutionId(long solutionId) throws GaiaException {
        return lookupBySolutionId(GaiaFactory.getStore(), solutionId);
    }

    public T[] lookupBySolutionId(Store store, long solutionId) throws GaiaException {
        return getObjects(store.lookup(solutionId, dmClass));
    }

    /**
     * @return the objects of the default store selected by the where-range property of the type
     */
    public T[] lookupRange(Object from, Object to) throws GaiaException {
        return lookupRange(GaiaFactory.getStore(), from, to);
    }

    public T[] lookupRange(Store store, Object from, Object to) throws GaiaException {
        return getObjects(store.getRange(dmClass, from, to));
    }

    public T[] lookupRangeFromStore(JdbcStore store, long from, long to) throws GaiaException {
        return lookupRange(store, from, to);
    }

    /**
     * @throws GaiaConfigurationException if the where-range property does not hold the solution id
     */
    public T[] lookupRange(long solutionId, long from, long to) throws GaiaException {
        return lookupRange(GaiaFactory.getStore(), solutionId, from, to);
    }

    public T[] lookupRange(Store store, long solutionId, long from, long to) throws GaiaException {
        return getObjects(store.getRange(solutionId, dmClass, from, to));
    }

    /**
     * Prepares the objects of a range, to be read one by one with {@link #getNext()}.
     */
    public void prepareRange(Store store, long from, long to) throws GaiaException {
        closeRangeTable();
        range = store.getRange(dmClass, from, to);
    }

    /**
     * Prepares the objects of a solution in the default store, to be read one by one with {@link #getNext()}.
     */
    public void prepareRangeBySolutionId(long solutionId) throws GaiaException {
        closeRangeTable();
        range = GaiaFactory.getStore().lookup(solutionId, dmClass);
    }

    /**
     * @return the next object prepared, or null when there is none
     */
    public T getNext() throws GaiaException {
        if (range == null) {
            return null;
        }
        if (range.next()) {
            return recorded(getObject(range));
        }
        closeRangeTable();
        return null;
    }

    /**
     * Closes the rows prepared by {@link #prepareRange(Store, long, long)}, if any are still open.
     */
    public void closeRangeTable() throws GaiaException {
        if (range != null) {
            GaiaTable gt = range;
            range = null;
            gt.close();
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
     * @param dmClass an implementation or a definition
     * @return the definition of the implementation, or the class itself if it is a definition or none is found
     */
    public static Class<?> getDefinitionClass(Class<?> dmClass) {
        Class<?> definition = definitions.get(dmClass);
        if (definition == null) {
            definition = dmClass;
            if (!dmClass.isInterface() && !Modifier.isAbstract(dmClass.getModifiers())) {
                try {
                    Class<?> d = GaiaFactory.getClassMap().getDefinition(dmClass);
                    definition = d == null ? dmClass : d;
                } catch (ClassNotFoundException | GaiaException | RuntimeException e) {
                    definition = dmClass;
                }
            }
            definitions.put(dmClass, definition);
        }
        return definition;
    }

    /**
     * Forgets the implementations and definitions found so far.
     */
    public static void clearCache() {
        implementations.clear();
        definitions.clear();
    }

    /**
     * Copies into dst the values of the properties of src that dst can set (e.g. between two implementations of a
     * type).
     */
    public static void convert(Object dst, Object src) throws GaiaException {
        try {
            PropertyUtils.copyProperties(dst, src);
        } catch (ReflectiveOperationException e) {
            throw new GaiaException("Cannot copy the properties of " + src.getClass().getName(), e);
        }
    }
}
