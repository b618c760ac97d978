package gaia.cu1.tools.data;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.pool.GaiaObjectPool;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A data provider for obtaining gaia root objects sourced by the JDBC store.
 * <P>
 * This provider can be configured if the property :
 * <source>'gaia.cu1.tools.data.JdbcStoreDataProvider.db.url'</source>
 * </p>
 * <p>
 * This provider uses the solution id tracker to identify the SolutionId to be used to load the data.
 * To obtain data for a specific solutionId, use an alternative method of the super class.
 * Use of {@link JdbcStoreDataProvider} will configure an 
 * object pool to obtain 
 * {@link DatabaseStore} objects that should only be configured in one way.  
 * 
 */
public class JdbcStoreDataProvider extends AbstractDataProvider implements GenericDataProvider {

	/** The pool to use to get stores */
	private final GaiaObjectPool<DatabaseStore> storePool;
	private static Logger logger = LoggerFactory.getLogger(JdbcStoreDataProvider.class);
	/**
	 * Constructor that will get the default store pool from {@link StorePools}
	 * @throws GaiaException
	 */
	public JdbcStoreDataProvider() throws GaiaException {
		// The pool is chosen once, at construction. If the url property is set, a dedicated named
		// pool is used, otherwise the shared default pool.
		if (PropertyLoader.getProperty("gaia.cu1.tools.data.JdbcStoreDataProvider.db.url")!=null) {
			storePool = StorePools.getPool("JdbcStoreDataProvider");
		} else {
			storePool = StorePools.getDefaultPool();
		}
	}
	
	/**
	 * Load the dmType from the Databasestore.  Return a collection data type.
	 * @param <E>
	 * @param dmType
	 * @param solutionId
	 * @return a collection of E
	 * @throws GaiaException
	 * @see JdbcStoreDataProvider
	 * @see gaia.cu1.tools.data.AbstractDataProvider#loadData(java.lang.Class, long)
	 */
	@Override
    protected <E extends GaiaRoot>Collection<E>loadData(Class<E> dmType,long solutionId)throws GaiaException{
        ArrayList<E>gList;
		try {
		    ObjectFactory<E>gf = new ObjectFactory<E>(dmType);
		    gList = new ArrayList<E>();        
	        // The borrow happens outside the inner try, so a failed borrow has nothing to return.
	        DatabaseStore queryStore =  storePool.borrowObject();
	        E[]gArr;
	        try {
	            // if we're not requesting the default solution id
	            if (solutionId!=GaiaFactory.getSolutionIdTracker().getDefaultSolutionId()) {
	                gArr = gf.lookupBySolutionId(queryStore, solutionId);
	            } else {
	            // then just look it up (which obtains the default solutionId)
	                gArr = gf.lookup(queryStore);
	            }

	        } finally {
	            // The store is returned even when the lookup throws.
	            storePool.returnObject(queryStore);
	        }
	        // Results are copied only after the store is back in the pool.
	        for (E g:gArr) {
	            gList.add(g);
	        }
		} catch(RuntimeException e) {
			// Only RuntimeExceptions are wrapped here. A GaiaException from the pool or the lookup
			// propagates unchanged.
			throw new GaiaDataAccessException("Error retrieving data of type "+dmType.getName()
					                            +" from "
					                            +" the JdbcStore, make sure you have ingested the neccesary data or use a "
					                            +GBinStoreDataProvider.class.getName()
					                            +" if you want to load the data from gbin files",e);
		}
		logger.debug("Loaded "+gList.size()+" Objects of type "+dmType.getName());
		return gList;
	}
}
