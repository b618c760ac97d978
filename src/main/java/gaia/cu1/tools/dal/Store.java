package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

/**
 * A persistent store of data-model objects. Changes are buffered until {@link #commit()}. The query properties of a
 * type (<code>&lt;type name&gt;.where</code>, <code>.whererange</code>, <code>.select</code>, <code>.order</code>,
 * <code>.count</code>, <code>.matched</code>) shape the statements the store builds for it.
 */
public interface Store {

    void addObject(GaiaRoot row) throws GaiaDataAccessException;

    void addAllObjects(Class<? extends GaiaRoot> dmClass, Iterable<? extends GaiaRoot> gaiaRootList,
            boolean commitAfterwards) throws GaiaDataAccessException;

    void updateObject(GaiaRoot row) throws GaiaDataAccessException;

    /**
     * Sets the fields of the objects of a class selected by the where property and its parameters.
     */
    void updateObject(Class<?> refClass, String[] fieldNames, Object[] values, Object... param)
            throws GaiaDataAccessException;

    /**
     * Writes the named fields of the object.
     */
    void updateObject(String[] fieldNames, GaiaRoot gaiaRoot) throws GaiaDataAccessException;

    void removeObjectsPredicate(Class<?> classRef, String predicate) throws GaiaDataAccessException;

    /**
     * Removes the objects selected by the where-range property and its parameters.
     */
    void removeRangeObject(Class<?> classRef, Object... args) throws GaiaDataAccessException;

    void removeObject(Object obj) throws GaiaDataAccessException;

    void commit() throws GaiaDataAccessException;

    void commit(Class<?> aClass) throws GaiaDataAccessException;

    void rollback() throws GaiaDataAccessException;

    void storeObject(GaiaRoot row) throws GaiaDataAccessException;

    GaiaTable load(Class<?> classRef) throws GaiaDataAccessException;

    /**
     * @param predicate the where clause, or null for all objects
     */
    GaiaTable search(Class<?> classRef, String predicate) throws GaiaDataAccessException;

    /**
     * @return the objects whose where property matches the parameters; with none, all objects
     */
    GaiaTable lookup(Class<?> classRef, Object... ids) throws GaiaDataAccessException;

    /**
     * @return the objects of a solution whose where property matches the parameters; with none, all objects of the
     *         solution
     * @throws GaiaException a GaiaConfigurationException if the where property does not hold the solution id
     */
    GaiaTable lookup(long solutionId, Class<?> classRef, Object... ids) throws GaiaException;

    /**
     * @return the objects whose where-range property matches the parameters
     */
    GaiaTable getRange(Class<?> classRef, Object from, Object to) throws GaiaDataAccessException;

    /**
     * @throws GaiaException a GaiaConfigurationException if the where-range property does not hold the solution id
     */
    GaiaTable getRange(long solutionId, Class<?> classRef, long from, long to) throws GaiaException;

    long getCount(Class<?> classRef, long from, long to) throws GaiaDataAccessException;

    void reset() throws GaiaException;

    void setWhereProperty(Class<?> refClass, String value) throws GaiaException;

    void setWhereRangeProperty(Class<?> refClass, String value) throws GaiaException;

    void setSelectProperty(Class<?> refClass, String value) throws GaiaException;

    void setOrderProperty(Class<?> refClass, String value) throws GaiaException;

    String getWhereProperty(Class<?> refClass, String defaultProp);

    String getWhereRangeProperty(Class<?> refClass, String defaultProp);

    String getMatchedProperty(Class<?> refClass, String defaultProp);

    String getSelectProperty(Class<?> refClass, String defaultProp);

    String getCountProperty(Class<?> refClass, String defaultProp);

    String getOrderProperty(Class<?> refClass, String defaultProp);

    /**
     * @return the column that identifies the objects of the class
     */
    String getIdName(Class<?> classRef);
}
