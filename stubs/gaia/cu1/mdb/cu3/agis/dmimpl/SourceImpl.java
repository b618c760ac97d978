// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.agis.dmimpl;

import gaia.cu1.mdb.cu3.agis.dm.Source;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Bean of {@link Source}.
 */
public class SourceImpl extends GaiaRootImpl implements Source {

    private static final long serialVersionUID = 1L;

    private long sourceId;

    private double alpha;

    @Override
    public long getSourceId() {
        return sourceId;
    }

    @Override
    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public double getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }
}
