package gaia.cu1.tools.infra.nodesimpl.scheduling;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.nodes.scheduling.SchedulingListener;
import gaia.cu1.tools.infra.nodes.scheduling.TaskSchedulingStrategy;
import gaia.cu1.tools.infra.nodesimpl.TaskConfiguration;
import gaia.cu1.tools.infra.processControl.JobInfo;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * Fundamental types and behaviors for the task scheduling strategies.
 * 
 */
public abstract class AbstractTaskScheduling implements TaskSchedulingStrategy {
	/**
	 * A double, so divisions and products stay in floating point. For example, toMb(1,572,864) is
	 * ceil(1.5), which is 2.
	 */
	protected static final double BYTES_IN_MB = 1024 * 1024;
	protected List<SchedulingListener> listeners = new ArrayList<SchedulingListener>();

	/**
	 * Filters a list of tasks to return those that can run no more than a specified number of instances simultaneously. It respects negative limits for unlimited parallelism and zero and positive limits
	 * to allow or deny parallelism.
	 * 
	 * @param tasks
	 *            list of tasks
	 * @param currentJobs
	 *            list of currently running jobs (the type is retrieved)
	 * @return new list of configurations
	 */
	protected List<TaskConfiguration> filterByThreadLimit(List<TaskConfiguration> tasks, List<JobInfo> currentJobs) {
		// Counts the running jobs of each task name.
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (JobInfo job : currentJobs) {
			String type = job.getTask();
			Integer count = counts.get(type);
			if (count == null) {
				counts.put(type, 1);
			} else {
				counts.put(type, count + 1);
			}
		}

		List<TaskConfiguration> newList = new ArrayList<TaskConfiguration>(tasks.size());
		for (TaskConfiguration task : tasks) {
			if (task.getLimit() < 0) {
				newList.add(task);
			} else {
				Integer count = counts.get(task.getTaskName());
				// With no running job, any positive limit passes; otherwise the limit must exceed
				// the count. A limit of 2 with 2 jobs running excludes the task, and a limit of 0
				// always does.
				if ((count == null && task.getLimit() > 0) || (count != null && task.getLimit() > count)) {
					newList.add(task);
				}
			}
		}
		return newList;
	}

	/**
	 * Filters tasks given available memory
	 * 
	 * @param tasks
	 * @param referenceMemory
	 *            memory to be compared against (in Bytes)
	 * @return list of tasks whose memory requirements are below the reference memory
	 */
	protected List<TaskConfiguration> filterByMemoryLimit(List<TaskConfiguration> tasks, long referenceMemory) {
		List<TaskConfiguration> newList = new ArrayList<TaskConfiguration>(tasks.size());
		for (TaskConfiguration task : tasks) {
			// Strictly below: 512 MB becomes 536,870,912 bytes, which must be less than
			// referenceMemory.
			if (task.getRequiredMemory() * BYTES_IN_MB < referenceMemory) {
				newList.add(task);
			}
		}
		return newList;
	}

	protected SimpleJob getJobFromWhiteboard(List<TaskConfiguration> taskList) {

		String[] tasksNames = new String[taskList.size()];
		for (int i = 0; i < taskList.size(); i++) {
			tasksNames[i] = taskList.get(i).getTaskName();
		}
		SimpleJob job = null;
		try {
			Whiteboard wb = GaiaFactory.getWhiteboard();
			job = wb.offerJob(tasksNames);
		} catch (Exception e) {
			LoggerFactory.getLogger(getClass()).error(" Failed to get job ", e);
		}
		return job;
	}

	/**
	 * Finds the task configuration by name
	 * 
	 * @param taskType
	 * @param tasks
	 * @return task configuration
	 */
	protected TaskConfiguration findTaskConfiguration(String taskType, List<TaskConfiguration> tasks) {
		TaskConfiguration result = null;
		for (TaskConfiguration task : tasks) {
			// If names repeat, the last match wins; if there is no match, the result is null.
			if (task.getTaskName().equals(taskType)) {
				result = task;
			}
		}
		return result;
	}

	@Override
	public void registerListener(SchedulingListener listener) {
		// Duplicate listeners, judged by equals, are ignored.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	protected void fireNotification(String message) {
		for (SchedulingListener listener : listeners) {
			listener.reportSchedulingStatus(message);
		}
	}

	protected long toMb(long bytes) {
		return (long) Math.ceil(bytes / BYTES_IN_MB);
	}
}
