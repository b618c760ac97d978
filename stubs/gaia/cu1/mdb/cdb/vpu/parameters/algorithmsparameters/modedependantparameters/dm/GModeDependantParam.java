// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * The VPU parameters that depend on the G mode. Values per strip are indexed from SM1 on, as
 * CCD_STRIP.getAlPhasingCcdStripIndex() gives.
 */
public interface GModeDependantParam extends VpuParameter {

    /** @return per strip: the number of the permanent gate */
    byte[] getPermanentGate();

    /** @return per strip, number of appearances (from 1) and gate number: the maximum and minimum magnitudes at
     *          which the gate is active, null for a gate not active */
    double[][][][] getActiveGateMagnitudes();
}
