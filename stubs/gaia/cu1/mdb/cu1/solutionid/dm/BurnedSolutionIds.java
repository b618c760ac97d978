// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A solution id handed out, with its metadata when these are kept in the same row.
 */
public interface BurnedSolutionIds extends GaiaRoot {

    void setId(long id);

    SolutionIdMetaData getSolutionIdMetaData();

    void setSolutionIdMetaData(SolutionIdMetaData solutionIdMetaData);
}
