package gaia.cu1.tools.dal.table;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table attributes of the data-model definitions, registered by their holders under the definition's binary
 * name.
 */
public class GaiaRootAttributeMap {

    private final Map<String, GaiaRootTableAttributes> registeredAttributes =
            new ConcurrentHashMap<String, GaiaRootTableAttributes>();

    public Map<String, GaiaRootTableAttributes> getRegisteredAttributes() {
        return registeredAttributes;
    }
}
