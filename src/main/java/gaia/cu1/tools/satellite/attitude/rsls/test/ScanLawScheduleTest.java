package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.mdb.cu1.scanlaw.dm.DensityRegion;
import gaia.cu1.mdb.cu1.scanlaw.dm.RSLSParameterization;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.examples.MslApplicationExample;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.rsls.MslAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.ScheduledAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParamBuilderFactory;
import gaia.cu1.tools.satellite.attitude.utils.UnitQuaternion;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The modified scanning law, its example program and a schedule of scanning laws read from an RSLS file.
 */
public class ScanLawScheduleTest {

	@BeforeClass
	public static void setUp() {
		PropertyLoader.load();
	}

	/** The example: a new reference Omega of the server moves Omega by the change and leaves nu */
	@Test
	public void testMslApplicationExample() throws GaiaException {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			MslApplicationExample.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		List<Double> ref = values(buf, "reference Omega [rad]    = ");
		List<Double> nu = values(buf, "nu              [rad]    = ");
		List<Double> omega = values(buf, "Omega           [rad]    = ");
		Assert.assertEquals(2.1, ref.get(3), 0.);
		Assert.assertEquals(nu.get(0), nu.get(1), 1e-12);
		Assert.assertEquals(0., Math.IEEEremainder(omega.get(1) - omega.get(0) - 2.1 + ref.get(2), 2 * Math.PI), 1e-9);
	}

	/** Without high-density areas the MSL is the nominal law; over one its precession is slowed down */
	@Test
	public void testMsl() throws GaiaException {
		GaiaTime ref = TimeFactory.newGaiaTime("2013-09-01T00:00:00");
		GaiaTime start = TimeFactory.newGaiaTime("2014-01-01T00:00:00");
		ModifiedScanningLaw msl = new ModifiedScanningLaw(start);
		msl.setRefEpoch(ref);
		msl.setRefNuOmega(1., 2.);
		MslAttitudeDataServer server = new MslAttitudeDataServer(start, new Days(120), msl);
		server.initialize();
		Nsl37 nsl = new Nsl37();
		nsl.setRefTime(ref);
		nsl.setNuRef(1.);
		nsl.setOmegaRef(2.);
		for (double d = 0; d < 120; d += 0.77) {
			GaiaTime t = start.plusNew(new Days(d));
			Assert.assertArrayEquals(comps(nsl.getAttitude(t).getQuaternion()), comps(server.getAttitude(t)
					.getQuaternion()), 1e-11);
			Assert.assertArrayEquals(comps(nsl.getAttitude(t).getQuaternionDot()), comps(server.getAttitude(t)
					.getQuaternionDot()), 1e-9);
		}
		ModifiedScanningLaw slowed = new ModifiedScanningLaw(start);
		slowed.setRefEpoch(ref);
		slowed.setRefNuOmega(1., 2.);
		slowed.setTypicalHighDensityArea();
		slowed.stepForward(server.getStopTime().getElapsedNanoSecs());
		Assert.assertTrue(msl.getNu() - slowed.getNu() > 1.);
	}

	/**
	 * The schedule of data/test/rsls.xml: the nominal law from its start time, reached without a jump over the
	 * ramp from the ecliptic-pole law, and continued by the MSL; nothing before the first segment.
	 */
	@Test
	public void testScheduleFromXml() throws GaiaException {
		ScheduledAttitudeDataServer s = new ScanLawParamBuilderFactory().fromXML(new File("data/test/rsls.xml"))
				.getAttitudeDataServer();
		Nsl37 nsl = new Nsl37();
		nsl.setRefTime(TimeFactory.newGaiaTime("2014-08-22T00:00:00"));
		nsl.setNuRef(Math.PI);
		nsl.setOmegaRef(Math.PI / 2);
		nsl.setTargetScanRate(60.);
		for (String t : new String[] { "2014-08-22T00:00:00", "2014-10-01T12:00:00", "2015-01-01T00:00:00" }) {
			GaiaTime time = TimeFactory.newGaiaTime(t);
			Assert.assertArrayEquals(t, comps(nsl.getAttitude(time).getQuaternion()), comps(s.getAttitude(time)
					.getQuaternion()), 1e-10);
		}
		// 10 s turn 600 arcsec about the spin axis, up to some 1.6 x 90 deg / 2 h more while the ramp turns the spin phase
		UnitQuaternion uq = new UnitQuaternion();
		GaiaTime t = TimeFactory.newGaiaTime("2014-08-21T21:50:00");
		UnitQuaternion q = new UnitQuaternion(s.getAttitude(t).getQuaternion());
		for (int i = 0; i < 1000; i++) {
			UnitQuaternion q1 = new UnitQuaternion(s.getAttitude(t.plus(new Secs(10))).getQuaternion());
			double turn = Math.toDegrees(uq.differentialRotation(q1, q).norm()) * 3600.;
			Assert.assertTrue(t + " " + turn, turn > 595. && turn < 1400.);
			q = q1;
		}
		try {
			s.getAttitude(TimeFactory.newGaiaTime("2014-07-01T00:00:00"));
			Assert.fail("attitude before the schedule");
		} catch (GaiaException e) {
			Assert.assertTrue(e.getMessage().startsWith("No scanning law scheduled"));
		}
	}

	/** Of the schedules stored in the data store, that of the file id is read */
	@Test
	public void testScheduleFromFileId() throws GaiaException {
		((DatabaseStore) GaiaFactory.getStore()).createTableIfMissing(RSLSParameterization.class);
		for (String id : new String[] { "1", "7" }) {
			RSLSParameterization r = new ScanLawParamBuilderFactory().fromXML(new File("data/test/rsls.xml")).buildSlp();
			r.setFileId(id);
			r.persist();
		}
		Assert.assertEquals("7", new ScanLawParamBuilderFactory().fromFileId("7").buildSlp().getFileId());
	}

	/** A high-density circle given in DEG is read as the same circle given in RAD */
	@Test
	public void testCircleInDegrees() throws Exception {
		File deg = File.createTempFile("rsls", ".xml");
		deg.deleteOnExit();
		Files.write(deg.toPath(), new String(Files.readAllBytes(new File("data/test/rsls.xml").toPath())).replace(
				"ra=\"4.6496\" dec=\"-0.5050\" radius=\"0.0524\" unit=\"RAD\"", "ra=\"" + Math.toDegrees(4.6496)
						+ "\" dec=\"" + Math.toDegrees(-0.5050) + "\" radius=\"" + Math.toDegrees(0.0524) + "\" unit=\"DEG\"")
				.getBytes());
		DensityRegion d = new ScanLawParamBuilderFactory().fromXML(deg).buildSlp().getModels()[2].getRegions()[0][0];
		Assert.assertArrayEquals(new double[] { 4.6496, -0.5050, 0.0524 }, new double[] { d.getRa(), d.getDec(),
				d.getRadius() }, 1e-12);
	}

	private static double[] comps(Quaternion q) {
		return new double[] { q.getX(), q.getY(), q.getZ(), q.getW() };
	}

	/** @return the numbers printed after the label, in order */
	private static List<Double> values(ByteArrayOutputStream buf, String label) {
		List<Double> v = new ArrayList<Double>();
		for (String line : buf.toString().split("\n")) {
			if (line.startsWith(label)) {
				v.add(Double.parseDouble(line.substring(label.length()).trim()));
			}
		}
		return v;
	}
}
