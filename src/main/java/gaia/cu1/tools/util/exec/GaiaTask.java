package gaia.cu1.tools.util.exec;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.ArgumentParser;

/**
 * A task that a program or a node runs: it declares and reads its options, then runs.
 */
public interface GaiaTask extends Runnable {

    /** States of a task */
    enum TaskStatus {
        NOT_RUNNING, RUNNING, PAUSE_REQUESTED, PAUSED, RESUME_REQUESTED, STOP_REQUESTED, STOPPED, FINISHED, ABORTED,
        FAILED
    }

    /**
     * Declares the options of the task.
     */
    void configureOptions(ArgumentParser parser);

    /**
     * Reads the values of the options after parsing.
     */
    void processOptions(ArgumentParser parser);

    TaskStatus getStatus();

    void setStatus(TaskStatus status) throws GaiaException;
}
