package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.update.AbstractUpdateManager;
import gaia.cu1.tools.data.timeline.TimeLineAccumulator;
import gaia.cu1.tools.data.timeline.TimeLineFactory;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to abstract the main functions required from a Store, and
 * also acts as a container etc to extract common Store functions into.
 * 
 */
public abstract class AbstractStore implements Store {

    /*
     * Performs the adding, updating, removing and committing of objects for
     * this Store.
     */
    protected AbstractUpdateManager updMgr;

    /*
     * The settings of this Store.
     */
    protected final StoreSettings storeSettings;

    /*
     * Collect information about the timeline of the data model objects if
     * enabled by a property
     */
    protected TimeLineAccumulator timeLine;

    /**
     * Receives the local timeline data on each push. It may be left non-null after a failed
     * initTimeLine, so every use is gated on timeLine instead.
     */
    protected TimeLineAccumulator timeLineServer;

    private static Logger logger = LoggerFactory
            .getLogger(AbstractStore.class);

    /**
     * Started only together with timeLine; when timeLine is non-null this thread exists and is
     * running.
     */
    private Thread timeLineThread;

    /**
     * Checked by the timeline thread after each wake-up. Clearing it ends the loop only once the
     * thread is next interrupted.
     */
    protected boolean timeLineRunning = true;

    /**
     * Creates the timeline accumulators and starts the daemon thread that
     * sends the local timeline data to the remote accumulator each time it is
     * interrupted.
     */
    private void initTimeLine() {

	try {
	    timeLine = TimeLineFactory.getLocalTimeLineAccumulator();
	    timeLineServer = TimeLineFactory.getTimeLineAccumulator();
	    // Nothing calls notify on the monitor, so only interrupt() wakes this loop. Each wake-up
	    // sends the whole local data map once.
	    timeLineThread = new Thread(new Runnable() {
		@Override
		public void run() {
		    while (timeLineRunning) {
			// This locks the anonymous Runnable, not the store. An interrupt that arrives while a
			// send is in progress stays pending, so the next wait() returns at once and no push is
			// lost; several such interrupts collapse into one push.
			synchronized (this) {
			    try {
				wait();
			    } catch (InterruptedException e) {
			    }
			}
			// Throwable is caught so a failing remote send does not end the thread and stop later
			// pushes.
			try {
			    timeLineServer.addToRemote(timeLine.getDataMap());
			} catch (Throwable e) {
			    logger.error("Error comiting to the timeline", e);
			}
		    }
		}
	    });
	    // Daemon, so the loop never keeps the JVM alive.
	    timeLineThread.setDaemon(true);
	    timeLineThread.start();

	} catch (GaiaException e) {
	    // Disable timeline.
	    timeLine = null;
	    logger.error("Failed to instantiate the TimeLineAccumulator", e);
	}
    }

    /**
     * Default constructor. Creates a new StoreSettings object.
     */
    protected AbstractStore() {
	// The timeline is enabled by the boolean property "<TimeLineAccumulator full class
	// name>.enabled". updMgr is not created here; subclasses must call init() or every delegating
	// method throws NullPointerException.
	storeSettings = new StoreSettings();
	if (PropertyLoader
		.getPropertyAsBoolean(TimeLineAccumulator.class.getName()
			+ ".enabled")) {
	    initTimeLine();
	} else {
	    timeLine = null;
	    timeLineServer = null;
	}

    }

    /**
     * Constructor that is able to override the default StoreSettings object
     * created in the default constructor.
     * 
     * @param settings
     *            the settings for this Store.
     */
    protected AbstractStore(StoreSettings settings) {
	storeSettings = settings;
	if (PropertyLoader
		.getPropertyAsBoolean(TimeLineAccumulator.class.getName()
			+ ".enabled")) {
	    initTimeLine();
	} else {
	    timeLine = null;
	}
    }

    /**
     * Get the settings for this Store.
     * 
     * @return the StoreSettings for this Store.
     */
    public StoreSettings getStoreSettings() {
	return storeSettings;
    }

