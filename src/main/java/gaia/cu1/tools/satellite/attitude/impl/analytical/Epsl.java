package gaia.cu1.tools.satellite.attitude.impl.analytical;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.Attitude;

/**
 * Analytical attitude following the Ecliptic Pole Scanning Law: the spin axis stays in the ecliptic at the solar
 * aspect angle from the Sun, so that the scan circle passes through both ecliptic poles, and moves with the Sun;
 * the spin rate is constant. The precession phase is fixed by the {@link Mode}; the precession rate is not used.
 */
public class Epsl extends AnalyticalAttitudeDataServer {

	/** Side of the Sun on which the spin axis stays */
	public enum Mode {
		/** spin axis ahead of the Sun in ecliptic longitude: nu = 0 */
		PRECEDING,
		/** spin axis behind the Sun in ecliptic longitude: nu = 180 deg */
		FOLLOWING
	}

	private final Mode mode;

	public Epsl(Mode mode) {
		this.mode = mode;
		setDefault();
	}

	@Override
	public Attitude getAttitude(long t) throws GaiaException {
		t = adjust(t);
		nslSun.get().setTime(t);
		return heliotropicAttitude(t, getNu(), 0., getOmega(t),
				TWO_PI * BasicParam.Nature.DAY_SECOND * 1e9 / getTargetScanPeriod());
	}

	/** @return the precession phase [rad] */
	double getNu() {
		return mode == Mode.PRECEDING ? 0. : Math.PI;
	}

	/** @return the spin phase at t [rad], in [0, 4 pi) */
	double getOmega(long t) {
		long scanPerNs = getTargetScanPeriod();
		long tElapsed = t - refEpoch.getElapsedNanoSecs();
		// whole periods split off, with their parity kept for the sign of the quaternion
		return mod4Pi(getOmegaRef() + TWO_PI * (tElapsed % scanPerNs) / scanPerNs
				+ TWO_PI * ((tElapsed / scanPerNs) % 2));
	}
}
