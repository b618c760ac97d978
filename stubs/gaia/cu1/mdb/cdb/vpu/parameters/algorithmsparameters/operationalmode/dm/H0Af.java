// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TCiParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TPattern;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The parameters of the operational mode of the VPU of a CCD row. Values per strip are indexed from SM1 on, as
 * CCD_STRIP.getAlPhasingCcdStripIndex() gives.
 */
public interface H0Af extends VpuParameter {

    /** @return per strip: the offset of the first AL sample from the inner prescan pixel window */
    long[] getAlPhasingOffset();

    /** @return per strip: the phasing translation in AC used by the algorithm [px] */
    long[] getAlgoPhasingAcShift();

    /** @return whether the SM detection is enabled */
    boolean getSmDetectionEnabled();

    /** @return per strip: the charge injection */
    TCiParam[] getCiParam();

    /** @return per FOV (index of FOV): the BAM pattern */
    TPattern[] getBamPattern();

    /** @return per telescope (0, 1): the index of the FOV that SM1 monitors */
    byte[] getBamFov();

    /** @return per strip: the AC coordinates of the prescan */
    Pair<Byte, Short>[][] getPrescanAcCoords();
}
