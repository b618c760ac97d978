package gaia.cu1.tools.astro.refsystem.grem;

import gaia.cu1.tools.numeric.algebra.GVector3d;

import java.util.EnumMap;
import java.util.Map;

/**
 * What the relativity model keeps of its last direct evaluation: the partial derivatives of the proper direction
 * with respect to the requested global parameters.
 */
public class GremStorageContainer {

    private final Map<GremBaseGlobalParameter, GVector3d> derivatives = new EnumMap<GremBaseGlobalParameter, GVector3d>(
            GremBaseGlobalParameter.class);

    public Map<GremBaseGlobalParameter, GVector3d> getDerivatives() {
        return derivatives;
    }
}
