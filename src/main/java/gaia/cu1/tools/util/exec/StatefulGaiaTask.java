package gaia.cu1.tools.util.exec;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.ArgumentParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task that keeps its status: {@link #run()} initialises it, sets it RUNNING and calls {@link #runHandler()}; it
 * is FINISHED if it is still RUNNING then, and ABORTED ({@link #processError(Throwable)}) if something was thrown.
 * It pauses in {@link #pauseHandler()} while a pause is requested, until a resume or a stop is requested.
 */
public abstract class StatefulGaiaTask implements GaiaTask {

    protected Logger logger = LoggerFactory.getLogger(getClass());

    private volatile TaskStatus status = TaskStatus.NOT_RUNNING;

    /** Time between two looks at the status while paused [ms] */
    protected static final long PAUSE_POLL_INTERVAL = 200;

    @Override
    public void configureOptions(ArgumentParser parser) {
    }

    @Override
    public void processOptions(ArgumentParser parser) {
    }

    @Override
    public TaskStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(TaskStatus status) throws GaiaException {
        this.status = status;
    }

    /**
     * Reports how far the task has got (logged).
     */
    public void setProgress(String message) throws GaiaException {
        logger.info(message);
    }

    public void initializeTask() throws GaiaException {
    }

    /** The work of the task */
    public abstract void runHandler();

    @Override
    public void run() {
        try {
            initializeTask();
            setStatus(TaskStatus.RUNNING);
            runHandler();
            if (status == TaskStatus.RUNNING) {
                setStatus(TaskStatus.FINISHED);
            }
        } catch (Throwable e) {
            processError(e);
        }
    }

    /**
     * Marks the task ABORTED after a failure.
     */
    protected void processError(Throwable e) {
        logger.error("The task failed", e);
        try {
            setStatus(TaskStatus.ABORTED);
        } catch (GaiaException e1) {
            logger.error("Cannot set the status of the task to ABORTED", e1);
        }
    }

    /**
     * Waits while a pause is requested or in force (the task is PAUSED meanwhile); it is RUNNING again after a
     * resume request. Returns at once if no pause is requested.
     */
    protected void pauseHandler() throws Exception {
        if (status == TaskStatus.PAUSE_REQUESTED) {
            setStatus(TaskStatus.PAUSED);
        }
        while (status == TaskStatus.PAUSED) {
            Thread.sleep(PAUSE_POLL_INTERVAL);
        }
        if (status == TaskStatus.RESUME_REQUESTED) {
            setStatus(TaskStatus.RUNNING);
        }
    }
}
