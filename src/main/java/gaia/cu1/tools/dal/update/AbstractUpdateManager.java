package gaia.cu1.tools.dal.update;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Adds, updates and removes the objects of a store through one updater per data-model type (keyed by its
 * definition, so that an implementation and its definition share one). Thread safe.
 */
public abstract class AbstractUpdateManager {

    /** Guards {@link #updaterMap} */
    protected final Lock updateLock = new ReentrantLock();

    /** The updater of each data-model definition, in the order of first use */
    protected final Map<Class<?>, AbstractObjectUpdater> updaterMap = new LinkedHashMap<Class<?>, AbstractObjectUpdater>();

    /**
     * @param refClass the data-model definition
     */
    protected abstract AbstractObjectUpdater createObjectUpdater(Store store, Class<?> refClass)
            throws GaiaDataAccessException;

    /**
     * @return the updater of the type, made on first use
     */
    protected AbstractObjectUpdater getUpdater(Store store, Class<?> refClass) throws GaiaDataAccessException {
        Class<?> definition = ObjectFactory.getDefinitionClass(refClass);
        updateLock.lock();
        try {
            AbstractObjectUpdater u = updaterMap.get(definition);
            if (u == null) {
                u = createObjectUpdater(store, definition);
                updaterMap.put(definition, u);
            }
            return u;
        } finally {
            updateLock.unlock();
        }
    }

    private List<AbstractObjectUpdater> updaters() {
        updateLock.lock();
        try {
            return new ArrayList<AbstractObjectUpdater>(updaterMap.values());
        } finally {
            updateLock.unlock();
        }
    }

    public void addObject(Store store, GaiaRoot row) throws GaiaDataAccessException {
        getUpdater(store, row.getClass()).add(row);
    }

    /**
     * Adds the objects; with commitAfterwards the store is committed.
     */
    public void addAllObjects(Store store, Class<? extends GaiaRoot> dmClass, Iterable<? extends GaiaRoot> rows,
            boolean commitAfterwards) throws GaiaDataAccessException {
        AbstractObjectUpdater u = getUpdater(store, dmClass);
        for (GaiaRoot row : rows) {
            u.add(row);
        }
        if (commitAfterwards) {
            store.commit();
        }
    }

    public void updateObject(Store store, GaiaRoot row) throws GaiaDataAccessException {
        getUpdater(store, row.getClass()).update(row);
    }

    public void updateObject(Store store, Class<?> refClass, String[] fieldNames, Object[] values, Object... param)
            throws GaiaDataAccessException {
        getUpdater(store, refClass).update(fieldNames, values, param);
    }

    public void updateObject(Store store, String[] fieldNames, GaiaRoot row) throws GaiaDataAccessException {
        getUpdater(store, row.getClass()).update(fieldNames, row);
    }

    public void removeObjectsPredicate(Store store, Class<?> classRef, String predicate)
            throws GaiaDataAccessException {
        getUpdater(store, classRef).removePredicate(predicate);
    }

    public void removeRangeObject(Store store, Class<?> classRef, Object... args) throws GaiaDataAccessException {
        getUpdater(store, classRef).removeRange(args);
    }

    public void removeObject(Store store, Object obj) throws GaiaDataAccessException {
        getUpdater(store, obj.getClass()).remove(obj);
    }

    /**
     * Writes the buffered objects of every type.
     */
    public void commit() throws GaiaDataAccessException {
        for (AbstractObjectUpdater u : updaters()) {
            u.flush();
        }
    }

    /**
     * Writes the buffered objects of a type.
     */
    public void commit(Class<?> aClass) throws GaiaDataAccessException {
        Class<?> definition = ObjectFactory.getDefinitionClass(aClass);
        updateLock.lock();
        AbstractObjectUpdater u;
        try {
            u = updaterMap.get(definition);
        } finally {
            updateLock.unlock();
        }
        if (u != null) {
            u.flush();
        }
    }

    /**
     * Drops the buffered objects of every type.
     */
    public void rollback() throws GaiaDataAccessException {
        for (AbstractObjectUpdater u : updaters()) {
            u.rollback();
        }
    }

    /**
     * Writes the buffered objects and drops the updaters, so that the next ones read the configuration again.
     */
    public void reset() throws GaiaConfigurationException {
        GaiaDataAccessException failure = null;
        updateLock.lock();
        try {
            for (AbstractObjectUpdater u : updaterMap.values()) {
                try {
                    u.flush();
                } catch (GaiaDataAccessException e) {
                    failure = failure == null ? e : failure;
                }
                try {
                    u.close();
                } catch (GaiaDataAccessException e) {
                    failure = failure == null ? e : failure;
                }
            }
            updaterMap.clear();
        } finally {
            updateLock.unlock();
        }
        if (failure != null) {
            throw new GaiaConfigurationException("Failed to write the objects before the reset", failure);
        }
    }
}
