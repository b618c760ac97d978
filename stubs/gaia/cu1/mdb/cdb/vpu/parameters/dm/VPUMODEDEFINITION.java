// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.dm;

/**
 * The mode of the video processing unit of a CCD row.
 */
public interface VPUMODEDEFINITION extends VpuParameter {

    /** The mode in which the VPU acquires the stars */
    String OPERATIONAL_MODE = "OPERATIONAL_MODE";

    String getModeName();
}
