package gaia.cu1.tools.infra.processControl.statusMonitorAdapter;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerImpl;
import gaia.cu1.tools.infra.nodesimpl.NodeManagerTask;
import gaia.cu1.tools.util.exec.GaiaTask;

/**
 * The status of the task that runs a job on a node.
 */
public class JobStatusMonitorAdapter {

    private final NodeManagerImpl nodeManager;

    private final long jobId;

    public JobStatusMonitorAdapter(NodeManagerImpl nodeManager, long jobId) {
        this.nodeManager = nodeManager;
        this.jobId = jobId;
    }

    /** @return the status of the task, or null if the job does not run on the node */
    public GaiaTask.TaskStatus getStatus() {
        NodeManagerTask task = nodeManager.getTask(jobId);
        return task == null ? null : task.getStatus();
    }

    /** Sets the status of the task, if the job runs on the node */
    public void setStatus(GaiaTask.TaskStatus status) throws GaiaException {
        NodeManagerTask task = nodeManager.getTask(jobId);
        if (task != null) {
            task.setStatus(status);
        }
    }
}
