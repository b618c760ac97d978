package gaia.cu1.tools.infraimpl.test;

import gaia.cu1.tools.infraimpl.GenericDataTrain;
import gaia.cu1.tools.test.dm.AstroElementary;

/**
 * Test data train over AstroElementary records; its takers are configured in gaiatest.properties.
 */
public class FluxTrain extends GenericDataTrain<AstroElementary> {

    public FluxTrain() {
        super(AstroElementary.class);
    }
}
