// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * An OBMT interval.
 */
public interface BasicObmtInterval extends GaiaRoot {

    /** @return [OBMT, ns] */
    long getStartTime();

    /** @return [OBMT, ns] */
    long getEndTime();
}
