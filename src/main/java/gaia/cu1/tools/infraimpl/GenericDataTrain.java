package gaia.cu1.tools.infraimpl;

import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.DataTaker;
import gaia.cu1.tools.infra.DataTrain;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;
import gaia.cu1.tools.infra.exceptions.JobAssignmentException;
import gaia.cu1.tools.infra.exceptions.ProcessingFailedException;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerTask;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.SysUtils;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.WhiteboardUtil;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A GenericDataTrain is the base class of a GaiaTask.<br><br>
 * 
 * The behaviour of a GenericDataTrain is very simple: only <i>one</i>
 * {@link SimpleJob} will be assigned to it by the <code>setCurrentJob</code>
 * method. The instance will load data objects (during
 * <code>initBeforeJob()</code>). A loop starts over the read in objects. For
 * each object in the loop, all the {@link DataTaker} objects are run against
 * the object in sequence in it turn.
 * <br><br>
 * 
 * <b>A GaiaTask is a long-running thread, it should not terminate while
 * exception is encountered. It's responsible to handle exceptions.</b>
 * <br><br>
 * 
 * <code>
 * <b>For exception:</b><br>
 * <br>if DataAccessFailure is capture,<br> setStatus.ABORTED <br> showException;<br>
 * <br>else if ProcessingFailedException is captured,<br> setStatus.FAILED <br> write failure message<br>
 * else <br> setStatus.ABORTED<br> showException;<br> <br>For finally:<br>close the 'inputFactory'<br>    set the end time of the job
 * </code> <br><br>
 * 
 * If GenericDataTrain is asked to stop, it'll check the flag after each
 * processed object and break appropriately; at the end of its work, the
 * details of the job will be updated to WB.
 */
public class GenericDataTrain<T extends GaiaRoot> extends NodeManagerTask implements DataTrain<T> {

	private static Logger logger = LoggerFactory.getLogger(GenericDataTrain.class);

	// debug level
	private static boolean DEBUG_MODE_ENABLED = logger.isDebugEnabled();

	protected Store streamStore;

	/**
	 * All assigned job's input objects are retrieved from this table.
	 */
	protected ObjectFactory<T> inputFactory = null;
	

	/**
	 * The mnemonic name of this train instance used in logging etc.
	 */
	protected String trainName = null;

	/**
	 * List of all takers in execution order
	 */
	protected List<DataTaker<T>> takers = null;
	
	/**
	 * Record reading timer
	 */
	protected Map<String, Timer> timers = null;

	/**
	 * Hide default constructor
	 */
	private GenericDataTrain() {
	}

	/**
	 * The order matters: clean() creates the takers list and timers map, setUpTakers() fills the
	 * list, and makeTimers() needs the filled list to create one timer per taker.
	 */
	public GenericDataTrain(Class<T> classType) {
		this.classType = classType;
		// Overridable hooks called from here (globalStartUp, setUpTakers, setTakers, makeTimers)
		// run before any subclass field initialisers, so subclass overrides must not rely on their
		// own initialised fields.
		clean();
		setUpTakers();
		makeTimers();
	}
	
	protected Class<T> classType;
	
	protected void setUpTakers() {
		// The key uses the runtime class, so each subclass reads its own list, e.g.
		// "a.b.MyTrain.takers".
		String key = this.getClass().getCanonicalName()+".takers";
		String[] takerNames = PropertyLoader.getArray(key); 
		setTakers(takerNames);
	}
	
	public void clean(){

		takers = new ArrayList<DataTaker<T>>();
		// The timers map is synchronized, but the takers list is a plain ArrayList.
		timers = Collections.synchronizedMap(new HashMap<String, Timer>());

		// call this in constructor to make sure the variables declared here are initialised
		globalStartUp();

		try {
			// Only a factory left over from an earlier load is closed; on first construction it is
			// still null.
			if (inputFactory != null)
				inputFactory.closeRangeTable();
		} catch (GaiaException e) {
			logger.error("Failed to close inputtable", e);
		}

	}

