package gaia.cu1.tools.satellite.attitude;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.GaiaTime;

/**
 * The type paramterized by <code>T</code> gives the type of attitude returned by the server.
 * @see BSplineAttitude
 */
public interface AttitudeDataServer<T extends Attitude> {

	/**
	 * Get the time context used for subsequent getAttitude() calls
	 * @return Time context
	 */
	public TimeContext getTimeContext();
	
	/**
	 * Set the time context for subsequent getAttitude() calls
	 * @param ctx Time context
	 */
	public void setTimeContext(TimeContext ctx);
	
	/**
	 * Restore the original time context in which the server operates.
	 * 
	 * This is the inverse of {@link AttitudeDataServer#setTimeContext(TimeContext)}.
	 * It should set back the context that can only be obtained with
	 * {@link AttitudeDataServer#getTimeContext()}.
	 */
	public void restoreTimeContext();
	
	
	/**
	 * Add, or not, the uncertainties which the server produces to the default attitude.
	 * 
	 * By default, the uncertainties are not added to the attitude parameters. Invoking this
	 * method with a value of <code>true</code> causes them to be added.
	 * 
	 * @param addUncertainties
	 */
	public void withUncertaintiesCorrelations(boolean addUncertainties);
	
	/**
	 * Get the attitude and its associated uncertainties at time t in the simulation timeline.
	 * 
	 * The type of returned argument is determined by the implementing class.
	 * 
	 * @param simTime Time in simulation timeline
	 * @return Attitude at gTime
	 * @throws GaiaException Thrown if there is any algorithmic problem
	 */
	public T getAttitude(long simTime) throws GaiaException;

	/**
	 * Get the attitude and its associated uncertainties at time gTime in the simulation timeline.
	 * 
	 * The type of returned argument is determined by the implementing class.
	 * 
	 * @param time Time in simulation timeline
	 * @return Attitude at gTime
	 * @throws GaiaException Thrown if there is any algorithmic problem
	 */
	public T getAttitude(GaiaTime time) throws GaiaException;

	/**
	 * Check if the given time is inside the attitude gap.
	 * @param simTime Time in simulation timeline
	 * @return True, if time is inside the attitude gap, false otherwise
	 */
	public boolean inGap(long simTime);
}
