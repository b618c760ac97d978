// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.parameters.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VPUMODEDEFINITION;

/**
 * Implementation of {@link VPUMODEDEFINITION}.
 */
public class VPUMODEDEFINITIONImpl extends VpuParameterImpl implements VPUMODEDEFINITION {

    private static final long serialVersionUID = 1L;

    private String modeName;

    @Override
    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }
}