	/**
	 * This method initialises the <code>takers</code> of this instance
	 * elements. This is invoked in the constructor.
	 * 
	 * @param takerNames class names of the takers
	 * @throws ConfigurationFailure
	 */
	protected void setTakers(String[] takerNames) throws ConfigurationFailure {
		DataTaker<T> taker;
		// A null or empty name list is a configuration error, so a train never runs without
		// takers.
		if (takerNames == null || takerNames.length == 0)
			throw new ConfigurationFailure("No takers specified");

		// Replaces any previously configured takers rather than appending to them.
		takers.clear();

		for (String element : takerNames) {
			try {
				// A class that is not a DataTaker fails the cast with a ClassCastException, which
				// is wrapped below like any other instantiation error.
				taker = (DataTaker<T>) GaiaFactory.createObject(element);

				takers.add(taker);

				if (DEBUG_MODE_ENABLED) {
					logger.debug("Added taker: " + taker.getClass().getCanonicalName());
				}
			} catch (RuntimeException e) {
				throw new ConfigurationFailure("Could not instantiate DataTaker: " + element, e);
			}
		}
	}

	/**
	 * Runs the pre-job hook, then sets up the takers and loads the input data
	 * for the current job. <b>It needs to be invoked before any takers code
	 * execution.</b>
	 * 
	 * @throws ConfigurationFailure
	 */
	private void initBeforeJob() throws ConfigurationFailure {
		// The hook runs first, then the takers' setUp, then the data load.
		preInitBeforeJob();
		if (DEBUG_MODE_ENABLED) {
			logger.debug(String.format("Setting up all the data takers for job %d of type %s",currentJob.getId(), currentJob.getTaskType()));
		}
		prepareForJob();
	}

	protected void preInitBeforeJob() throws ConfigurationFailure,
	DataAccessFailure {
	}

	/**
	 * Default method to define the name of the train,
	 * may be overridden by subclasses
	 */
	protected String defineTrainName() {
		return SysUtils.defineName(this.getClass().getSimpleName());
	}

	/**
	 * run all the takers
	 * 
	 * @param obj is the input object
	 * @throws ProcessingFailedException it has something wrong for the process
	 */
	protected void invokeTakers(T obj) throws ProcessingFailedException, DataAccessFailure {
		String name;
		for (DataTaker<T> taker : takers) {

			name = taker.getClass().getSimpleName();
			// Timers are keyed by simple class name, so every taker needs an entry from
			// makeTimers. Two takers with the same simple name share one timer.
			timers.get(name).start();

			if (DEBUG_MODE_ENABLED) {logger.debug("Invoking " + taker + " for " + obj);}
			// Takers run in list order. An exception from one skips the remaining takers and ends
			// the whole job.
			taker.take(obj);
			timers.get(name).stop();

		}
	}

	/**
	 * Any global initialisation is done here. This is called from
	 * <code>clean()</code>.
	 * 
	 * @throws ConfigurationFailure Any problem that has nothing to do with an
	 * input object.
	 */
	protected void globalStartUp() throws ConfigurationFailure {
	}

	/**
	 * call all the takers' setup methods
	 * 
	 * @throws ConfigurationFailure
	 * @throws DataAccessFailure
	 */
	protected void prepareForJob() throws ConfigurationFailure, DataAccessFailure {
		for (DataTaker<T> taker : takers) {
			if (DEBUG_MODE_ENABLED) {logger.debug("Invoking setup  taker for " + taker);}
			taker.setUp(currentJob);
		}
		try {
			// Any GaiaException from loading, including a job without a data range, becomes a
			// DataAccessFailure and so aborts the job.
			this.inputFactory = loadData(currentJob);
		} catch (GaiaException e) {
			throw new DataAccessFailure("Data loading for job " + currentJob
					+ " failed.", e);
		}
	}

	/**
	 * Hook called after all takers have processed an object. Does nothing
	 * by default.
	 * 
	 * @throws DataAccessFailure
	 */
	protected void afterAllTakers(T obj) throws DataAccessFailure{ }

