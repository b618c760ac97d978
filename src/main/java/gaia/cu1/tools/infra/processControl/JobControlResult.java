package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.util.exec.GaiaTask;

import java.io.Serializable;

/**
 * The status of the task of a job after a {@link JobControlRequest}.
 */
public class JobControlResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long jobId;

    private final GaiaTask.TaskStatus status;

    public JobControlResult(long jobId, GaiaTask.TaskStatus status) {
        this.jobId = jobId;
        this.status = status;
    }

    public long getJobId() {
        return jobId;
    }

    public GaiaTask.TaskStatus getStatus() {
        return status;
    }
}
