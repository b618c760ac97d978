package gaia.cu1.tools.satellite.attitude.impl.numerical;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.pool.GaiaObjectPool;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NavigableMap;

import org.apache.commons.lang3.Range;

/**
 * IncrementalCombinedAttitudeDataServer loads attitude data from the MDB in
 * a lazy manner (hence the "incremental" in the name). The lazy process
 * consists in loading attitude data files only when a time instant is
 * requested for which there is no attitude data locally available yet.
 *
 */
public class IncrementalCombinedAttitudeDataServer extends
		CombinedAttitudeDataServer {

	/**
	 * Constructor
	 * @throws GaiaException 
	 */
	public IncrementalCombinedAttitudeDataServer() throws GaiaException {
		// Nothing is read from the store here; attitude files are fetched only when a requested
		// time has no server yet.
		super(false);
	}

	/**
	 * Load attitude from the MDB for all attitude types.
	 * @param time OBMT time for which an attitude is requested. The loaded attitude
	 * 			don't have to cover this epoch. This just serves to fix the version of
	 * 			the attitude so that we don't load a premature version of attitude
	 * @throws GaiaException
	 */
	private void loadAttitude(long time) throws GaiaException{

		// Every attitude type is queried for the same time, so after a load each type holds
		// whatever version covers that instant.
		for (Class<? extends BSplineFittedAttitudeData> dmClass : dmAttitudeClassList) {

			// Load available attitudes and put them in the OgaAttitudeDataServer 
			// list in a sorted manner
			List<OgaAttitudeDataServer> serverList = this.loadAttitude(dmClass, time);

			for(OgaAttitudeDataServer server: serverList){
				BSplineFittedAttitudeData attitude = server.getAttitudeData();

				// Replace any server with the same interval in the list 
				Range<Long> range = Range.between(attitude.getStartTime(),attitude.getEndTime());

				// Removing before putting makes the new range the stored key, not only the stored
				// value; a reload of an interval replaces the older server instead of adding a
				// second entry.
				NavigableMap<Range<Long>, OgaAttitudeDataServer> serverMap = ogaAttitudeDataServer.get(dmClass);
				serverMap.remove(range);
				serverMap.put(range, server);

			}
		}		
	}
	

	/**
	 * Load a given attitude data class.
	 * @param dmClass The real class type of the attitude.
	 * @return A list of servers.
	 * @throws GaiaException
	 */
	private ArrayList<OgaAttitudeDataServer> loadAttitude(
			Class<? extends BSplineFittedAttitudeData> dmClass, long time)
			throws GaiaException {
		// Never throws for store failures; those arrive here as an empty list, so nothing is added
		// for that type.
		List<BSplineFittedAttitudeData> attList = loadAttitudeFromStore(dmClass, time);

		ArrayList<OgaAttitudeDataServer> serverList = new ArrayList<OgaAttitudeDataServer>();
		for(BSplineFittedAttitudeData att: attList){
			
			serverList.add(new OgaAttitudeDataServer(att));
			logger.info("Loaded attitude of type " + dmClass.getName()
					+ " for interval ["
					+ new NanoSecs(att.getStartTime()).asDays() + ", "
					+ new NanoSecs(att.getEndTime()).asDays() + "]");

		}
		return serverList;
	}

	/**
	 * Read the attitude of the given class type.
	 * @param dmClass the class type.
	 */
	private List<BSplineFittedAttitudeData> loadAttitudeFromStore(Class<?> dmClass, long time) {
				
		try {
			GaiaObjectPool<DatabaseStore> pool = StorePools.getDefaultPool();
			DatabaseStore store = pool.borrowObject();
			BSplineFittedAttitudeData[] attList;
			try {
				// Selects only records whose [startTime, endTime] contains the requested time,
				// bound through the single parameter.
				String sqlcode = "? between startTime and endTime";
				store.setWhereProperty(dmClass , sqlcode);
				ObjectFactory<BSplineFittedAttitudeData> attFact = new ObjectFactory<BSplineFittedAttitudeData>(dmClass);
				attList = attFact.lookup(store, time);
			}finally{
				// The store goes back to the pool even when the lookup throws, so a failed query
				// never leaks a pooled connection.
				pool.returnObject(store);
			}
			return Arrays.asList(attList);
		}
		catch(Exception e){
			// Any failure is logged and turned into an empty result, so a caller cannot tell "no
			// data" from "query failed".
			logger.error("Couldn't load attitude of class "
					+ dmClass.getName()+" for time "+ time +".", e);
		}
		return Collections.<BSplineFittedAttitudeData> emptyList();
	}

	/**
	 * Double-checked lookup: a lock-free read first, then a recheck under the write lock, because
	 * another thread may have loaded the data meanwhile. May return a lower-priority server or
	 * null.
	 */
	protected OgaAttitudeDataServer getAttitudeServerLoadData(long time)
			throws GaiaException {

		OgaAttitudeDataServer as = null;
		// if highest priority attitude type is available use that 
		Class<? extends BSplineFittedAttitudeData> oga1 = dmAttitudeClassList.get(0);
		try {
			as = getOgaAttitudeDataServer(time);
			// Only the first type in dmAttitudeClassList ends the search early; a lower-priority
			// hit still triggers a load attempt on every call.
			if (as != null && as.getDmAttitudeType() == oga1)
				return as;
		} catch (GaiaInvalidDataException e) {
			logger.debug("Exception during normal program flow: "+e.getMessage(), e );
		}
		
		try{
			attServerLock.writeLock().lock();
			
			//if highest priority attitude type is available use that 
			try {
				as = getOgaAttitudeDataServer(time);
				if (as != null && as.getDmAttitudeType() == oga1)
					return as;
			}
			catch(GaiaInvalidDataException e){
				logger.debug("Exception occurred, ignoring: "+e.getMessage(), e );
			}
			
			// load attitude and search again for an attitude server
			loadAttitude(time);
			as = getOgaAttitudeDataServer(time);
			return as;
		}
		finally{
			attServerLock.writeLock().unlock();
		}
		
	}
	
	/**
	 * @see gaia.cu1.tools.satellite.attitude.AttitudeDataServer#getAttitude
	 */
	@Override
	public BSplineAttitude getAttitude(long time) throws GaiaException {
		time = adjust(time);
		/* We start by getting an OgaAttitudeDataServer which has data loaded for the OBMT
		 * time we're interested in.
		 * This is complicated because we have to make sure that:
		 * 1/ we find an attitude which has "data loaded" for the given OBMT time
		 * 2/ we load data from the MDB if needed
		 */
		OgaAttitudeDataServer as = getAttitudeServerLoadData(time);
		
		// Return that OgaAttitudeDataServer
		if (as != null) {
			// Input is recorded only when a server was found.
			InputDataTracker.recordInputDataUsed(as.getAttitudeData());
			return as.getObmtAttitude(time);
		}
		
		// A missing server here throws GaiaDataAccessException, while getAttitudeType throws
		// GaiaInvalidDataException for the same case.
		throw new GaiaDataAccessException(
				"Didn't find attitude available for OBMT " + time);

	}

	/**
	 * @see gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer#getAttitudeType(long)
	 */

	@Override
	public Class<? extends BSplineFittedAttitudeData> getAttitudeType(long time) 
			throws GaiaException {

		OgaAttitudeDataServer as = getAttitudeServerLoadData(time);
		if (as != null) 
			return as.getDmAttitudeType();
		
		throw new GaiaInvalidDataException(
				"Didn't find attitude available for obmt time " + time);
	}

}