    /**
     * Get the mapped table name for a GaiaRoot implementation class.
     * 
     * @param aClassRef
     *            the implementation class
     * @return the table name for that class
     * @throws GaiaDataAccessException
     *             is some error occurs
     */
    public static String getMappedTable(Class<?> aClassRef)
	    throws GaiaDataAccessException {
	return DataModelFactory.instance().getDefaultDataModel()
		.getMappedTable(aClassRef);
    }

    /**
     * Add the GaiaRoot object to the Store. The object will not be written to
     * the filesystem until {@link #commit()} is called.
     * 
     * @param row
     *            the data object to add.
     * @throws GaiaDataAccessException
     *             if the Store cannot add the object.
     */
    @Override
    public void addObject(GaiaRoot row) throws GaiaDataAccessException {
	// Timeline errors are logged and never stop the add. The row is recorded before the update
	// manager sees it, so a row it rejects is still in the timeline.
	if (timeLine != null) {
	    try {
		timeLine.add(row);
	    } catch (Throwable e) {
		logger.error("Error adding data to the TimeLine", e);
	    }
	}
	updMgr.addObject(this, row);
    }

    /**
     * Add a list of GaiaRoot objects to the Store. The objects will not be
     * written to the filesystem until {@link #commit()} is called, unless the
     * <code>commit</code> flag is <code>true</code> in which case a commit will
     * be automatically called at the end of the method.
     * 
     * @param dmClass
     *            the Class that represents the list of objects. <b>Must</b> be
     *            the common implementation class of all the objects in the list
     *            (see documentation of {@link #addObject(GaiaRoot)}).
     * @param gaiaRootList
     *            the list of objects to add.
     * @param commitAfterwards
     *            if <code>true</code> a commit will be automatically called
     *            after all the objects have been added. If <code>false</code>
     *            no commit will be called.
     * @throws GaiaDataAccessException
     *             if the Store cannot add the objects or if the commit fails
     *             (when the <code>commitAfterwards</code> flag is
     *             <code>true</code>).
     */
    @Override
    public void addAllObjects(Class<? extends GaiaRoot> dmClass,
	    Iterable<? extends GaiaRoot> gaiaRootList, boolean commitAfterwards)
	    throws GaiaDataAccessException {
	// With the timeline enabled the iterable is traversed twice, here and by the update manager. A
	// one-shot iterable would reach the update manager already exhausted.
	if (timeLine != null) {
	    for (GaiaRoot g : gaiaRootList) {
		try {
		    timeLine.add(g);
		} catch (Throwable e) {
		    logger.error("Error adding data to the TimeLine", e);
		}
	    }
	}
	updMgr.addAllObjects(this, dmClass, gaiaRootList, commitAfterwards);
	// The timeline is pushed only when a commit actually took place.
	if (commitAfterwards) {
	    if (timeLine != null) {
		try {
		    timeLineThread.interrupt();
		} catch (Throwable e) {
		    logger.error("Error comitting data to the TimeLine", e);
		}
	    }
	}
    }

    /**
     * Update an GaiaRoot object associated with this store.
     * 
     * @param row
     *            An GaiaRoot implementation object from this store to update in
     *            the data source. The source will update the fields in its own
     *            representation of the object using the values from this
     *            object.
     * @throws GaiaDataAccessException
     *             If the update fails for any reason.
     */
    @Override
    public void updateObject(GaiaRoot row) throws GaiaDataAccessException {
	updMgr.updateObject(this, row);
    }

    /**
     * Update the properties of the instances of the class with the specified
     * fields yielded by a particular search term with the specified values.
     * 
     * @param refClass
     *            - Class which is to be searched. (Not necessarily a subclass
     *            of GaiaRoot) 
     * @param fieldNames
     *            - Array of the property names which is to be changed
     * @param values
     *            - Array of the new property values
     * @param param
     *            - further arguments passed on to the update manager
     * @throws GaiaDataAccessException
     *             If the update fails for any reason.
     */
    @Override
    public void updateObject(Class<?> refClass, String[] fieldNames,
                Object[] values, Object... param) throws GaiaDataAccessException {
    	updMgr.updateObject(this, refClass, fieldNames, values, param);
    }
    
