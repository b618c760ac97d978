// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.vpu.vopatternstore.dmimpl;

import gaia.cu1.mdb.cdb.vpu.vopatternstore.dm.VoPatternDefinition;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link VoPatternDefinition}.
 */
public class VoPatternDefinitionImpl extends GaiaRootImpl implements VoPatternDefinition {

    private static final long serialVersionUID = 1L;

    private String patternName;

    @Override
    public String getPatternName() {
        return patternName;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }
}
