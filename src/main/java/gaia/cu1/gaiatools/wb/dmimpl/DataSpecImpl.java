/*
 * Common base holding the id and job id that DataFileImpl and DataRangeImpl both inherit. Being
 * abstract, it is only created through those subclasses.
 */
package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.DataSpec;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/** Base of the implementations of {@link DataSpec}. */
public abstract class DataSpecImpl extends GaiaRootImpl implements DataSpec {

    private static final long serialVersionUID = 1L;

    private long id;
    /**
     * Id of the job the data belongs to; it reads 0 until set.
     */
    private long jobId;

    @Override public long getId() { return id; }
    @Override public void setId(long id) { this.id = id; }
    @Override public long getJobId() { return jobId; }
    @Override public void setJobId(long jobId) { this.jobId = jobId; }
}