	/**
     * Update an GaiaRoot instance by values from a filled instance of that same class
     * 
     * @param fieldNames - String[] Names of the values to be updated.
     * @param gaiaRoot  - GaiaRoot Instance of a filled GaiaRoot containing the info of the new values
	 */
    @Override
    public void updateObject(String[] fieldNames, GaiaRoot gaiaRoot) throws GaiaDataAccessException{
		
		updMgr.updateObject(this, fieldNames, gaiaRoot);
    	
    	
    }
    

    /**
     * Removes the objects of the given class that match the provided
     * predicate.
     * 
     * @param classRef
     *            the class whose objects are to be removed
     * @param predicate
     *            the predicate to be used for the query
     * 
     * @throws GaiaDataAccessException
     *             if some error is produced.
     */
    @Override
    public void removeObjectsPredicate(Class<?> classRef, String predicate)
	    throws GaiaDataAccessException {
	updMgr.removeObjectsPredicate(this, classRef, predicate);
    }

    /**
     * Removes the objects of the given class selected by the range
     * arguments.
     * 
     * @param classRef
     *            the class whose objects are to be removed
     * @param args
     *            the primary keys
     */
    @Override
    public void removeRangeObject(Class<?> classRef, Object... args)
	    throws GaiaDataAccessException {
	updMgr.removeRangeObject(this, classRef, args);
    }

    /**
     * Removes the object from the store. The removal <b>will not</b> be applied
     * to the source until {@link #commit()} is called.
     * 
     * @param obj
     *            the GaiaRoot entity to be removed.
     * @throws GaiaDataAccessException
     *             if some error occurs while saving it into the source.
     */
    @Override
    public void removeObject(Object obj) throws GaiaDataAccessException {
	updMgr.removeObject(this, obj);
    }

    /**
     * Commit changes to the data source. This method will write all deletions
     * and modifications to the data source and write all added objects into the
     * data source.
     * 
     * @throws GaiaDataAccessException
     *             in case some error occurs while saving it into the source.
     */
    @Override
    public void commit() throws GaiaDataAccessException {
	// The commit runs first; if it throws, no timeline push happens.
	updMgr.commit();
	if (timeLine != null) {
	    try {
		timeLineThread.interrupt();
	    } catch (Throwable e) {
		logger.error("Error comitting data to the TimeLine", e);
	    }
	}
    }

    /**
     * Commit changes of a specific class to a data source. This method will
     * write deletions and modifications of the class to the data source and
     * write all added objects of the class into the data source.
     * 
     * @param aClass
     *            - the class
     * @throws GaiaDataAccessException
     *             if some error occurs when saving objects of the class passed
     *             as argument.
     */
    @Override
    public void commit(Class<?> aClass) throws GaiaDataAccessException {
	// Same order as commit(): a failed class commit skips the timeline push.
	updMgr.commit(aClass);
	if (timeLine != null) {
	    try {
		timeLineThread.interrupt();
	    } catch (Throwable e) {
		logger.error("Error comitting data to the TimeLine", e);
	    }
	}
    }

    /**
     * Creates the update manager used by this Store.
     * 
     * @return the update manager.
     * @throws GaiaException
     *             if some error occurs.
     */
    protected abstract AbstractUpdateManager createUpdateManager()
	    throws GaiaException;

    /**
     * The AbstractStore instantiated classes do all of the initialization, then
     * they must call this method last.
     * 
     * @throws GaiaException
     *             if some error occurs.
     */
    protected void init() throws GaiaException {
	// Runs last because createUpdateManager is abstract and may depend on state set by the
	// subclass. The default data model's class map is initialised before the manager is created.
	DataModel dm = DataModelFactory.instance().getDefaultDataModel();
	dm.initClassMap();

	updMgr = createUpdateManager();

    }

    /**
     * Get the SolutionIdTracker.
     * 
     * @return A Solution ID Tracker.
     * @throws GaiaDataAccessException
     *             in case could not create the SolutionIdTracker.
     * @deprecated Use the instance method
     *             {@link #getSolutionIdTrackerInstance()} instead.
     */
    @Deprecated
    protected static SolutionIdTracker getSolutionIdTracker()
	    throws GaiaDataAccessException {
	try {
	    return GaiaFactory.getSolutionIdTracker();
	} catch (GaiaException e) {
	    throw new GaiaDataAccessException(e);
	}
    }

