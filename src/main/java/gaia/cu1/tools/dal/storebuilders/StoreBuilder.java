package gaia.cu1.tools.dal.storebuilders;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Builds the stores of a name (see {@link gaia.cu1.tools.dal.StoreFactory}).
 */
public interface StoreBuilder {

    /**
     * @return a new store of the name
     */
    Store buildStore(String storeName) throws GaiaException;
}
