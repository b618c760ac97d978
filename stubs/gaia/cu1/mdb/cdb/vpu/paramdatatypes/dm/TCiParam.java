// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Charge-injection parameters of a CCD.
 */
public interface TCiParam extends GaiaRoot {

    boolean getEnabled();

    boolean getPeriodic();

    boolean getTriggeredByStar();

    /** @return the period [ns] */
    long getPeriod();

    /** @return the duration [ns] */
    long getDuration();
}
