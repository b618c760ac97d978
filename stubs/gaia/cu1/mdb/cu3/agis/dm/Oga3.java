// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.agis.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;

/**
 * On-ground attitude of the astrometric global iterative solution.
 */
public interface Oga3 extends BSplineFittedAttitudeData {
}
