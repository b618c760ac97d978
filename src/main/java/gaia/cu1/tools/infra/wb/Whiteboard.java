package gaia.cu1.tools.infra.wb;

import gaia.cu1.gaiatools.wb.dm.DataSpec;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;

import java.util.List;

/**
 * The jobs to run, shared by those that submit them and the workers that run them. A job is submitted, published,
 * offered to a worker of its task type (which claims it) and updated as it runs.
 */
public interface Whiteboard {

    /** Gives the jobs new ids and stores them as SUBMITTED. */
    List<SimpleJob> submitJob(SimpleJob... jobs) throws WhiteboardAccessException;

    /** Gives the jobs new ids and stores them as PUBLISHED. */
    List<SimpleJob> submitAndPublishJob(SimpleJob... jobs) throws WhiteboardAccessException;

    void publishJob(SimpleJob... jobs) throws WhiteboardAccessException;

    /**
     * @param taskTypes the task types the worker runs
     * @return a PUBLISHED job of one of the types, now ASSIGNED, or null if there is none
     */
    SimpleJob offerJob(String... taskTypes) throws WhiteboardAccessException;

    void updateJob(SimpleJob... jobs) throws WhiteboardAccessException;

    void removeJob(SimpleJob... jobs) throws WhiteboardAccessException;

    SimpleJob getJob(long jobId) throws WhiteboardAccessException;

    List<SimpleJob> getJobList(long solId) throws WhiteboardAccessException;

    List<SimpleJob> getJobList(long solId, String... taskTypes) throws WhiteboardAccessException;

    List<SimpleJob> getJobList(String... taskTypes) throws WhiteboardAccessException;

    long countJobs(String... taskTypes) throws WhiteboardAccessException;

    long countJobs(Status jobStatus, String... taskTypes) throws WhiteboardAccessException;

    /** @return the number of jobs with a status after PAUSED */
    long countFinishedJobs() throws WhiteboardAccessException;

    long countFinishedJobs(String... taskTypes) throws WhiteboardAccessException;

    /** Stores the data spec of the job, with a new id. */
    DataSpec submitDataSpec(SimpleJob job, DataSpec spec) throws WhiteboardAccessException;

    void updateDataSpec(DataSpec... specs) throws WhiteboardAccessException;

    void removeDataSpec(DataSpec... specs) throws WhiteboardAccessException;

    <T extends DataSpec> List<T> getDataSpecs(SimpleJob job, Class<T> specType) throws WhiteboardAccessException;

    /** Stores the exception that ended the job. */
    void recordException(SimpleJob job, Exception e) throws WhiteboardAccessException;

    Throwable getException(SimpleJob job) throws WhiteboardAccessException;

    void addWhiteboardEventListener(WhiteboardEventListener listener);

    void removeWhiteboardEventListener(WhiteboardEventListener listener);
}