	/**
	 * Called after processing of all job objects: logs the timer statistics,
	 * tears down all takers and returns the stream store.
	 * 
	 * @throws DataAccessFailure
	 * @throws GaiaDataAccessException 
	 */
	protected void afterAllEntries() throws DataAccessFailure, GaiaDataAccessException {
		for (DataTaker<T> taker : takers) {

			String name = taker.getClass().getSimpleName();
			// This stats line is logged without checking DEBUG_MODE_ENABLED.
			logger.debug("Timer stats: "+timers.get(name).stats());

			try {
				// A teardown failure is logged and the remaining takers are still torn down.
				taker.tearDown();
			} catch (ProcessingFailedException e) {
				logger.error("Problem with taker.teardown." ,e);
			}
		}

		// The store is committed only here, on the success path with at least one object; on the
		// other paths runHandler rolls it back and returns it.
		teardownStreamStore();
		
		return;
	}

	protected void makeTimers() {
		Timer timer;
		String name;

		// Rebuilt from the current takers, so call this again after changing them.
		timers.clear();

		for (DataTaker<T> taker : takers) {

			name = taker.getClass().getSimpleName();
			if (DEBUG_MODE_ENABLED) {logger.debug("Making timer for "+name);}

			timer = new Timer();

			timers.put(name, timer);
		}
	}

	/**
	 * Validate the input parameter, assign the job to self, and update the
	 * details on the whiteboard. There assumes to be one-to-one relationship
	 * between a GaiaTask and a SimpleJob.
	 * @throws IllegalStateException 
	 * @throws GaiaException 
	 * 
	 * @param job the job to be processed
	 * @throws JobAssignmentException Can easily be caught by GaiaTasks.
	 */
	@Override
	public void setCurrentJob(SimpleJob job) throws GaiaException, IllegalStateException, JobAssignmentException {
		// validate the input job
		super.setCurrentJob(job);

		// Validation comes after super.setCurrentJob. On any failure currentJob is left null, so
		// runHandler returns without doing work.
		if (isValidJob(job)) {
			job.setStatus(Status.ASSIGNED);
			// Zero marks the job as not yet started; runHandler sets the real start time.
			job.setStartTime(0);

			try {
				update(job);
			} catch (WhiteboardAccessException e) {
				// Clearing the job keeps a job whose ASSIGNED status never reached the whiteboard
				// from being run.
				currentJob = null;
				throw new JobAssignmentException(
						"Could not update the job status to ASSIGNED", e);
			}

			currentJob = job;
		} else {
			String datatrain = job.getTaskType();
			currentJob = null;
			throw new JobAssignmentException(String.format(
					"Invalid Job, expecting type %s instead got %s", this.getClass()
					.getCanonicalName(), datatrain, datatrain));
		}
	}

	/**
	 * Load the input data given job. If custom Object has some relations to
	 * others, it must implement a select query after it gets Objects. This
	 * method exists to be either overrided or used.
	 * 
	 * @param j
	 *            the input job
	 * @return an internal factory
	 */
	protected ObjectFactory<T> loadData(SimpleJob j) throws GaiaException {

		// The stream store is borrowed before the data range is read.
		setupStreamStore();

		Whiteboard wb = GaiaFactory.getWhiteboard();

		// TODO why do we search first and always use the 0-index of dataspecs??? FIXME
		List<DataRange> drs = wb.getDataSpecs(j, DataRange.class);

		if (drs.size() == 0){
			throw new GaiaException("No Dataspec found for SimpleJob "+j.getId());
		}
		// Only the first data range is used; any further ranges are ignored.
		DataRange dr = drs.get(0);

		this.inputFactory = new ObjectFactory<T>(classType);
		this.inputFactory.prepareRange(streamStore, dr.getFromId(), dr.getToId());

		return this.inputFactory;

	}

	/**
	 * prepare the stream store
	 * @throws GaiaException is raised if we fail to borrow StorePools
	 */
	protected void setupStreamStore() throws GaiaException {

		streamStore = (Store)StorePools.getDefaultPool().borrowObject();

	}

