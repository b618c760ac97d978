// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.optics.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A variable of the BAM fringe model.
 */
public interface BamVariable extends GaiaRoot {

    double getValue();

    /** @return whether the value was fitted */
    boolean getFit();
}