    /**
     * Gets the SolutionIdTracker.
     * 
     * @return A SolutionIdTracker.
     * @throws GaiaDataAccessException
     *             in case could not create the SolutionIdTracker.
     */
    protected SolutionIdTracker getSolutionIdTrackerInstance()
	    throws GaiaDataAccessException {
	try {
	    return GaiaFactory.getSolutionIdTracker();
	} catch (GaiaException e) {
	    throw new GaiaDataAccessException(e);
	}
    }

    /**
     * Retrieve all objects of the class, by searching without a predicate.
     * 
     * @param classRef
     *            The class to retrieve objects for.
     * @return A table with all the objects of the class in it.
     * @throws GaiaDataAccessException
     *             if the data store cannot find the class or if some error
     *             occurs on the data store side.
     */
    @Override
    public GaiaTable load(Class<?> classRef) throws GaiaDataAccessException {
	// A null predicate selects every object of the class.
	return this.search(classRef, null);
    }

    /**
     * Resets the cached statements, the update manager, the class-table maps
     * of the default data model and the persistence manager.
     * 
     * @throws GaiaException
     *             if some error occurs.
     */
    @Override
    public void reset() throws GaiaException {
	resetCachedStatements();
	updMgr.reset();
	DataModelFactory.instance().getDefaultDataModel().resetClassTableMaps();
	GaiaRootPersistanceManager.reset();
    }

    /**
     * This method will drop the updated / deleted / added objects and not save
     * them.
     * 
     * @throws GaiaDataAccessException
     *             if some error occurs.
     */
    @Override
    public void rollback() throws GaiaDataAccessException {
	updMgr.rollback();
    }

    /**
     * Store the given object and commit it. This method adds the object and
     * then commits the objects of its class.
     * 
     * @param row
     *            the object to store.
     * @throws GaiaDataAccessException
     *             if some error occurs while adding or committing data.
     */
    @Override
    public void storeObject(GaiaRoot row) throws GaiaDataAccessException {
	// Commits only the runtime class of row. Pending changes of other classes stay uncommitted.
	addObject(row);
	commit(row.getClass());
    }

    /**
     * Sets a query property. The property that is set is
     * "gaia.cu1.tools.query.<class short name>.<propName>". Notice that this
     * method resets the cached statements that depend on the properties. It
     * is advised to call this method before any persistence layer operations
     * are made.
     * 
     * @param refClass
     *            the persistable object
     * @param name
     *            the name of the property
     * @param value
     *            the property value
     * 
     * @throws GaiaException
     *             if some error occurs when resetting properties related to the
     *             persistent layer.
     */
    public void setQueryProperty(Class<?> refClass, String name, String value)
	    throws GaiaException {
	// This writes the simple-name key, e.g. "gaia.cu1.tools.query.Foo.where" for class a.b.Foo.
	// getQueryProperty reads it only when "a.b.Foo.where" is unset, and reading it logs the
	// deprecation warning. Classes with the same simple name in different packages share this key.
	PropertyLoader.setProperty("gaia.cu1.tools.query."
		+ refClass.getSimpleName() + "." + name, value);

	// the cached statements depend on this property, so reset them
	resetCachedStatements();
    }

    /**
     * Sets a where property for a specific GaiaRoot implementation class.
     * 
     * @param refClass
     *            the class
     * @param value
     *            the property
     * @throws GaiaException
     *             if some error occurs when re-intializing the prepared
     *             statements
     */
    @Override
    public void setWhereProperty(Class<?> refClass, String value)
	    throws GaiaException {
	setQueryProperty(refClass, "where", value);
    }

    /**
     * Sets a where range property for a specific GaiaRoot implementation class.
     * 
     * @param refClass
     *            the class
     * @param value
     *            the property
     * @throws GaiaException
     *             if some error occurs when re-intializing the prepared
     *             statements
     */
    @Override
    public void setWhereRangeProperty(Class<?> refClass, String value)
	    throws GaiaException {
	setQueryProperty(refClass, "whererange", value);
    }

