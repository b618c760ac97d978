// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TCiParam;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TCiParam}.
 */
public class TCiParamImpl extends GaiaRootImpl implements TCiParam {

    private static final long serialVersionUID = 1L;

    private boolean enabled;

    private boolean periodic;

    private boolean triggeredByStar;

    private long period;

    private long duration;

    @Override
    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean getPeriodic() {
        return periodic;
    }

    public void setPeriodic(boolean periodic) {
        this.periodic = periodic;
    }

    @Override
    public boolean getTriggeredByStar() {
        return triggeredByStar;
    }

    public void setTriggeredByStar(boolean triggeredByStar) {
        this.triggeredByStar = triggeredByStar;
    }

    @Override
    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
