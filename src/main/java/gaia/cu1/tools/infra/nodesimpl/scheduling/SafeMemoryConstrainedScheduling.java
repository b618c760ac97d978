package gaia.cu1.tools.infra.nodesimpl.scheduling;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerConfiguration;
import gaia.cu1.tools.infra.nodesimpl.TaskConfiguration;
import gaia.cu1.tools.infra.processControl.JobInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Safe memory checking strategy buffers tasks that exceed current available memory until enough jobs are freed so as to they can execute and waits until enough memory is available before starting it.
 * 
 */
public class SafeMemoryConstrainedScheduling extends AbstractTaskScheduling {
	// job being held
	protected SimpleJob bufferedJob = null;
	/**
	 * Memory in MB required by the buffered job; it is 0 when no job is held.
	 */
	protected long memoryConstraint = 0;
	protected Runtime rt = Runtime.getRuntime();

	@Override
	public SimpleJob getNextJob(NodeManager nodeManager) {
		List<JobInfo> currentJobs = nodeManager.getJobInfo();
		NodeManagerConfiguration conf = nodeManager.getConfiguration();
		List<TaskConfiguration> allTasks = conf.getTasks();
		List<TaskConfiguration> candidateTasks = new ArrayList<TaskConfiguration>(allTasks);
		if (bufferedJob == null) {
			// we need to pick a new job
			candidateTasks = filterByMemoryLimit(candidateTasks, rt.maxMemory());
			candidateTasks = filterByThreadLimit(candidateTasks, currentJobs);
			bufferedJob = getJobFromWhiteboard(candidateTasks);
			if (bufferedJob != null) {
				// The job's task type is expected among the candidates, since its required memory
				// is read directly.
				TaskConfiguration taskConf = findTaskConfiguration(bufferedJob.getTaskType(), candidateTasks);
				memoryConstraint = taskConf.getRequiredMemory();
			}
		}

		SimpleJob jobToStart = null;
		if (bufferedJob != null) {
			// check if memory is available
			Runtime.getRuntime().gc();
			long usedMemoryMb = toMb(rt.totalMemory() - rt.freeMemory());
			long availMemoryMb = toMb(rt.maxMemory()) - usedMemoryMb;

			// get total reserved memory
			long reservedMb = 0;
			for (JobInfo job : currentJobs) {
				// Every running job's task must be configured; its required memory counts as
				// reserved.
				TaskConfiguration taskConf = findTaskConfiguration(job.getTask(), allTasks);
				reservedMb += taskConf.getRequiredMemory();
			}
			// For example, with a 4096 MB maximum, 3000 MB reserved and a 1096 MB requirement, the
			// job is held, because the requirement is not strictly below 1096.
			long notReservedMemoryMb = toMb(rt.maxMemory()) - reservedMb;

			String summary = "MemoryConstrainedScheduler:\nJobs: " + currentJobs.size() + ";\tMax: " + toMb(rt.maxMemory()) + " MB" + ";\tUsed: " + usedMemoryMb + " MB" + ";\tAvailable: "
					+ availMemoryMb + " MB;" + "\tNot reserved: " + notReservedMemoryMb + " MB";

			// the job is always started when no other job is running; otherwise it needs enough
			// available and not reserved memory
			if (currentJobs.size() != 0 && (memoryConstraint >= availMemoryMb || memoryConstraint >= notReservedMemoryMb)) {
				// keep it
				summary += "\nHolding job " + bufferedJob.getId() + " (" + bufferedJob.getTaskType() + ") requiring " + memoryConstraint + " MB";
			} else {
				// we have enough memory to run it
				jobToStart = bufferedJob;
				summary += "\nLaunching job " + jobToStart.getId() + " (" + jobToStart.getTaskType() + ") requiring " + memoryConstraint + " MB";
				// Clearing the buffer lets the next call fetch a new job.
				bufferedJob = null;
				memoryConstraint = 0;
			}
			// Listeners get a summary on every call that holds a job, whether it was held or
			// launched.
			fireNotification(summary);
		}

		return jobToStart;
	}
}
