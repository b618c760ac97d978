// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.dmimpl;

import gaia.cu1.mdb.cu1.dm.AstroCalibration;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link AstroCalibration}.
 */
public class AstroCalibrationImpl extends GaiaRootImpl implements AstroCalibration {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private long id;

    private double[] rawDataAc;

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public double[] getRawDataAc() {
        return rawDataAc;
    }

    @Override
    public void setRawDataAc(double[] rawDataAc) {
        this.rawDataAc = rawDataAc;
    }
}
