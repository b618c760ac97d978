// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.solutionid.dmimpl;

import gaia.cu1.mdb.cu1.solutionid.dm.BurnedSolutionIds;
import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link BurnedSolutionIds}.
 */
public class BurnedSolutionIdsImpl extends GaiaRootImpl implements BurnedSolutionIds {

    private static final long serialVersionUID = 1L;

    private long id;

    private SolutionIdMetaData solutionIdMetaData;

    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public SolutionIdMetaData getSolutionIdMetaData() {
        return solutionIdMetaData;
    }

    @Override
    public void setSolutionIdMetaData(SolutionIdMetaData solutionIdMetaData) {
        this.solutionIdMetaData = solutionIdMetaData;
    }
}
