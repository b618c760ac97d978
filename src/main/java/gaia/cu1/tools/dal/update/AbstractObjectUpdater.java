package gaia.cu1.tools.dal.update;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

/**
 * Writes the objects of one data-model type into a store. Added objects are buffered until {@link #flush()}; their
 * values are taken when they are added, so an object may be changed and added again. Implementations are thread
 * safe.
 */
public abstract class AbstractObjectUpdater {

    /** The store written to */
    protected final Store store;

    /** The data-model definition of the objects */
    protected final Class<?> definitionClass;

    protected AbstractObjectUpdater(Store store, Class<?> definitionClass) {
        this.store = store;
        this.definitionClass = definitionClass;
    }

    public abstract void add(GaiaRoot row) throws GaiaDataAccessException;

    public abstract void update(GaiaRoot row) throws GaiaDataAccessException;

    /**
     * Writes the named fields of the object.
     */
    public abstract void update(String[] fieldNames, GaiaRoot row) throws GaiaDataAccessException;

    /**
     * Sets the named fields of the objects selected by the where parameters.
     */
    public abstract void update(String[] fieldNames, Object[] values, Object[] whereParams)
            throws GaiaDataAccessException;

    public abstract void remove(Object obj) throws GaiaDataAccessException;

    /**
     * Removes the objects selected by the range parameters.
     */
    public abstract void removeRange(Object[] args) throws GaiaDataAccessException;

    public abstract void removePredicate(String predicate) throws GaiaDataAccessException;

    /**
     * Writes the buffered objects.
     */
    public abstract void flush() throws GaiaDataAccessException;

    /**
     * Drops the buffered objects.
     */
    public abstract void rollback() throws GaiaDataAccessException;

    /**
     * Releases the resources of the updater.
     * 
     * @throws GaiaDataAccessException with a message only if buffered objects are dropped, with a cause if the
     *             resources can not be released
     */
    public abstract void close() throws GaiaDataAccessException;
}
