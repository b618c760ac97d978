// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.List;

/**
 * A notice that data of some types and solution ids are retracted or qualified.
 */
public interface DataQualifier extends GaiaRoot {

    DataStatus getStatus();

    void setStatus(DataStatus status);

    List<DataSet> getQualifiedData();

    void setQualifiedData(List<DataSet> qualifiedData);

    void setQualifierDpc(Dpc qualifierDpc);

    void setGenerationTime(long generationTime);

    void setComment(String comment);
}
