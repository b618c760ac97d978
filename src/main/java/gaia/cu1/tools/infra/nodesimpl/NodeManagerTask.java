package gaia.cu1.tools.infra.nodesimpl;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.exec.StatefulGaiaTask;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Implements basic functionalities for NodeManager tasks.
 * 
 */
public abstract class NodeManagerTask extends StatefulGaiaTask {
	/**
	 * Notified through finishJob when run ends, whether it ends normally or by exception; if it is
	 * null, only a warning is logged.
	 */
	protected NodeManagerImpl nodeManager;
	/** Thread that is processing this task */
	protected long threadId = -1;
	/**
	 * Baselines taken by initialiseThreadTrackingInfo, so the getters report only what this task
	 * used. For example, a CPU offset of 5,000,000 ns and a reading of 12,000,000 ns gives
	 * 7,000,000 ns.
	 */
	protected long memoryOffset = 0;
	protected long cpuTotalTimeOffset = 0;
	protected long cpuUserTimeOffset = 0;

	/** Job being processed (null if no job assigned) */
	protected SimpleJob currentJob;

	/** Stores the mapping between high and low level statuses */
	protected static Map<GaiaTask.TaskStatus, Status> statusMap = new HashMap<GaiaTask.TaskStatus, Status>();

	protected static final ThreadMXBean threadMXBean;

	static {
		// Requested states map to the job status they lead to (PAUSE_REQUESTED to PAUSED,
		// STOP_REQUESTED to KILLED). A task status with no entry is not propagated to the job.
		statusMap.put(GaiaTask.TaskStatus.FAILED, Status.FAILED);
		statusMap.put(GaiaTask.TaskStatus.ABORTED, Status.ABORTED);
		statusMap.put(GaiaTask.TaskStatus.FINISHED, Status.SUCCEEDED);
		statusMap.put(GaiaTask.TaskStatus.NOT_RUNNING, Status.ASSIGNED);
		statusMap.put(GaiaTask.TaskStatus.PAUSED, Status.PAUSED);
		statusMap.put(GaiaTask.TaskStatus.PAUSE_REQUESTED, Status.PAUSED);
		statusMap.put(GaiaTask.TaskStatus.RUNNING, Status.RUNNING);
		statusMap.put(GaiaTask.TaskStatus.STOPPED, Status.KILLED);
		statusMap.put(GaiaTask.TaskStatus.STOP_REQUESTED, Status.KILLED);
		statusMap.put(GaiaTask.TaskStatus.RESUME_REQUESTED, Status.RUNNING);

		threadMXBean = ManagementFactory.getThreadMXBean();
	}

	/**
	 * Assigns a job to run on this node
	 * 
	 * @param job
	 *            job to be assigned
	 * @throws GaiaException
	 * @throws IllegalStateException
	 *             if there is another (unfinished) job already assigned
	 */
	public void setCurrentJob(SimpleJob job) throws GaiaException, IllegalStateException {
		// job must not be null, because its id is read before the check.
		logger.info("got a job " + job.getId());
		// A task holds one job; a second assignment throws before anything is changed.
		if (currentJob != null) {
			throw new IllegalStateException(this + " already have a job assigned with ID=" + currentJob.getId());
		}
		currentJob = job;
		// Maps to ASSIGNED, so the whiteboard record shows the job as assigned.
		setStatus(GaiaTask.TaskStatus.NOT_RUNNING);
	}

	@Override
	public void setStatus(GaiaTask.TaskStatus status) throws GaiaException {
		// propagate status
		Status newStatus = statusMap.get(status);
		// The job's new status is written to the whiteboard before the task's own status changes.
		// With no job, only the task status changes.
		if (newStatus != null && currentJob != null) {
			currentJob.setStatus(newStatus);
			Whiteboard wb = GaiaFactory.getWhiteboard();
			wb.updateJob(currentJob);
		}
		super.setStatus(status);
	}

	@Override
	public void setProgress(String message) throws GaiaException {
		if (currentJob != null) {
			currentJob.setMessage(message);
			Whiteboard wb = GaiaFactory.getWhiteboard();
			wb.updateJob(currentJob);
		}
		super.setProgress(message);
	}

	/** Cleared once reading the memory statistics of the thread has failed */
	protected static boolean attemptReadingMemory = true;

