// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.log.dm;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The record of a data qualifier applied to a store.
 */
public interface AppliedDataQualifiers extends GaiaRoot {

    void setDataQualifier(DataQualifier dataQualifier);

    String getAppliedTime();

    void setAppliedTime(String appliedTime);
}
