// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.xm.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The cross-match of a transit to a source.
 */
public interface Match extends GaiaRoot {

    long getTransitId();

    long getSourceId();
}
