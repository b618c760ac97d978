// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.agis.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A source of the astrometric solution.
 */
public interface Source extends GaiaRoot {

    long getSourceId();

    void setSourceId(long sourceId);

    /** Right ascension [rad] */
    double getAlpha();

    void setAlpha(double alpha);
}
