package gaia.cu1.tools.satellite.attitude.impl.analytical;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Analytical attitude following the Ecliptic Pole Scanning Law up to a switch time and the Nominal Scanning Law
 * from then on. The NSL starts at the switch time from the precession and spin phases the EPSL has then, so that
 * the attitude is continuous. The reference time of this server is the switch time.
 */
public class EpslAndNsl extends AnalyticalAttitudeDataServer {

	/** Default length of the EPSL phase from the origin of Gaia time [days] */
	private static final double EPSL_DAYS = 28.;

	private final Epsl epsl;

	private final Nsl17 nsl = new Nsl17();

	/** EPSL in mode PRECEDING for the first 28 days of Gaia time, NSL after */
	public EpslAndNsl() {
		this(new GaiaTime().plus(new Days(EPSL_DAYS)), Epsl.Mode.PRECEDING);
	}

	/**
	 * @param tSwitch time of the switch from EPSL to NSL
	 * @param mode mode of the EPSL
	 */
	public EpslAndNsl(GaiaTime tSwitch, Epsl.Mode mode) {
		setDefault();
		refEpoch = tSwitch;
		epsl = new Epsl(mode);
		nsl.setRefTime(tSwitch);
		nsl.setNuRef(epsl.getNu());
		// in [0, 4 pi), which Nsl17 keeps, so that the quaternion does not change sign at the switch
		nsl.setOmegaRef(epsl.getOmega(tSwitch.getElapsedNanoSecs()));
	}

	@Override
	public Attitude getAttitude(long t) throws GaiaException {
		t = adjust(t);
		return t < refEpoch.getElapsedNanoSecs() ? epsl.getAttitude(t) : nsl.getAttitude(t);
	}
}
