// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.basictypes.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link BSplineFittedAttitudeData}.
 */
public class BSplineFittedAttitudeDataImpl extends GaiaRootImpl implements BSplineFittedAttitudeData {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private long[] knotTimes;

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public long[] getKnotTimes() {
        return knotTimes;
    }

    @Override
    public void setKnotTimes(long[] knotTimes) {
        this.knotTimes = knotTimes;
    }
}
