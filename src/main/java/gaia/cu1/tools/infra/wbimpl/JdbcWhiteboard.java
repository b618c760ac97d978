/*
 * Keeps a job whiteboard in relational tables reached through JDBC stores borrowed from a shared
 * pool. Jobs are submitted, published, claimed, updated and removed, and data specs and recorded
 * exceptions are attached to jobs by job id. Each operation borrows a store, does its SQL, commits
 * or rolls back, and always returns the store in a finally block. offerJob instead uses one
 * long-lived connection of its own. SQL text comes from properties loaded at class initialisation.
 * Registered listeners are called synchronously with the affected job ids after most changes.
 */
package gaia.cu1.tools.infra.wbimpl;

import gaia.cu1.gaiatools.wb.dm.DataFile;
import gaia.cu1.gaiatools.wb.dm.DataRange;
import gaia.cu1.gaiatools.wb.dm.DataSpec;
import gaia.cu1.gaiatools.wb.dm.Id;
import gaia.cu1.gaiatools.wb.dm.JobException;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.infra.wb.WhiteboardEvent;
import gaia.cu1.tools.infra.wb.WhiteboardEvent.EventType;
import gaia.cu1.tools.infra.wb.WhiteboardEventListener;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.JdbcUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcWhiteboard implements Whiteboard {

	/**
	 * Static factories shared by every instance, and reassigned each time an instance is
	 * constructed; getJobList(String...) and getException read them.
	 */
	private static ObjectFactory<SimpleJob> jobfac = null;
	private static ObjectFactory<JobException> jefac = null;
	/**
	 * Static monitor that serialises the constructor's table-creation step across all instances.
	 */
	private static String lock = "lock";
	/**
	 * Per-instance listeners, called in registration order by fireWhiteboardEvent on the thread
	 * that made the change.
	 */
	private List<WhiteboardEventListener> listeners = new ArrayList<WhiteboardEventListener>();

	private static Logger logger = LoggerFactory.getLogger(JdbcWhiteboard.class);

	/**
	 * Each statement is read once, when the class loads. This one must contain the #IN_CLAUSE#
	 * marker that makeOfferJobStatement replaces, and it takes the task types followed by a status
	 * ordinal as parameters.
	 */
	static final protected String offerJobStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.offerJobStatement");

	static final protected String updateJobStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.updateJobStatement");

	static final protected String taskTypeIdQueryStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.taskTypeIdQueryStatement");
	
	static final protected String jobAllJobTypeQueryStatement = PropertyLoader
		.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.getAllJobTypeStatement");

	static final protected String taskTypeIdInsertStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.taskTypeIdInsertStatement");

	static final protected String taskTypeIdUpdateStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.taskTypeIdUpdateStatement");

	static final protected String jobIdInsertStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.jobIdInsertStatement");

	static final protected String jobIdQueryStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.jobIdQueryStatement");

	static final protected String jobIdUpdateStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.jobIdUpdateStatement");

	static final protected String dataSpecIdInsertStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.dataSpecIdInsertStatement");

	static final protected String dataSpecIdQueryStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.dataSpecIdQueryStatement");

	static final protected String dataSpecIdUpdateStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.dataSpecIdUpdateStatement");

	static final protected String solutionIdQueryStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.solutionIdQueryStatement");

	static final protected String solutionIdBlockingQueryStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.solutionIdBlockingQueryStatement");

	static final protected String getJobsStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.getJobsStatement");

	static final protected String getJobsByTypeStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.getJobsByTypeStatement");

	static final protected String getJobsByTypeSolIdStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.getJobsByTypeSolIdStatement");

	static final protected String countJobsStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.countJobsStatement");

	static final protected String countFinishedJobsStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.countFinishedJobsStatement");

	static final protected String countJobsByTypeStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.countJobsByTypeStatement");

	/**
	 * Read from the countJobsByTypeAndStatusStatement key; countJobs(Status, String...) binds a
	 * status ordinal and then one task type.
	 */
	static final protected String countFinishedJobsByTypeAndStatusStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.countJobsByTypeAndStatusStatement");

	static final protected String countFinishedJobsByTypeStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.countFinishedJobsByTypeStatement");

	static final protected String publishJobsByTypeStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.publishJobsByTypeStatement");

	static final protected String getSolutionsStatement = PropertyLoader
			.getProperty("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.getSolutionsStatement");

	/**
	 * When true, setNewJobId and setNewDataSpecId leave ids as they are. When false, ids come from
	 * the counter rows kept by getNewId.
	 */
	static final protected boolean useAutoGeneratedIdFlag = PropertyLoader
			.getPropertyAsBoolean("gaia.cu1.tools.infra.wbimpl.JdbcWhiteboard.useAutoGeneratedIdFlag");

	/**
	 * Dedicated connection for offerJob, opened lazily on its first call and kept for the life of
	 * the instance. It is guarded by offerJobConnectionMonitor rather than the instance lock, so
	 * offers do not wait for the synchronized methods.
	 */
	private Connection offerJobConnection = null;
	private final Object offerJobConnectionMonitor = new Object();

	/**
	 * Messages longer than this are cut down by updateJob before the job row is written.
	 */
	public static int MAX_MESSAGE_LENGTH = 4000;

	/**
	 * Creates any missing tables under the static lock. The commit runs in a finally block even
	 * when a creation fails, and the nested finally returns the store even when that commit
	 * throws.
	 */
	public JdbcWhiteboard() throws GaiaException {
		super();
		jobfac = new ObjectFactory<SimpleJob>(SimpleJob.class);
		jefac = new ObjectFactory<JobException>(JobException.class);
		synchronized (lock) {
			JdbcStore store = borrowStore();
			try {
				store.createTableIfMissing(Id.class);
				store.createTableIfMissing(SimpleJob.class);
				store.createTableIfMissing(DataRange.class);
				store.createTableIfMissing(DataFile.class);
				store.createTableIfMissing(JobException.class);
			} finally {
				try {
					store.commit();
				} finally {
					returnStore(store);
				}
			}

		}
	}

	/**
	 * A failure to return the store is only logged, so the finally blocks that call this go on to
	 * finish.
	 */
	protected void returnStore(JdbcStore store) {
		try {
			StorePools.getWhiteboardPool().returnObject(store);
		} catch (GaiaException e) {
			logger.error("Failed to return Store :", e);
		}
	}

	/**
	 * Both pool failures are logged and wrapped by getWbException. Each caller pairs this with
	 * returnStore in a finally block.
	 */
	protected JdbcStore borrowStore() throws WhiteboardAccessException {
		try {
			return (JdbcStore) StorePools.getWhiteboardPool().borrowObject();
		} catch (GaiaDataAccessException e) {
			throw getWbException("Failed to borrowStore:", e);
		} catch (GaiaConfigurationException e) {
			throw getWbException("Failed to borrowStore:", e);
		}
	}

	public synchronized List<SimpleJob> submitJob(SimpleJob... jobs)
			throws WhiteboardAccessException {
		JdbcStore store = borrowStore();
		try {
			List<SimpleJob> list = new ArrayList<SimpleJob>();
			for (SimpleJob job : jobs) {
				setNewJobId(job);
				job.setCreationTime(new Date().getTime());
				job.setStatus(Status.SUBMITTED);
				store.addObject(job);
				list.add(job);
			}
			return list;
		} catch (Exception e) {
			rollback(store);
			throw getWbException("Failed to add object", e);
		} finally {
			// The commit runs whether or not the loop finished; jobs added before a failure have
			// already been rolled back. An exception thrown by the commit replaces any exception
			// already in flight.
			try {
				store.commit();
			} catch (GaiaDataAccessException e) {
				throw new WhiteboardAccessException("Error committing changes",
						e);
			} finally {
				returnStore(store);
			}
		}

	}

	/**
	 * Same as submitJob, but jobs go straight to PUBLISHED, and their ids are gathered in
	 * submission order for the JOB_CREATED event.
	 */
	public synchronized List<SimpleJob> submitAndPublishJob(SimpleJob... jobs)
			throws WhiteboardAccessException {
		JdbcStore store = borrowStore();
		try {
			List<SimpleJob> list = new ArrayList<SimpleJob>();
			long[] jobIds = new long[jobs.length];
			int i = 0;
			for (SimpleJob job : jobs) {
				setNewJobId(job);
				job.setCreationTime(new Date().getTime());
				job.setStatus(Status.PUBLISHED);
				store.addObject(job);
				list.add(job);
				jobIds[i++] = job.getId();
			}
			// Listeners are notified only after the new jobs have been committed.
			store.commit();
			fireWhiteboardEvent(EventType.JOB_CREATED, jobIds);
			return list;
		} catch (Exception e) {
			rollback(store);
			throw getWbException("Failed to add object", e);
		} finally {
			try {
				store.commit();
			} catch (GaiaDataAccessException e) {
				throw new WhiteboardAccessException("Error committing changes",
						e);
			} finally {
				returnStore(store);
			}
		}

	}

	/**
	 * Sets PUBLISHED on the given objects and persists them through updateJob, which is reentrant
	 * under the same instance lock. updateJob already fires JOB_UPDATED for these ids, so
	 * listeners get two events per call: JOB_UPDATED, then JOB_CREATED.
	 */
	public synchronized void publishJob(SimpleJob... jobs)
			throws WhiteboardAccessException {
		try {
			long[] jobIds = new long[jobs.length];
			int i = 0;
			for (SimpleJob job : jobs) {
				job.setStatus(Status.PUBLISHED);
				jobIds[i++] = job.getId();
			}
			updateJob(jobs);
			fireWhiteboardEvent(EventType.JOB_CREATED, jobIds);
		} catch (Exception e) {
			throw getWbException("Failed to update job status", e);
		}
	}

	/**
	 * Claims at most one PUBLISHED job matching the task types and returns it as ASSIGNED, or
	 * returns null when none match. The select, the status update and the commit all run on
	 * offerJobConnection, so the claim becomes visible to others in a single commit.
	 */
	@Override
	public SimpleJob offerJob(String... taskTypes)
			throws WhiteboardAccessException {
		SimpleJob job = null;
		synchronized (offerJobConnectionMonitor) {
			GaiaTable gt = null;

			String[] tlist = taskTypes;
			// No task types means a single "%" entry, so the statement still gets one placeholder
			// and one parameter.
			if (tlist.length == 0) {
				tlist = new String[1];
				tlist[0] = "%";
			}

			JdbcStore store = borrowStore();
			try {
				// Autocommit is off so that the select and the update form one transaction, ended
				// by the commit below or the rollback in finally.
				if (this.offerJobConnection == null) {
					this.offerJobConnection = store.getNewConnection();
					this.offerJobConnection.setAutoCommit(false);
					this.offerJobConnection
							.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
				}
				// For task types {"a","b"}, the marker becomes "?,?" and the parameters become
				// ["a","b",PUBLISHED ordinal].
				String offerStmt = makeOfferJobStatement(tlist);
				Object[] params = makeOfferJobParams(tlist);
				// makeOfferJobParams leaves the last slot empty; it takes the status to match.
				params[tlist.length] = Status.PUBLISHED.ordinal();
				gt = store.executeQueryGT(this.offerJobConnection, offerStmt,
						params);
				// Only the first row returned is used; any further rows are left for later offers.
				if (gt.next()) {
					job = (SimpleJob) GaiaFactory.getInstance(false,
							SimpleJob.class);

					GaiaRootPersistanceManager.populate(job, gt);
				}
				if (job == null) {
					return job;
				} else {
					// The returned object is set to ASSIGNED to match the row written by
					// updateJobStatement, which binds the status ordinal first and the job id
					// second.
					job.setStatus(Status.ASSIGNED);
					store.executeSQL(this.offerJobConnection,
							updateJobStatement, Status.ASSIGNED.ordinal(),
							job.getId());
					this.offerJobConnection.commit();
					fireWhiteboardEvent(EventType.JOB_UPDATED, job.getId());
					return job;
				}
			} catch (Exception e) {
				throw getWbException(
						"A problem occured trying to get a job from the whiteboard",
						e);
			} finally {
				// After a successful commit, the rollback has nothing left to undo. On failure, it
				// discards the uncommitted status change so the connection can be reused by the
				// next offer.
				JdbcUtils.closeGaiaTable(gt);
				try {
					this.offerJobConnection.rollback();
				} catch (Exception e) {
					logger.error("Failed to commit connection", e);
				}
				returnStore(store);
			}
		}
	}

	/**
	 * Writes each job's current fields, trims long messages and stamps an end time, then fires
	 * JOB_UPDATED with the ids in argument order. The commit happens in the finally block.
	 */
	public synchronized void updateJob(SimpleJob... jobs)
			throws WhiteboardAccessException {

		JdbcStore store = borrowStore();
		try {
			long[] jobIds = new long[jobs.length];
			int i = 0;
			for (SimpleJob job : jobs) {
				String message = job.getMessage();
				// For example, a 5000-character message is logged in full and then replaced by its
				// first 3999 characters.
				if (message != null && message.length() > MAX_MESSAGE_LENGTH) {
					logger.warn("Message too long for job, truncating. Original message: "
							+ message);
					job.setMessage(message.substring(0, MAX_MESSAGE_LENGTH - 1));
				}
				// Any status declared after RUNNING in Status gets the current time as its end
				// time, and every later update of such a job overwrites that time.
				if (job.getStatus().ordinal() > Status.RUNNING.ordinal()) {
					job.setEndTime(new Date().getTime());
				}
				store.updateObject(job);
				jobIds[i++] = job.getId();
			}
			fireWhiteboardEvent(EventType.JOB_UPDATED, jobIds);
		} catch (Exception e) {
			logger.error("Caught exception updating job", e);
			throw getWbException("Failed to update object", e);
		} finally {
			try {
				store.commit();
			} catch (GaiaDataAccessException e) {
				throw new WhiteboardAccessException("Error committing changes",
						e);
			} finally {
				returnStore(store);
			}
		}
	}

	/**
	 * Deletes the rows for the given jobs and fires JOB_DELETED with their ids before the finally
	 * block commits.
	 */
	public synchronized void removeJob(SimpleJob... jobs)
			throws WhiteboardAccessException {

		JdbcStore store = borrowStore();

		try {
			long[] jobIds = new long[jobs.length];
			int i = 0;
			for (SimpleJob job : jobs) {
				logger.debug("Removing job " + job.getId());
				store.removeObject(job);
				jobIds[i++] = job.getId();
			}
			fireWhiteboardEvent(EventType.JOB_DELETED, jobIds);
		} catch (Exception e) {
			throw getWbException("Failed to remove object", e);
		} finally {
			try {
				store.commit();
			} catch (GaiaDataAccessException e) {
				throw new WhiteboardAccessException("Error committing changes",
						e);
			} finally {
				returnStore(store);
			}
		}
	}

	/**
	 * The search condition is built by concatenation; solId 7 gives "solutionid=7". Rows are
	 * turned into jobs by the static jobfac, which a constructor must have set.
	 */
	public List<SimpleJob> getJobList(long solId)
			throws WhiteboardAccessException {
		List<SimpleJob> jobList = new ArrayList<SimpleJob>();
		JdbcStore store = borrowStore();
		try {
			GaiaTable gt = store.search(SimpleJob.class, "solutionid=" + solId);
			try {
				while (gt.next()) {
					SimpleJob job = jobfac.getObject(gt);
					jobList.add(job);
				}
			} finally {
				JdbcUtils.closeGaiaTable(gt);
			}
		} catch (Exception e) {
			throw getWbException("Failed to execute query", e);
		} finally {
			returnStore(store);
		}
		return jobList;
	}

	/**
	 * Runs one query per task type, binding solId and then the type, and appends the results in
	 * the order the types were given. Unlike the other overloads, an empty type list produces no
	 * queries and an empty list.
	 */
	public List<SimpleJob> getJobList(long solId, String... taskTypes)
			throws WhiteboardAccessException {
		List<SimpleJob> jobList = new ArrayList<SimpleJob>();
		JdbcStore store = borrowStore();
		try {

			for (String taskType : taskTypes) {

				GaiaTable gt = null;
				try {
					gt = store.executeQueryGT(getJobsByTypeSolIdStatement,
							solId, taskType);
					try {
						while (gt.next()) {
							SimpleJob job = (SimpleJob) GaiaFactory
									.getInstance(false, SimpleJob.class);
							GaiaRootPersistanceManager.populate(job, gt);
							jobList.add(job);
						}
					} finally {
						JdbcUtils.closeGaiaTable(gt);
					}
				} catch (Exception e) {
					throw getWbException("Failed to execute query", e);
				}
			}
		} finally {
			returnStore(store);
		}
		return jobList;
	}

	/**
	 * Runs getJobsByTypeStatement once per task type and concatenates the results; an empty list
	 * is replaced by a single "%" entry.
	 */
	public List<SimpleJob> getJobList(String... taskTypes)
			throws WhiteboardAccessException {
		List<SimpleJob> jobList = new ArrayList<SimpleJob>();
		JdbcStore store = borrowStore();

		String[] tlist = taskTypes;
		if (tlist.length == 0) {
			tlist = new String[1];
			tlist[0] = "%";
		}

		try {

			for (String taskType : tlist) {

				GaiaTable gt = null;
				try {
					gt = store.executeQueryGT(getJobsByTypeStatement, taskType);
					try {
						while (gt.next()) {
							SimpleJob job = jobfac.getObject(gt);
							jobList.add(job);
						}
					} finally {
						JdbcUtils.closeGaiaTable(gt);
					}
				} catch (Exception e) {
					throw getWbException("Failed to execute query", e);
				}
			}
		} finally {
			returnStore(store);
		}
		return jobList;
	}

	/**
	 * Runs one count query with PAUSED's ordinal as its only parameter. The commit in finally ends
	 * the read transaction; failures while closing or committing are logged, not thrown.
	 */
	public synchronized long countFinishedJobs()
			throws WhiteboardAccessException {
		long n = 0;
		ResultSet rs = null;
		JdbcStore store = borrowStore();
		try {
			rs = store.executeQuerySQL(countFinishedJobsStatement,
					Status.PAUSED.ordinal());
			if (rs.next()) {
				n = n + rs.getLong(1);
			}
		} catch (Exception e) {
			throw getWbException("Failed to execute query "
					+ countFinishedJobsStatement, e);
		} finally {
			try {
				JdbcUtils.closeResultSetAndStatement(rs);
				store.commit();
			} catch (Exception e) {
				logger.error("Failed to close result set", e);
			}
			returnStore(store);
		}
		return n;
	}

	/**
	 * Adds up one count per task type. For example, types {"a","b"} returning 3 and 4 give 7. Each
	 * query is closed and committed before the next type runs.
	 */
	public synchronized long countJobs(Status jobStatus, String... taskTypes)
			throws WhiteboardAccessException {
		long n = 0;
		String[] tlist = taskTypes;
		if (tlist.length == 0) {
			tlist = new String[1];
			tlist[0] = "%";
		}
		JdbcStore store = borrowStore();
		try {
			for (String taskType : tlist) {
				ResultSet rs = null;
				try {
					rs = store.executeQuerySQL(
							countFinishedJobsByTypeAndStatusStatement,
							jobStatus.ordinal(), taskType);
					if (rs.next()) {
						n = n + rs.getLong(1);
					}
				} catch (Exception e) {
					throw getWbException("Failed to execute query", e);
				} finally {
					try {
						JdbcUtils.closeResultSetAndStatement(rs);
						store.commit();
					} catch (Exception e) {
						logger.error("Failed to close result set", e);
					}
				}
			}
		} finally {
			returnStore(store);
		}
		return n;
	}

	/**
	 * Same per-type summing as countJobs(Status, String...), but through
	 * countFinishedJobsByTypeStatement with PAUSED's ordinal as the status parameter.
	 */
	public synchronized long countFinishedJobs(String... taskTypes)
			throws WhiteboardAccessException {
		long n = 0;
		String[] tlist = taskTypes;
		if (tlist.length == 0) {
			tlist = new String[1];
			tlist[0] = "%";
		}
		JdbcStore store = borrowStore();
		try {
			for (String taskType : tlist) {
				ResultSet rs = null;
				try {
					rs = store.executeQuerySQL(countFinishedJobsByTypeStatement,
							Status.PAUSED.ordinal(), taskType);
					if (rs.next()) {
						n = n + rs.getLong(1);
					}
				} catch (Exception e) {
					throw getWbException("Failed to execute query", e);
				} finally {
					try {
						JdbcUtils.closeResultSetAndStatement(rs);
						store.commit();
					} catch (Exception e) {
						logger.error("Failed to close result set", e);
					}
				}
			}
		} finally {
			returnStore(store);
		}
		return n;
	}

	protected void setNewJobId(SimpleJob job) throws WhiteboardAccessException {
		if (!useAutoGeneratedIdFlag) {
			long nid = getNewJobId();
			job.setId(nid);
		}
	}

	protected void setNewDataSpecId(DataSpec spec)
			throws WhiteboardAccessException {
		if (!useAutoGeneratedIdFlag) {
			long nid = getNewDataSpecId();
			spec.setId(nid);
		}
	}

	protected long getNewJobId() throws WhiteboardAccessException {
		return getNewId(jobIdQueryStatement, jobIdInsertStatement,
				jobIdUpdateStatement);
	}

	protected long getNewDataSpecId() throws WhiteboardAccessException {
		return getNewId(dataSpecIdQueryStatement, dataSpecIdInsertStatement,
				dataSpecIdUpdateStatement);
	}

	/**
	 * Derives the next id from a counter table and stores it back. It takes the maximum of all
	 * rows, adds one, updates the row when one exists and inserts one otherwise. Rows 4 and 9 give
	 * 10 and an update; no rows leave -1, which gives 0 and an insert. The instance lock
	 * serialises callers that share this instance.
	 */
	synchronized protected long getNewId(String queryStatement,
			String insertStatement, String updateStatement)
			throws WhiteboardAccessException {

		long id = -1;
		boolean present = false;
		ResultSet rs = null;
		JdbcStore store = borrowStore();

		try {
			rs = store.executeQuerySQL(queryStatement);
			while (rs.next()) {
				long curId = rs.getLong(1);
				logger.debug("getNewId(): cur id: " + curId);
				id = Math.max(id, curId);
				present = true;
			}

			id++;
			logger.debug("getNewId(): new id: " + id);

			if (present) {
				store.executeSQL(updateStatement, id);
			} else {
				store.executeSQL(insertStatement, id);
			}

			store.commit();
		} catch (Exception e) {
			throw getWbException("Failed to execute query: " + queryStatement,
					e);

		} finally {
			try {
				JdbcUtils.closeResultSetAndStatement(rs);
			} catch (Exception e) {
				logger.error("Failed to close GaiaTable", e);
			}
			returnStore(store);
		}
		return id;
	}

	/**
	 * Logs the message with its cause and returns the wrapped exception for the caller to throw.
	 */
	protected WhiteboardAccessException getWbException(String s, Exception e) {
		logger.error(s, e);
		return new WhiteboardAccessException(s, e);
	}

	/**
	 * Returns null when no row matches jobId. Data-access and populate failures are reported with
	 * different messages.
	 */
	public synchronized SimpleJob getJob(long jobId)
			throws WhiteboardAccessException {
		SimpleJob job = null;

		GaiaTable gt = null;
		JdbcStore store = borrowStore();
		try {
			logger.debug("looking up job with id " + jobId);
			gt = store.lookup(SimpleJob.class, jobId);
			// When no row matched jobId, populate is skipped and null is returned.
			if (gt.next()) {
				job = (SimpleJob) GaiaFactory.getInstance(false, SimpleJob.class);
				GaiaRootPersistanceManager.populate(job, gt);
			}
		} catch (GaiaDataAccessException e) {
			throw getWbException("Failed to obtain job " + jobId, e);
		} catch (GaiaException e) {
			throw getWbException("Failed to populate job " + jobId, e);
		} finally {
			JdbcUtils.closeGaiaTable(gt);
			returnStore(store);
		}
		return job;
	}

	public synchronized long countJobs(String... taskTypes)
			throws WhiteboardAccessException {
		long n = 0;
		String[] tlist = taskTypes;
		if (tlist.length == 0) {
			tlist = new String[1];
			tlist[0] = "%";
		}
		JdbcStore store = borrowStore();
		try {
			for (String taskType : tlist) {
				ResultSet rs = null;
				try {
					rs = store.executeQuerySQL(countJobsByTypeStatement,
							taskType);
					if (rs.next()) {
						n = n + rs.getLong(1);
					}
				} catch (Exception e) {
					throw getWbException("Failed to execute query", e);
				} finally {
					try {
						JdbcUtils.closeResultSetAndStatement(rs);
						store.commit();
					} catch (Exception e) {
						logger.error("Failed to close result set", e);
					}
				}
			}
		} finally {
			returnStore(store);
		}
		return n;
	}

	/**
	 * Builds one "?" per task type, comma-separated, so three types give "?,?,?". replaceFirst
	 * treats its first argument as a regex, but neither the marker nor the replacement contains
	 * characters special to it.
	 */
	protected String makeOfferJobStatement(String[] taskTypeList) {
		String inClause = "";
		for (int i = 0; i < taskTypeList.length; i++) {
			inClause = inClause + "?";
			if (i < (taskTypeList.length - 1)) {
				inClause = inClause + ",";
			}
		}
		String realOfferJobStatement = JdbcWhiteboard.offerJobStatement
				.replaceFirst("#IN_CLAUSE#", inClause);
		return realOfferJobStatement;
	}

	/**
	 * The array is one slot longer than the type list, and its last slot is left null for the
	 * caller to fill with the status ordinal.
	 */
	protected Object[] makeOfferJobParams(String[] taskTypeList) {
		Object[] params = new Object[taskTypeList.length + 1];
		for (int i = 0; i < taskTypeList.length; i++) {
			params[i] = taskTypeList[i];
		}
		return params;
	}

	/**
	 * Returns every spec of the given type whose jobid column equals the job's id, in row order,
	 * or an empty list. A fresh factory is built on each call.
	 */
	public <T extends DataSpec> List<T> getDataSpecs(SimpleJob job,
			Class<T> specType) throws WhiteboardAccessException {
		long jid = job.getId();
		List<T> specs = new ArrayList<T>();
		GaiaTable gt = null;
		JdbcStore store = borrowStore();
		try {
			// Todo: Optimize: make this into a jdbc statement
			// cache the object factory
			ObjectFactory<T> fac = new ObjectFactory<T>(specType);
			gt = store.search(specType, "jobid=" + jid);
			while (gt.next()) {
				T sp = fac.getObject();
				GaiaRootPersistanceManager.populate(sp, gt);
				specs.add(sp);
			}
		} catch (GaiaDataAccessException e) {
			throw new WhiteboardAccessException(
					"Failed to get DataSpecs for " + jid, e);
		} catch (GaiaException e) {
			throw new WhiteboardAccessException("Failed for " + jid, e);
		}

		finally {
			JdbcUtils.closeGaiaTable(gt);
			returnStore(store);
		}
		return specs;
	}

	/**
	 * Commits all updates together, then reports each affected job once: specs for jobs 5, 5 and 8
	 * give the event ids {5, 8}, in HashSet order. Only data-access failures are wrapped, and no
	 * rollback is issued.
	 */
	@Override
	public void updateDataSpec(DataSpec... specs)
			throws WhiteboardAccessException {
		JdbcStore store = borrowStore();
		try {
			for (DataSpec sp : specs) {
				store.updateObject(sp);
			}
			store.commit();
			Set<Long> jobs = new HashSet<Long>();
			for (DataSpec spec : specs) {
				jobs.add(spec.getJobId());
			}
			int i = 0;
			long[] jobIds = new long[jobs.size()];
			for (Long id : jobs.toArray(new Long[0]))
				jobIds[i++] = id;
			fireWhiteboardEvent(EventType.DATASPEC_UPDATED, jobIds);
		} catch (GaiaDataAccessException e) {
			throw new WhiteboardAccessException(e);
		} finally {
			returnStore(store);
		}

	}

	/**
	 * The job id is set before the spec id is assigned, so the stored spec always points at the
	 * given job. DATASPEC_UPDATED carries that job id.
	 */
	@Override
	public DataSpec submitDataSpec(SimpleJob job, DataSpec sp)
			throws WhiteboardAccessException {
		JdbcStore store = borrowStore();
		sp.setJobId(job.getId());
		try {
			setNewDataSpecId(sp);
			store.addObject(sp);
			store.commit();
			fireWhiteboardEvent(EventType.DATASPEC_UPDATED, job.getId());
		} catch (GaiaDataAccessException e) {
			throw new WhiteboardAccessException("Failed to add DataSpec", e);
		} finally {
			returnStore(store);
		}
		return sp;
	}

	/**
	 * Commits after each removal, so a failure part-way leaves the earlier removals in place. No
	 * event is fired.
	 */
	@Override
	public void removeDataSpec(DataSpec... specs)
			throws WhiteboardAccessException {
		JdbcStore store = borrowStore();
		try {
			for (DataSpec sp : specs) {
				store.removeObject(sp);
				store.commit();
			}
		} catch (GaiaDataAccessException e) {
			throw new WhiteboardAccessException(e);
		} finally {
			returnStore(store);
		}
	}

	/**
	 * Stores the exception object under the job's id as a new JobException row and commits at
	 * once.
	 */
	@Override
	public void recordException(SimpleJob job, Exception e)
			throws WhiteboardAccessException {
		JdbcStore store = borrowStore();
		try {
			JobException je = GaiaFactory.getInstance(JobException.class);
			je.setJobId(job.getId());
			// The exception is stored as it is, keeping its original stack trace.
			je.setEx(e);
			store.addObject(je);
			store.commit();
		} catch (GaiaException ex) {
			throw new WhiteboardAccessException("Failed to add Exception", ex);
		} finally {
			returnStore(store);
		}
	}

	/**
	 * Looks up a JobException for the job's id and returns the stored exception from the first
	 * row, or null when there is none. The thrown variable records any failure, so the store is
	 * rolled back only on error before it is returned.
	 */
	@Override
	public Throwable getException(SimpleJob job)
			throws WhiteboardAccessException {
		GaiaTable gt;
		JdbcStore store = borrowStore();
		JobException je = null;
		Throwable thrown = null;
		try {
			gt = store.lookup(JobException.class, job.getId());
			try {
				if (gt.next()) {
					je = jefac.getObject(gt);
				}
			} finally {
				gt.close();
			}
			store.commit();
		} catch (GaiaException e) {
			thrown = e;
			throw new WhiteboardAccessException("Failed to retrieve Exception",
					e);
		} catch (Throwable t) {
			thrown = t;
			throw t;
		} finally {
			returnStoreWithRollback(store, thrown);
		}
		return (je != null) ? je.getEx() : null;
	}

	/**
	 * Rolls back only when a throwable is given; the store is returned even if the rollback
	 * throws.
	 */
	protected void returnStoreWithRollback(JdbcStore store, Throwable throwable) {
		try {
			if (throwable != null) {
				rollback(store);
			}
		} finally {
			returnStore(store);
		}

	}

	/**
	 * A failed rollback with GaiaDataAccessException is logged and not thrown.
	 */
	private void rollback(JdbcStore store) {
		try {
			store.rollback();
		} catch (GaiaDataAccessException ex) {
			logger.warn("Failed to rollback store", ex);
		}
	}

	/**
	 * Null is rejected. The same listener added twice is kept twice and called twice for each
	 * event.
	 */
	public void addWhiteboardEventListener(WhiteboardEventListener listener) {
		if (listener != null)
			listeners.add(listener);
		else
			throw new IllegalArgumentException(
					"The listener instance can not be null");
	}

	/**
	 * List.remove takes out only the first occurrence of the listener; a listener that was never
	 * added is ignored.
	 */
	public void removeWhiteboardEventListener(WhiteboardEventListener listener) {
		listeners.remove(listener);

	}

	/**
	 * Does nothing when there are no ids. A runtime exception from a listener propagates to the
	 * caller, and the remaining listeners are not called.
	 */
	protected void fireWhiteboardEvent(EventType type, long... jobId) {
		if (jobId.length > 0) {
			WhiteboardEvent event = new WhiteboardEvent(type, jobId);
			for (WhiteboardEventListener listener : listeners)
				listener.processEvent(event);
		}
	}

}
