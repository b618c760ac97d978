package gaia.cu1.gaiatools.wb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The exception that ended a job.
 */
public interface JobException extends GaiaRoot {

    long getJobId();
    void setJobId(long jobId);

    Throwable getEx();
    void setEx(Throwable ex);
}
