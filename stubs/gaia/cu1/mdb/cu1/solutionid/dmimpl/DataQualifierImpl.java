// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dmimpl;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.List;

/**
 * Implementation of {@link DataQualifier}.
 */
public class DataQualifierImpl extends GaiaRootImpl implements DataQualifier {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private DataStatus status;

    private List<DataSet> qualifiedData;

    private Dpc qualifierDpc;

    private long generationTime;

    private String comment;

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public DataStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(DataStatus status) {
        this.status = status;
    }

    @Override
    public List<DataSet> getQualifiedData() {
        return qualifiedData;
    }

    @Override
    public void setQualifiedData(List<DataSet> qualifiedData) {
        this.qualifiedData = qualifiedData;
    }

    @Override
    public void setQualifierDpc(Dpc qualifierDpc) {
        this.qualifierDpc = qualifierDpc;
    }

    @Override
    public void setGenerationTime(long generationTime) {
        this.generationTime = generationTime;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return status + " " + qualifiedData + " by " + qualifierDpc + " at " + generationTime + " (" + comment + ")";
    }
}
