package gaia.cu1.tools.infra.processControl;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.processControl.statusMonitorAdapter.JobStatusMonitorAdapter;
import gaia.cu1.tools.util.exec.GaiaTask.TaskStatus;

import java.util.EnumSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes a pause, resume or stop request to the task of a job, if its status allows it: a pause to a running task, a
 * resume to a paused one, a stop to one not ended.
 */
public class StateTransitionExecutor {

    private static final Logger logger = LoggerFactory.getLogger(StateTransitionExecutor.class);

    private static final Set<TaskStatus> NOT_ENDED = EnumSet.range(TaskStatus.NOT_RUNNING, TaskStatus.STOP_REQUESTED);

    /**
     * @return the status of the task afterwards, or null if the job does not run there
     */
    public TaskStatus executeTransition(JobStatusMonitorAdapter job, TaskStatus requested) {
        TaskStatus current = job.getStatus();
        if (current == null) {
            return null;
        }
        boolean allowed = requested == TaskStatus.PAUSE_REQUESTED ? current == TaskStatus.RUNNING
                : requested == TaskStatus.RESUME_REQUESTED ? current == TaskStatus.PAUSE_REQUESTED || current == TaskStatus.PAUSED
                : requested == TaskStatus.STOP_REQUESTED && NOT_ENDED.contains(current);
        if (allowed) {
            try {
                job.setStatus(requested);
            } catch (GaiaException e) {
                logger.error("Cannot set the status " + requested, e);
            }
        } else {
            logger.warn("Request " + requested + " ignored by a task in status " + current);
        }
        return job.getStatus();
    }
}
