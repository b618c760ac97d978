// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.interm.dmimpl;

import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AstroElementary}.
 */
public class AstroElementaryImpl extends GaiaRootImpl implements AstroElementary {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private long transitId;

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public long getTransitId() {
        return transitId;
    }

    public void setTransitId(long transitId) {
        this.transitId = transitId;
    }
}
