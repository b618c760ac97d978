package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.storebuilders.StoreBuilders;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Builds stores by name, with the {@link gaia.cu1.tools.dal.storebuilders.StoreBuilder} of the name (see
 * {@link gaia.cu1.tools.dal.storebuilders.StoreBuilderFactory}); "$default" is the default database.
 */
public final class StoreFactory {

    private StoreFactory() {
    }

    /**
     * @return a new store of the name
     */
    public static Store buildStore(String storeName) throws GaiaException {
        return StoreBuilders.getStoreBuilder(storeName).buildStore(storeName);
    }
}
