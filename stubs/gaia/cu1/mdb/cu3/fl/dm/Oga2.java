// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.fl.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;

/**
 * On-ground attitude of the first look.
 */
public interface Oga2 extends BSplineFittedAttitudeData {
}