    /**
     * Sets a select property for a specific GaiaRoot implementation class.
     * 
     * @param refClass
     *            the class
     * @param value
     *            the property
     * @throws GaiaException
     *             if some error occurs when re-intializing the prepared
     *             statements
     */
    @Override
    public void setSelectProperty(Class<?> refClass, String value)
	    throws GaiaException {
	setQueryProperty(refClass, "select", value);
    }

    /**
     * Sets an order property for a specific GaiaRoot implementation class.
     * 
     * @param refClass
     *            the class
     * @param value
     *            the property
     * @throws GaiaException
     *             if some error occurs when re-intializing the prepared
     *             statements
     */
    @Override
    public void setOrderProperty(Class<?> refClass, String value)
	    throws GaiaException {
	setQueryProperty(refClass, "order", value);
    }

    /**
     * When the datamodel query settings are changed, the cached statements
     * used in search and store methods are reset.
     * 
     * @throws GaiaConfigurationException
     *             if some error occurs when resetting the statements.
     */
    public void resetCachedStatements() throws GaiaConfigurationException {
	updMgr.reset();
    }

    /**
     * Gets the where property of the persistable object. Check the full key
     * name (<className>.where) first, if not present, check the properties
     * using the short class name (for backward compatibility)
     * 
     * @param refClass
     *            the class whose property is requested
     * @param defaultProp
     *            the default property to return if property is not found.
     * @return A string with the where part of the store.
     */
    @Override
    public String getWhereProperty(Class<?> refClass, String defaultProp) {
	return getQueryProperty(refClass, "where", defaultProp);
    }

    /**
     * Gets the where range property of the persistable object. Check the full
     * key name (<className>.whererange) first, if not present, check the
     * properties using the short class name (for backward compatibility)
     * 
     * @param refClass
     *            the class whose property is requested
     * @param defaultProp
     *            the default property to return if property is not found.
     * @return A string with the where range part of the store.
     */
    @Override
    public String getWhereRangeProperty(Class<?> refClass, String defaultProp) {
	return getQueryProperty(refClass, "whererange", defaultProp);
    }

    /**
     * Gets the matched property of the persistable object. Check the full key
     * name (<className>.matched) first, if not present, check the properties
     * using the short class name (for backward compatibility)
     * 
     * @param refClass
     *            the class whose property is requested
     * @param defaultProp
     *            the default property to return if property is not found.
     * @return the matched property
     */
    @Override
    public String getMatchedProperty(Class<?> refClass, String defaultProp) {
	return getQueryProperty(refClass, "matched", defaultProp);
    }

    /**
     * Gets the select property of the persistable object. Check the full key
     * name (<className>.select) first, if not present, check the properties
     * using the short class name (for backward compatibility)
     * 
     * @param refClass
     *            the class whose property is requested
     * @param defaultProp
     *            the default property to return if property is not found.
     * @return A string with the select part of the store.
     */
    @Override
    public String getSelectProperty(Class<?> refClass, String defaultProp) {
	return getQueryProperty(refClass, "select", defaultProp);
    }

    /**
     * Gets the count property of the persistable object. Check the full key
     * name (<className>.count) first, if not present, check the properties
     * using the short class name (for backward compatibility)
     * 
     * @param refClass
     *            the class whose property is requested
     * @param defaultProp
     *            the default property to return if property is not found.
     * @return the count property
     */
    @Override
    public String getCountProperty(Class<?> refClass, String defaultProp) {
	return getQueryProperty(refClass, "count", defaultProp);
    }

    /**
     * Gets the order property of the persistable object. Check the full key
     * name (<className>.order) first, if not present, check the properties
     * using the short class name (for backward compatibility)
     * 
     * @param refClass
     *            the class whose property is requested
     * @param defaultProp
     *            the default property to return if property is not found.
     * @return A string with the order part of the store.
     */
    @Override
    public String getOrderProperty(Class<?> refClass, String defaultProp) {
	return getQueryProperty(refClass, "order", defaultProp);
    }

