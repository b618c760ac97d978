// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dmimpl;

import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link DataSet}.
 */
@SuppressWarnings("rawtypes")
public class DataSetImpl extends GaiaRootImpl implements DataSet {

    private static final long serialVersionUID = 1L;

    private Class mdbDataType;

    private long solutionId;

    @Override
    public Class getMdbDataType() {
        return mdbDataType;
    }

    @Override
    public void setMdbDataType(Class mdbDataType) {
        this.mdbDataType = mdbDataType;
    }

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public String toString() {
        return (mdbDataType == null ? null : mdbDataType.getName()) + ":" + solutionId;
    }
}
