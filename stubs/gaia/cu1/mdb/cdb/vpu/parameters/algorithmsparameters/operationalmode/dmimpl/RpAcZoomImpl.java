// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.RpAcZoom;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link RpAcZoom}.
 */
public class RpAcZoomImpl extends VpuParameterImpl implements RpAcZoom {

    private static final long serialVersionUID = 1L;

    private int[][] acWindow;

    @Override
    public int[][] getAcWindow() {
        return acWindow;
    }

    public void setAcWindow(int[][] acWindow) {
        this.acWindow = acWindow;
    }
}
