package gaia.cu1.gaiatools.wb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The data a whiteboard job works on.
 */
public interface DataSpec extends GaiaRoot {

    long getId();
    void setId(long id);

    /** The id of the job */
    long getJobId();
    void setJobId(long jobId);
}
