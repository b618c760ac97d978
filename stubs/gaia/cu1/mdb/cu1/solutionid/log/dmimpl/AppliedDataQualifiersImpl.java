// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.log.dmimpl;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.log.dm.AppliedDataQualifiers;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AppliedDataQualifiers}.
 */
public class AppliedDataQualifiersImpl extends GaiaRootImpl implements AppliedDataQualifiers {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private DataQualifier dataQualifier;

    private String appliedTime;

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    public DataQualifier getDataQualifier() {
        return dataQualifier;
    }

    @Override
    public void setDataQualifier(DataQualifier dataQualifier) {
        this.dataQualifier = dataQualifier;
    }

    @Override
    public String getAppliedTime() {
        return appliedTime;
    }

    @Override
    public void setAppliedTime(String appliedTime) {
        this.appliedTime = appliedTime;
    }
}
