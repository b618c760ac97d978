// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.xm.dmimpl;

import gaia.cu1.mdb.cu3.idt.xm.dm.Match;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Match}.
 */
public class MatchImpl extends GaiaRootImpl implements Match {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private long transitId;

    private long sourceId;

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    public long getTransitId() {
        return transitId;
    }

    public void setTransitId(long transitId) {
        this.transitId = transitId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }
}