	/**
	 * return the StorePool
	 * @throws GaiaDataAccessException commit failure
	 */
	protected void teardownStreamStore() throws GaiaDataAccessException {

		if ( streamStore != null ) {

			// Commit happens before the store goes back to the pool. A store that is not a
			// DatabaseStore is committed but not returned.
			streamStore.commit();

			if (streamStore instanceof DatabaseStore) {
				try {
					StorePools.getDefaultPool().returnObject((DatabaseStore)streamStore);
				} catch (GaiaConfigurationException e){
					logger.error(e.getMessage());
				}
			}
			streamStore = null;
		}
	}

	protected boolean isValidJob(SimpleJob job) {
		// The job's task type must equal this runtime class's canonical name, ignoring case. A job
		// typed for a superclass is rejected by a subclass.
		return job.getTaskType().equalsIgnoreCase(this.getClass().getCanonicalName());
	}

	/**
	 * Names the train and its thread, then initialises the task.
	 * @throws GaiaException 
	 */
	@Override
	public void initializeTask() throws GaiaException {
		trainName = defineTrainName();
		// Renames whichever thread calls initializeTask.
		Thread.currentThread().setName(trainName);
		super.initializeTask();
	}

	@Override
	public void runHandler() {
		// If there is not a job right now, it returns immediately.
		if (currentJob == null) {
			logger.info("No job to work on");
			return;
		}

		if (DEBUG_MODE_ENABLED) {
			logger.debug("Data train started: " + trainName);
			logger.debug("Updating job information");
		}

		currentJob.setWorker(trainName);
		currentJob.setStartTime(new Date().getTime());
		WhiteboardUtil.appendToMessage(currentJob, "Data Train running.");

		try {
			// A failed start-time update is only logged; the job still runs.
			this.update(currentJob);
		} catch (Exception je) {
			logger.error("Failed to update job " + currentJob.getId(), je);
		}

		try {// job execution process
			try {
				if (DEBUG_MODE_ENABLED) logger.debug("Initialising the job.");
				initBeforeJob();

				if (DEBUG_MODE_ENABLED) logger.debug("Loading the data via the PersistenceManager");
				// checkPause declares Exception, so a pause failure falls into the Throwable
				// handler and aborts the job.
				checkPause();

				// Returning here leaves the status unchanged, but the finally block still closes
				// the factory and records the end time.
				if (checkEnd())
					return;

				if (DEBUG_MODE_ENABLED)	logger.debug("Commencing loop over the data objects");

				int count = 0;
				T obj = null;

				while(true) {

					// A null object means the range is exhausted.
					obj = getNextObject();

					if (obj == null)
						break;

					checkPause();

					count++;

					try {
						this.invokeTakers(obj);
						checkPause();
					} catch (ProcessingFailedException pf) {
						throw pf;
					}

					try {
						this.afterAllTakers(obj);
					} catch (DataAccessFailure de) {
						throw de;
					}

					// Stop requests are checked only between objects, so the current object always
					// completes all takers.
					if (checkEnd())
						return;
				}

				// if no objects were read, the job is aborted
				if (count == 0){
					// An empty range is treated as a data access problem and ends as ABORTED,
					// without afterAllEntries.
					throw new DataAccessFailure(" Got no Data");
				} else {
					if (DEBUG_MODE_ENABLED)	logger.debug("Invoking afterAllEntries");

					try {
						this.afterAllEntries();
					} catch (DataAccessFailure de) {
						throw de;
					}
					WhiteboardUtil.appendToMessage(currentJob, " SimpleJob succeeded.");
					// FINISHED is set only after afterAllEntries has completed.
					setStatus(GaiaTask.TaskStatus.FINISHED);
				}
			} catch (DataAccessFailure e) {
				logger.error("DataAccessFailure in "	+ this.getClass().getSimpleName() + " processing job "	+ currentJob + ".",e);
				try {
					setStatus(GaiaTask.TaskStatus.ABORTED);
				} catch(GaiaException ge) {
					logger.error("Failed to setStatus",ge);
				}
				WhiteboardUtil.appendToMessage(currentJob," SimpleJob was aborted by a data access problem: ", e);
			} catch (ProcessingFailedException e) {
				logger.error("ProcessingFailedException in "+ this.getClass().getSimpleName() + " processing job "+ currentJob + ".",e);
				try {
					setStatus(GaiaTask.TaskStatus.FAILED);
				} catch(GaiaException ge) {
					logger.error("Failed to setStatus",ge);
				}
				WhiteboardUtil.appendToMessage(currentJob,String.format(" SimpleJob failed due to a processing problem at data item ID=%d:\n",e.getId()), e);
			} catch (Throwable t) {
				logger.error("Error in " + this.getClass().getSimpleName()	+ " processing job " + currentJob + ".", t);
				try {
					setStatus(GaiaTask.TaskStatus.ABORTED);
				} catch(GaiaException e) {
					logger.error("Failed to setStatus", e);
				}
				WhiteboardUtil.appendToMessage(currentJob," Unexpected exception aborted the job:\n"+ ExceptionUtils.getFullStackTrace(t));
			}
		} finally {
			if (DEBUG_MODE_ENABLED)	logger.debug(trainName + ": closing the PersistenceManager");

			try {
				// The factory is closed on every path, including early returns and failures.
				if (inputFactory != null) 
					inputFactory.closeRangeTable();
				if (streamStore instanceof DatabaseStore) {
					streamStore.rollback();
					StorePools.getDefaultPool().returnObject((DatabaseStore) streamStore);
					streamStore = null;
				}
			} catch (DataAccessFailure e) {
				logger.error("Failed to close the PersistenceManager. Trace:\n"+ ExceptionUtils.getFullStackTrace(e));
			} catch (Exception e) {
				logger.error("Unexpected exception while trying to close the PersistenceManager. Trace:\n"+ ExceptionUtils.getFullStackTrace(e));
			} finally {
				try {// regardless what, update the information to the Whiteboard
					if (DEBUG_MODE_ENABLED)	logger.debug("Updating the job information");

					// The end time and final status are written even when closing the factory
					// failed.
					currentJob.setEndTime(new Date().getTime());
					this.update(currentJob);
				} catch (WhiteboardAccessException e) {
					logger.error("Caught exception updating job", e);
				} finally {
					logger.debug(trainName + " has finished its job.");
				}
			}
		}
	}

