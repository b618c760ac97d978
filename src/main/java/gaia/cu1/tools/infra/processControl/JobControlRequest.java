package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.util.exec.GaiaTask;

import java.io.Serializable;

/**
 * Asks a node to pause, resume or stop the task of a job.
 */
public class JobControlRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long jobId;

    private final GaiaTask.TaskStatus requestedState;

    public JobControlRequest(long jobId, GaiaTask.TaskStatus requestedState) {
        this.jobId = jobId;
        this.requestedState = requestedState;
    }

    public long getJobId() {
        return jobId;
    }

    public GaiaTask.TaskStatus getRequestedState() {
        return requestedState;
    }
}
