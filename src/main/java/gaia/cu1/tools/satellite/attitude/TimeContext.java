package gaia.cu1.tools.satellite.attitude;

/**
 * Defines the time context used by the {@link AttitudeDataServer}.
 * 
 */
public enum TimeContext {
	
	/** The times passed to the time mediator are expressed in Gaia-time nanoseconds */
	GAIATIME,

	/** The times passed to the time mediator are expressed in OBMT ticks */
	OBMT;

	
	public int getIndex() {
		// Ordinal is used as a table index, so reordering constants changes mediator lookup.
		return ordinal();
	}
	
}