	/*
	 * Return the memory allocated by this thread during its entire execution. It is a rough estimation.
	 * 
	 * @return number of bytes allocated by this thread during its entire execution, or null if unavailable
	 */
	protected Long getExecutionThreadMemoryAllocation() {
		Long allocatedBytes = null;
		try {
			// threadId stays -1 until initialiseThreadTrackingInfo runs, so this returns null
			// before then. The call goes through the platform MBean server by name because
			// getThreadAllocatedBytes is not part of java.lang.management.ThreadMXBean.
			if (threadId > 0) {
				ObjectName threadMXBean;
				threadMXBean = new ObjectName("java.lang:type=Threading");

				MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
				allocatedBytes = (Long) mbeanServer.invoke(threadMXBean, "getThreadAllocatedBytes", new Object[] { threadId }, new String[] { "long" });
			}
		} catch (Exception e) {
			this.logger.error("Could not obtain the memory allocated by the thread." + "This feature will be disabled from now on.", e);
			attemptReadingMemory = false;
		}

		return allocatedBytes;
	}

	/*
	 * Return the total memory allocated by this thread during its execution. It is a rough estimation.
	 * 
	 * @return number of bytes allocated during the execution of the last job. It will return 0 if the thread has not been initialised yet.
	 */
	public long getAllocatedMemoryEstimation() {
		Long current = getExecutionThreadMemoryAllocation();
		long result = 0L;
		if (current != null) {
			// Bytes allocated since tracking began. For example, a reading of 900,000 with an
			// offset of 100,000 gives 800,000. If the reading is unavailable, the result is 0.
			result = current - memoryOffset;
		}
		return result;
	}

	/**
	 * Returns the amount of CPU time (user + system) spent by this thread
	 * 
	 * @return CPU time consumed by the thread
	 */
	public long getTotalCpuTime() {
		// Nanoseconds, measured relative to the offset taken when this task started on the thread.
		if (threadId > 0) {
			ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
			return threadMXBean.getThreadCpuTime(threadId) - cpuTotalTimeOffset;
		} else {
			return 0l;
		}
	}

	/**
	 * Returns the amount of user CPU time (no system time) spent by this thread
	 * 
	 * @return CPU time consumed by the thread
	 */
	public long getUserCpuTime() {
		if (threadId > 0) {
			ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
			return threadMXBean.getThreadUserTime(threadId) - cpuUserTimeOffset;
		} else {
			return 0l;
		}
	}

	/**
	 * Must run on the executing thread, since it captures Thread.currentThread(). Offsets taken
	 * here exclude CPU time and allocation from earlier work on a reused thread.
	 */
	protected void initialiseThreadTrackingInfo() {
		threadId = Thread.currentThread().getId();
		Long allocation = getExecutionThreadMemoryAllocation();
		memoryOffset = allocation != null ? allocation : 0L;

		ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
		cpuTotalTimeOffset = threadMXBean.getThreadCpuTime(threadId);
		cpuUserTimeOffset = threadMXBean.getThreadUserTime(threadId);
	}

	@Override
	public void run() {
		try {
			// Runs first so that threadId and the offsets are set before any work is measured.
			initialiseThreadTrackingInfo();
			try {
				currentJob.setStartTime(System.currentTimeMillis());
				Whiteboard wb = GaiaFactory.getWhiteboard();
				wb.updateJob(currentJob);
			} catch (GaiaException e) {
				// If the start time cannot be recorded, this is only logged and the task still
				// runs.
				logger.warn("Unable to set the start time for job " + currentJob.getId());
			}
			super.run();
		}

		finally {
			// currentJob must have been assigned before run, since it is dereferenced here
			// unconditionally.
			logger.debug("FINISH TASK " + currentJob.getId());
			if (nodeManager != null) {
				nodeManager.finishJob(currentJob, this);
			} else {
				logger.warn("Task finished normally, but no nodemanager was registered");
			}
		}
	}

	@Override
	protected void processError(Throwable e) {
		super.processError(e);
		// Empty when no job is held, so the log message names only the task class.
		String job = "";
		if (currentJob != null) {
			job = " processing job " + currentJob.getId();
		}
		logger.error("Error in the execution of task " + getClass() + job, e);
		// Reporting failures are logged rather than rethrown, so processError itself does not
		// throw on a whiteboard error.
		if (currentJob != null) {
			try {
				currentJob.setMessage(e.getLocalizedMessage());
				Whiteboard wb = GaiaFactory.getWhiteboard();
				wb.updateJob(currentJob);
				// Only Exceptions are recorded on the whiteboard; for an Error, only the message
				// is stored.
				if (e instanceof Exception) {
					wb.recordException(currentJob, (Exception) e);
				}
			} catch (Exception e1) {
				logger.error("Error updating failure status of the job " + currentJob.getId(), e1);
			}
		}
	}

	/**
	 * Registers the node manager to be notified when the task finishes
	 * 
	 * @param nodeManagerImpl
	 */
	public void setNodeManager(NodeManagerImpl nodeManagerImpl) {
		nodeManager = nodeManagerImpl;
	}

	public long getThreadId() {
		return threadId;
	}

}
