package gaia.cu1.tools.satellite.attitude.rsls;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.ConcreteAttitude;
import gaia.cu1.tools.satellite.attitude.impl.analytical.AnalyticalAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;

import java.util.Map;
import java.util.TreeMap;

/**
 * Attitude of a schedule of scanning laws, each from its start time until the next one starts. A segment added
 * with a ramp is joined smoothly: over the ramp before its start, the attitude goes from the law before to its own.
 * Angles [rad], scan rates [arcsec/s], precession rates [rev/yr].
 */
public class ScheduledAttitudeDataServer extends AnalyticalAttitudeDataServer {

	/** The law of a segment and its ramp [ns] */
	private static final class Segment {
		final AttitudeDataServer<Attitude> server;
		final long ramp;

		Segment(AttitudeDataServer<Attitude> server, long ramp) {
			this.server = server;
			this.ramp = ramp;
		}
	}

	private final TreeMap<Long, Segment> segments = new TreeMap<Long, Segment>();

	public ScheduledAttitudeDataServer() {
		setDefault();
	}

	public void addEpsl(GaiaTime start, GaiaTime refEpoch, Epsl.Mode mode, double scanRate, double xi,
			double precRate, double nu, double omega) {
		add(start, 0, set(new Epsl(mode), refEpoch, scanRate, xi, precRate, nu, omega));
	}

	/** The EPSL's mode is that of nu: PRECEDING for nu = 0, FOLLOWING for nu = 180 deg */
	public void addEpslSmooth(GaiaTime start, GaiaTime refEpoch, double scanRate, double xi, double precRate,
			double nu, double omega, NanoSecs ramp) {
		Epsl.Mode mode = Math.cos(nu) >= 0 ? Epsl.Mode.PRECEDING : Epsl.Mode.FOLLOWING;
		add(start, ramp.asNanoSecs(), set(new Epsl(mode), refEpoch, scanRate, xi, precRate, nu, omega));
	}

	public void addNsl(GaiaTime start, GaiaTime refEpoch, double scanRate, double xi, double precRate, double nu,
			double omega) {
		add(start, 0, set(new Nsl37(), refEpoch, scanRate, xi, precRate, nu, omega));
	}

	public void addNslSmooth(GaiaTime start, GaiaTime refEpoch, double scanRate, double xi, double precRate,
			double nu, double omega, NanoSecs ramp) {
		add(start, ramp.asNanoSecs(), set(new Nsl37(), refEpoch, scanRate, xi, precRate, nu, omega));
	}

	/** Integrates the MSL over the segment's duration */
	public void addMsl(GaiaTime start, NanoSecs duration, double scanRate, double xi, ModifiedScanningLaw msl)
			throws GaiaException {
		msl.setScanRate(scanRate);
		msl.setXi(xi);
		MslAttitudeDataServer server = new MslAttitudeDataServer(start, duration, msl);
		server.initialize();
		add(start, 0, server);
	}

	private static AnalyticalAttitudeDataServer set(AnalyticalAttitudeDataServer s, GaiaTime refEpoch,
			double scanRate, double xi, double precRate, double nu, double omega) {
		s.setRefTime(refEpoch);
		s.setTargetScanRate(scanRate);
		s.setXiRef(xi);
		s.setTargetPrecessionRate(precRate);
		s.setNuRef(nu);
		s.setOmegaRef(omega);
		return s;
	}

	private void add(GaiaTime start, long ramp, AttitudeDataServer<Attitude> server) {
		segments.put(start.getElapsedNanoSecs(), new Segment(server, ramp));
	}

	@Override
	public Attitude getAttitude(long t) throws GaiaException {
		t = adjust(t);
		Map.Entry<Long, Segment> cur = segments.floorEntry(t);
		if (cur == null) {
			throw new GaiaException("No scanning law scheduled at " + t);
		}
		Attitude a = cur.getValue().server.getAttitude(t);
		Map.Entry<Long, Segment> next = segments.higherEntry(t);
		if (next == null || next.getKey() - t >= next.getValue().ramp) {
			return a;
		}
		// smooth weight of the next law and its rate [1/day]
		double ramp = next.getValue().ramp, x = 1. - (next.getKey() - t) / ramp;
		double w = x * x * (3 - 2 * x), wDot = 6 * x * (1 - x) * BasicParam.Nature.DAY_SECOND * 1e9 / ramp;
		Attitude b = next.getValue().server.getAttitude(t);
		double[] q1 = comps(a.getQuaternion()), q2 = comps(b.getQuaternion());
		double[] d1 = comps(a.getQuaternionDot()), d2 = comps(b.getQuaternionDot());
		double sign = q1[0] * q2[0] + q1[1] * q2[1] + q1[2] * q2[2] + q1[3] * q2[3] < 0 ? -1. : 1.;
		double[] q = new double[4], d = new double[4];
		for (int i = 0; i < 4; i++) {
			q[i] = (1 - w) * q1[i] + w * sign * q2[i];
			d[i] = (1 - w) * d1[i] + w * sign * d2[i] + wDot * (sign * q2[i] - q1[i]);
		}
		// normalised by ConcreteAttitude
		return new ConcreteAttitude(t, nativeTimeContext, new Quaternion(q[0], q[1], q[2], q[3]), new Quaternion(
				d[0], d[1], d[2], d[3]), false);
	}

	private static double[] comps(Quaternion q) {
		return new double[] { q.getX(), q.getY(), q.getZ(), q.getW() };
	}
}