    /**
     * Gets the property <suffix> in the form <className>.<suffix>. If this
     * property is not set, then look for the deprecated
     * gaia.cu1.tools.query.<simple class name>.<suffix>; show a warning if
     * deprecated is not null.
     * 
     * @param refClass
     *            the class whose property is requested
     * @param suffix
     *            the suffix
     * @param defaultProp
     *            the default property to return if property is not found.
     * @return a String with the requested property, or the default property of
     *         none found
     */
    private String getQueryProperty(Class<?> refClass, String suffix,
	    String defaultProp) {
	// Lookup order: "<binary class name>.<suffix>", then the deprecated simple-name key, then
	// defaultProp. For a.b.Foo and "order" that is "a.b.Foo.order", then
	// "gaia.cu1.tools.query.Foo.order".
	String propertyName = refClass.getName() + "." + suffix;

	String propValue = PropertyLoader.getProperty(propertyName);

	if (propValue == null) {
	    // Now look in the deprecated version
	    propValue = getDeprecatedQueryProperty(refClass, suffix);
	}

	// If propValue is still null at this point, then return the default
	// property
	return (propValue != null) ? propValue : defaultProp;
    }

    /**
     * Gets the deprecated property gaia.cu1.tools.query.<simple class
     * name>.<suffix> and shows a warning message if value found. The intended
     * full property name should have the form <className>.<suffix> (see
     * #getQueryProperty(Class refClass, String suffix))
     * 
     * @deprecated - Please use <classname>.<suffix>
     * @param refClass
     *            the class whose deprecated query property is requested
     * @param suffix
     *            the suffix of the property name, such as where, select, count
     */
    @Deprecated
    private String getDeprecatedQueryProperty(Class<?> refClass, String suffix) {
	String propertyName = "gaia.cu1.tools.query."
		+ refClass.getSimpleName() + "." + suffix;
	String propValue = PropertyLoader.getProperty(propertyName);

	// The warning is issued on every lookup that falls back to the deprecated key.
	if (propValue != null) {
	    String msg = "The property '" + propertyName
		    + "' is deprecated and will be removed in GT16.  ";
	    msg += "Please use the full DM class name key '" + refClass.getName()
		    + "." + suffix + "' instead (see Mantis issue #0014939).  ";
	    StoreSettings.warnDeprecatedProperty(propertyName, msg);
	}
	return propValue;
    }

    /**
     * This method returns the name of the column that is used to identify the
     * GaiaRoot objects in the table of this GaiaRoot class in the store.
     * <p>
     * It is obtained either from the Where part of the store properties, or
     * from the WhereRange part.
     * </p>
     * 
     * @param classRef
     *            - Class to be used to get the Id
     * @return {@link String} with the name of the column, intended to be
     *         {@code null} if could not obtain a name.
     */
    @Override
    public String getIdName(Class<?> classRef) {

	// The column is taken from the where clause, falling back to the where-range clause. Example:
	// "solutionid = ? and id between ? and ?" loses "?", "=", "between" and "and", leaving tokens
	// "solutionid" and "id", and "id" is returned.
	String whereclause = getWhereProperty(classRef, null);
	if (whereclause == null) {
	    whereclause = getWhereRangeProperty(classRef, null);
	}
	if (whereclause == null) {
	    // With neither property set, the result is "id".
	    whereclause = "id between ? and ?";
	}
	whereclause = whereclause.replaceAll("\\?", " ");
	whereclause = whereclause.replaceAll("\\=", "");
	whereclause = whereclause.replaceAll("(?i)\\b(between|and)\\b", "");
	StringTokenizer st = new StringTokenizer(whereclause);

	String idName = null;
	// The first token other than solutionid (compared ignoring case) wins. A clause naming only
	// solutionid yields null.
	while (st.hasMoreTokens() && idName == null) {
	    // get next token
	    String colName = st.nextToken();
	    if (!colName.equalsIgnoreCase("solutionid")) {
		idName = colName;
	    }
	}

	return idName;
    }

}
