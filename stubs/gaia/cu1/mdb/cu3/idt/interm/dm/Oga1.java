// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.interm.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;

/**
 * On-ground attitude of the initial data treatment (first of three, the highest priority).
 */
public interface Oga1 extends BSplineFittedAttitudeData {
}
