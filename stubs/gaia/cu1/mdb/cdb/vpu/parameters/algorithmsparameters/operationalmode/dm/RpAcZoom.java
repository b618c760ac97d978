// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * The RP AC zoom windows.
 */
public interface RpAcZoom extends VpuParameter {

    /** @return per FOV (index of FOV): the window in the AC pixel array [CCD coordinates] */
    int[][] getAcWindow();
}
