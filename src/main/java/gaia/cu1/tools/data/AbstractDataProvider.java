package gaia.cu1.tools.data;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class creates a framework for a data collection object that can
 * return a populated data collection, optionally filtered on version information.
 *
 */
public abstract class AbstractDataProvider implements GenericDataProvider {

    /**
     * Loads all data for the given {@link GaiaRoot} 
     * subclass type.
     * @param <E>
     * @param dmType
     * @return data
     * @throws GaiaException
     */
    @Override
    public <E extends GaiaRoot>Collection<E> loadData(Class<E> dmType)throws GaiaException {
        // With no versions given, the solution id that the tracker holds for this type is used.
        return loadData(dmType,GaiaFactory.getSolutionIdTracker().getSolutionId(dmType));
    }

    
    
    /**
     * Loads data for the given {@link GaiaRoot} 
     * subclass type and versionIds.
     * @param <E>
     * @param dmType
     * @param versionIds
     * @return data
     * @throws GaiaException
     */
    @Override
    public <E extends GaiaRoot>Collection<E> loadData(Class<E> dmType,long[]versionIds)throws GaiaException {
        // An empty array falls back to the tracker's solution id, not to an empty result.
        if (versionIds.length==0) return loadData(dmType);
        ArrayList<E>gList = new ArrayList<E>();
        // There is one load per id, with results appended in array order, so an id listed twice
        // loads its data twice.
        for (long vid:versionIds) {
            gList.addAll(loadData(dmType,vid));
        }
        return gList;
    }
    
    /**
     * The method that needs to be implemented by the concrete classes.
     * @param <E>
     * @param dmType
     * @param versionId
     * @return data
     * @throws GaiaException
     */
    protected abstract <E extends GaiaRoot>Collection<E> loadData(Class<E> dmType,long versionId) throws GaiaException;
}
