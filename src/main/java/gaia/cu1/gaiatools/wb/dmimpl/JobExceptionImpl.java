/*
 * Pairs a job id with the Throwable that ended that job, as a mutable bean with plain accessors.
 */
package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.JobException;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/** Implementation of {@link JobException}. */
public class JobExceptionImpl extends GaiaRootImpl implements JobException {

    private static final long serialVersionUID = 1L;

    private long jobId;
    /**
     * Null until set; the getter returns the same Throwable object, so its stack trace and cause
     * come with it.
     */
    private Throwable ex;

    @Override public long getJobId() { return jobId; }
    @Override public void setJobId(long jobId) { this.jobId = jobId; }
    @Override public Throwable getEx() { return ex; }
    @Override public void setEx(Throwable ex) { this.ex = ex; }
}
