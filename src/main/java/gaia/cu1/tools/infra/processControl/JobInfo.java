package gaia.cu1.tools.infra.processControl;

/**
 * A job running on a node.
 */
public class JobInfo {

    private final String task;

    /**
     * @param task the task type of the job
     */
    public JobInfo(String task) {
        this.task = task;
    }

    public String getTask() {
        return task;
    }
}