	/**
	 * get the next Object
	 * @throws GaiaException 
	 */
	protected T getNextObject() throws GaiaException {
		return (T) this.inputFactory.getNext();
	}

	/**
	 * check if the status is valid to continue
	 * 
	 * @return true if ended
	 */
	private boolean checkEnd() {
		final TaskStatus s = getStatus();
		// Any terminal state or a pending stop counts as ended.
		return (s == TaskStatus.FINISHED || s == TaskStatus.ABORTED
				|| s == TaskStatus.STOPPED || s == TaskStatus.STOP_REQUESTED || s == TaskStatus.FAILED);
	}
	
	/**
	 * Check if the train needs to wait in the pause mode
	 * @throws Exception If we're unable to call pause handler or enter it
	 */
	private synchronized void checkPause() throws Exception {
		
		// Both a pending pause and an active pause enter the pause handler.
		if (getStatus() == TaskStatus.PAUSE_REQUESTED
				|| getStatus() == TaskStatus.PAUSED) {
			
			logger.info("Data train is paused");
			pauseHandler();
			
		}
	}

	protected void update(SimpleJob job) throws WhiteboardAccessException{
		Whiteboard wb = null;
		try{
			wb = GaiaFactory.getWhiteboard();
		}catch(GaiaException e){
			logger.error("Failed to get Whiteboard",e);
			throw new WhiteboardAccessException("Failed to get Whiteboard", e);
		}
		wb.updateJob(job);
	}

}
