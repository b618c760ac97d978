package gaia.cu1.tools.data;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

import java.util.Collection;

/**
 * An interface that can be implemented to return a collection of {@link GaiaRoot} data types from a store 
 * of some sort.
 * 
 */
public interface GenericDataProvider {
	/**
	 * Loads all data for the given {@link GaiaRoot} 
	 * for the configured version(s)
	 * @param <E>
	 * @param dmType
	 * @return data
	 * @throws GaiaException
	 */
    public <E extends GaiaRoot>Collection<E> loadData(Class<E> dmType)throws GaiaException;
    /**
     * Loads data for the given {@link GaiaRoot} type for the given versionIds
     * @param <E>
     * @param dmType
     * @param versionIds
     * @return data
     * @throws GaiaException
     */
    public <E extends GaiaRoot>Collection<E> loadData(Class<E> dmType,long[]versionIds)throws GaiaException;
}
