// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.interm.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The astrometric measurements of one transit.
 */
public interface AstroElementary extends GaiaRoot {

    long getTransitId();
}
