// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.optics.dmimpl;

import gaia.cu1.mdb.cdb.optics.dm.BamVariable;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link BamVariable}.
 */
public class BamVariableImpl extends GaiaRootImpl implements BamVariable {

    private static final long serialVersionUID = 1L;

    private double value;

    private boolean fit;

    @Override
    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public boolean getFit() {
        return fit;
    }

    public void setFit(boolean fit) {
        this.fit = fit;
    }
}
