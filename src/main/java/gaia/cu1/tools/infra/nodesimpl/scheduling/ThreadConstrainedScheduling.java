package gaia.cu1.tools.infra.nodesimpl.scheduling;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerConfiguration;
import gaia.cu1.tools.infra.nodesimpl.TaskConfiguration;
import gaia.cu1.tools.infra.processControl.JobInfo;

import java.util.List;

/**
 * Scheduling strategy determined by the maximum number of simultaneous threads. Negative limits allow unlimited parallelism for a task type.
 * 
 * 
 */
public class ThreadConstrainedScheduling extends AbstractTaskScheduling {
	@Override
	public SimpleJob getNextJob(NodeManager nodeManager) {
		NodeManagerConfiguration conf = nodeManager.getConfiguration();
		// Only per-task thread limits are applied; memory requirements are ignored here.
		List<TaskConfiguration> tasks = conf.getTasks();
		List<JobInfo> currentJobs = nodeManager.getJobInfo();
		tasks = filterByThreadLimit(tasks, currentJobs);
		return getJobFromWhiteboard(tasks);
	}
}
