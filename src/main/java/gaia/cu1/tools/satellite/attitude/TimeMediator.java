package gaia.cu1.tools.satellite.attitude;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

/**
 * The time mediator is responsible for converting times between OBMT and Gaia time.
 * Gaia time here refers to TCB expressed as nanoseconds elapsed.
 *
 * This class is only a convenience to perform fast conversions.
 */
public class TimeMediator {

	/**
	 * Set the time context for subsequent adjust() calls using the enum TimeContext.
	 * TimeContext.GAIATIME steers the mediator to take Gaia time (TCB ns) as input to
	 * adjust(). Likewise, TimeContext.OBMT steers the mediator to take OBMT ticks as
	 * input to adjust().
	 * 
	 * @param req Requested context of the reference time used in subsequent adjust()
	 *            calls.
	 * @param nat Natural context of the reference time used in subsequent adjust() calls.
	 */
	public void setTimeContext(TimeContext nat, TimeContext req) {
		// Requested GAIATIME on an OBMT server: both long and GaiaTime inputs are converted to
		// OBMT.
		if (req == TimeContext.GAIATIME && nat == TimeContext.OBMT) {
			// sim requests GaiaTime but Attserver takes OBMT
			timeCoordToTimeCoord = new GaiaTimeToObmt();
			gaiaTimeToTimeCoord = timeCoordToTimeCoord;

		} else if (req == TimeContext.OBMT && nat == TimeContext.GAIATIME) {
			// sim requests OBMT but Attserver takes GaiaTime; GaiaTime input passes unchanged
			timeCoordToTimeCoord = new ObmtToGaiaTime();
			// A GaiaTime argument already carries TCB ns, which a GAIATIME server takes as is.
			gaiaTimeToTimeCoord = new IdTrafo();

		} else {
			// Same context on both sides: long input passes through unchanged.
			timeCoordToTimeCoord = new IdTrafo();
			gaiaTimeToTimeCoord = timeCoordToTimeCoord;
			// A GaiaTime argument is always TCB ns, so an OBMT server still needs it converted
			// even when long input is OBMT.
			if (nat == TimeContext.OBMT) {
				// usual case -- the simulation takes GaiaTime but Attiude Server runs in
				// OBMT => only add GaiaTime input
				gaiaTimeToTimeCoord = new GaiaTimeToObmt();
			}
		}
	}

	/**
	 * Keep track of internal transformations. The trafo from time coordinate type req
	 * might be different from the one for type(GaiaTime) on the attitude server. Convert
	 * req to GaiaTime, then convert from GaiaTime to Obmt if needed
	 */
	protected ObmtGaiaTimeConverter timeCoordToTimeCoord;
	/**
	 * Used only by adjust(GaiaTime); kept apart from timeCoordToTimeCoord because GaiaTime input
	 * is TCB ns whatever context was requested.
	 */
	protected ObmtGaiaTimeConverter gaiaTimeToTimeCoord;

	/**
	 * Private transformation called upon adjust(). Returns <code>t</code> on the output.
	 */
	private interface ObmtGaiaTimeConverter {
		public long convert(long t) throws GaiaException;
	}

	/**
	 * Private transformation to convert from OBMT to GAIATIME (TCB).
	 */
	private class ObmtToGaiaTime implements ObmtGaiaTimeConverter {
		public long convert(long t) {
			// Takes OBMT ticks and returns elapsed TCB nanoseconds.
			return TimeFactory.newGaiaTimeTcbFromObmt(t).getElapsedNanoSecs();
		}
	}

	/**
	 * Private transformation to convert from TCB ns to OBMT.
	 */
	private class GaiaTimeToObmt implements ObmtGaiaTimeConverter {
		public long convert(long t) throws GaiaException{
			// Takes elapsed TCB nanoseconds and returns OBMT ticks; the conversion may throw
			// GaiaException.
			return TimeFactory.newGaiaTimeFromNsTcb(t).toObmt(); 
		}
	}

	private class IdTrafo implements ObmtGaiaTimeConverter {
		public long convert(long t) {
			return t;
		}
	}

	/**
	 * Construct either with t=SimTime_Gaia or t=OBMT.
	 * 
	 * Set the time mediator that will adjust() the input time to the native time axis of
	 * the Attitude Data Server (either Gaia time or OBMT).
	 * 
	 * @param nat Natural context of the reference time used in subsequent adjust() calls.
	 * @param req User request context of the reference time when release the attitude
	 *            object
	 */
	public TimeMediator(TimeContext nat, TimeContext req) {
		setTimeContext(nat, req);
	}

	/**
	 * Convert the input <code>t</code> to nanoseconds TCB or OBMT, depending on what the
	 * attitude data server requires. If no conversion is needed, the
	 * input is just passed to the output argument.
	 * 
	 * @param t The time in the context requested for the time context of adjust()
	 * @return Input converted to the attitude data server context (GAIATIME ns or OBMT)
	 * @throws GaiaException Thrown if the conversion fails
	 */
	public long adjust(long t) throws GaiaException {
		// Long input is assumed to be in the requested context.
		return this.timeCoordToTimeCoord.convert(t);
	}

	/**
	 * Convert the input <code>gTime</code> to nanoseconds TCB or OBMT, depending on what
	 * the attitude data server requires.
	 * 
	 * @param gTime The Gaia Time in the context requested for the time context of adjust
	 * @return <code>gTime</code> in in the attitude data server context (OBMT or GAIATIME
	 *         ns)
	 * @throws GaiaException Thrown if the conversion fails
	 */
	public long adjust(GaiaTime gTime) throws GaiaException {
		// Always feeds elapsed TCB ns to the converter.
		return this.gaiaTimeToTimeCoord.convert(gTime.getElapsedNanoSecs());
	}

	/**
	 * Holds all mediators that allow conversion of times requested in (GAIATIME|OBMT) to
	 * (GAIATIME|OBMT) recognized by the attitude data server.
	 */
	static TimeMediator[] mediators = {
	// natural, requested
			new TimeMediator(TimeContext.GAIATIME, TimeContext.GAIATIME),
			new TimeMediator(TimeContext.GAIATIME, TimeContext.OBMT),
			new TimeMediator(TimeContext.OBMT, TimeContext.GAIATIME),
			new TimeMediator(TimeContext.OBMT, TimeContext.OBMT) };

	/**
	 * Return the mediator knowing how to convert the time requested in (GAIATIME|OBMT)
	 * to (GAIATIME|OBMT) that is recognized by the attitude data server.
	 * 
	 * @param nat TimeContext of attitude server
	 * @param req TimeContext by user
	 * @return The mediator for the given pair of contexts
	 */
	public static TimeMediator getTimeMediator(TimeContext nat, TimeContext req) {
		// Row-major lookup: index = nat * 2 + req. Example: nat OBMT (1), req GAIATIME (0) gives 1
		// * 2 + 0 = 2, the third entry. The array order must follow the enum order.
		return mediators[nat.getIndex() * TimeContext.values().length + req.getIndex()];
	}
}
