package gaia.cu1.gaiatools.wb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A job of the whiteboard.
 */
public interface SimpleJob extends GaiaRoot {

    long getId();

    void setId(long id);


    long getSolutionId();

    void setSolutionId(long solutionId);


    String getMessage();

    void setMessage(String message);

    /** The kind of task that runs the job */
    String getTaskType();
    void setTaskType(String taskType);

    Status getStatus();
    void setStatus(Status status);

    /** The name of what runs the job */
    String getWorker();
    void setWorker(String worker);

    /** Times [ms since 1970] */
    long getCreationTime();
    void setCreationTime(long creationTime);
    long getStartTime();
    void setStartTime(long startTime);
    long getEndTime();
    void setEndTime(long endTime);
}
