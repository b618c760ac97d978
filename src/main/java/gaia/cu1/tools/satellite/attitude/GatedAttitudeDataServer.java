package gaia.cu1.tools.satellite.attitude;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.GaiaTime;

/**
 * GatedAttitudeDataServer provides attitude data for
 * intervals between successive gates.
 * <p>
 * If the starting time and the stopping time are omitted,
 * the class provides attitude data for all gates and
 * all intervals between them.
 */

public interface GatedAttitudeDataServer extends AttitudeDataServer<Attitude> {
    
	/**
	 * Provides attitude object for the given time
	 * and for a given gate interval.
	 * 
	 * @param simTime The given time in the simulation timeline. 
	 * @param gateInterval The gate interval number. For time instances outside 
	 * the span of the attitude, the nearest gate interval is chosen.
	 * 
	 * @return An Attitude object valid for the given time.
	 * @throws GaiaException Thrown if there is any algorithmic problem
	 */
	public Attitude getAttitude(long simTime, int gateInterval) throws GaiaException;
	
	/**
	 * Provides attitude object for the given Gaia time
	 * and for a given gate interval.
	 * 
	 * @param time The given Gaia time. 
	 * @param gateInterval The gate interval number. For time instances outside 
	 * the span of the attitude, the nearest gate interval is chosen.
	 * 
	 * @return An Attitude object valid for the given time.
	 * @throws GaiaException Thrown if there is any algorithmic problem
	 */
	public Attitude getAttitude(GaiaTime time, int gateInterval) throws GaiaException;

	/**
	 * Returns start time of the attitude represented by an instance, 
	 * expressed in the paradigm of Gaia Time TT.
	 */
	public GaiaTime getStartTime();
	
	/**
	 * Returns stop time of the attitude represented by an instance, 
	 * expressed in the paradigm of Gaia Time TT.
	 */
	public GaiaTime getStopTime();


}
