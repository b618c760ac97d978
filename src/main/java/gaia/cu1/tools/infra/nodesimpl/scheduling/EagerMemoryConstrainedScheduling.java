package gaia.cu1.tools.infra.nodesimpl.scheduling;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.nodes.NodeManager;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerConfiguration;
import gaia.cu1.tools.infra.nodesimpl.TaskConfiguration;

import java.util.List;

/**
 * Eager memory checking doesn't take memory already assigned to running tasks into account when scheduling a new job.
 * 
 */
public class EagerMemoryConstrainedScheduling extends AbstractTaskScheduling {
	@Override
	public SimpleJob getNextJob(NodeManager nodeManager) {
		NodeManagerConfiguration conf = nodeManager.getConfiguration();
		List<TaskConfiguration> tasks = conf.getTasks();
		// Uses free memory in the currently committed heap, not the maximum heap. Thread limits
		// are not applied.
		long maxMemory = Runtime.getRuntime().freeMemory();
		tasks = filterByMemoryLimit(tasks, maxMemory);
		return getJobFromWhiteboard(tasks);
	}
}
