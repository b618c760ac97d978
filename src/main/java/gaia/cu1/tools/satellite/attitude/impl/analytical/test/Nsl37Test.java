/*
 * Checks the analytical Nominal Scanning Law of Nsl37 against the laws that define it, against its
 * own rates, against the OBMT time context and against the Sun of the ephemeris. The first test
 * samples two years every quarter day and carries the speed ratio and the count of precession
 * turns from one sample to the next. On every fiftieth day it also compares each rate with a
 * central difference taken one second on either side.
 */
package gaia.cu1.tools.satellite.attitude.impl.analytical.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.EquatorialAnglesRates;
import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.analytical.NominalSolarLongitude;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

public class Nsl37Test extends GaiaJunit4TestCase {

	/**
	 * The law itself: xi constant, the spin axis moving at a constant multiple of the Sun's speed, a constant
	 * inertial spin rate and the target number of precession turns; the derived rates match differences of the
	 * derived angles.
	 */
	@Test
	public void testNominalScanningLaw() throws GaiaException {
		Nsl37 nsl = new Nsl37();
		NominalSolarLongitude sun = new NominalSolarLongitude();
		double spin = BasicParam.Satellite.SCANRATE * BasicParam.Nature.ARCSECOND_RADIAN;
		long day = 86400L * 1000000000L;
		long h = 1000000000L;
		double ratio = Double.NaN, turns = 0, nuOld = Double.NaN;
		// A step is counted right by diff only while nu moves less than pi within it. The 730 days
		// are two years, hence twice the loops per year at the end.
		for (long t = 0; t <= 730 * day; t += day / 4) {
			Attitude att = nsl.getAttitude(t);
			HeliotropicAnglesRates ha = att.getHeliotropicAnglesRates();
			EquatorialAnglesRates ea = att.getEquatorialAnglesRates();
			Assert.assertEquals(Math.toRadians(BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL), ha.getXi(), 1e-12);
			sun.setTime(t);
			// Speed of the spin axis on the sky, from the alpha rate scaled by cos(delta) and the
			// delta rate, in units of the solar longitude rate. Each sample must match the
			// previous one to 1e-9, so the ratio stays constant.
			double r = Math.hypot(ea.getAlphaZDot() * Math.cos(ea.getDeltaZ()), ea.getDeltaZDot())
					/ sun.getSolarLongitudeDot();
			Assert.assertEquals(Double.isNaN(ratio) ? r : ratio, r, 1e-9);
			ratio = r;
			// The along-scan rate at this point of FOV2 must be minus the scan rate converted by
			// ARCSECOND_RADIAN.
			Assert.assertEquals(-spin, att.getAlAcRates(FOV.FOV2, 0.01, 0.)[0], 1e-15);
			if (!Double.isNaN(nuOld)) {
				turns += diff(ha.getNu(), nuOld) / (2 * Math.PI);
			}
			nuOld = ha.getNu();
			// t is a multiple of a quarter day, so this branch runs on days 0, 50, ..., 700. At t
			// = 0 the point t - h lies one second before the origin.
			if (t % (50 * day) == 0) {
				HeliotropicAnglesRates hp = nsl.getAttitude(t + h).getHeliotropicAnglesRates();
				HeliotropicAnglesRates hm = nsl.getAttitude(t - h).getHeliotropicAnglesRates();
				EquatorialAnglesRates ep = nsl.getAttitude(t + h).getEquatorialAnglesRates();
				EquatorialAnglesRates em = nsl.getAttitude(t - h).getEquatorialAnglesRates();
				// The samples are 2 s apart and the rates are per day, so each difference is
				// scaled by 86400 / 2. Delta is not passed through diff because it does not wrap.
				double f = 86400. / 2;
				Assert.assertEquals(ha.getNuDot(), diff(hp.getNu(), hm.getNu()) * f, 1e-6);
				Assert.assertEquals(ha.getOmegaDot(), diff(hp.getOmega(), hm.getOmega()) * f, 1e-6);
				Assert.assertEquals(ea.getAlphaZDot(), diff(ep.getAlphaZ(), em.getAlphaZ()) * f, 1e-6);
				Assert.assertEquals(ea.getDeltaZDot(), (ep.getDeltaZ() - em.getDeltaZ()) * f, 1e-6);
				Assert.assertEquals(ea.getPsiDot(), diff(ep.getPsi(), em.getPsi()) * f, 1e-6);
			}
		}
		Assert.assertEquals(4.22, ratio, 0.01);
		Assert.assertEquals(2 * BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR, turns, 0.1);
	}

	/** In the OBMT time context a long time is OBMT */
	@Test
	public void testObmtTimeContext() throws GaiaException {
		Nsl37 nsl = new Nsl37();
		long obmt = new Days(500).asNanoSecs();
		// The same instant, given as a Gaia time converted from OBMT 500 days, must yield the same
		// quaternion string as the long OBMT does once the context is OBMT.
		String q = nsl.getAttitude(TimeFactory.newGaiaTimeTcbFromObmt(obmt)).getQuaternion().toString();
		nsl.setTimeContext(TimeContext.OBMT);
		Assert.assertEquals(q, nsl.getAttitude(obmt).getQuaternion().toString());
	}

	/** The spin axis keeps the solar aspect angle from the Sun of the ephemeris, seen from the observer */
	@Test
	public void testSolarAspectAngleFromEphemeris() throws GaiaException {
		EphemerisProvider ep = GaiaFactory.getEphemerisProvider();
		Nsl37 nsl = new Nsl37();
		// The 0.01 deg tolerance matches the accuracy of NominalSolarLongitude.
		for (double d = 0; d < 7300; d += 7.3) {
			GaiaTime t = new GaiaTime().plus(new Days(d));
			GVector3d sun = ep.getEphemeris(Body.SUN).getPosition(t).sub(ep.getObserverEphemeris().getPosition(t));
			Assert.assertEquals(BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL,
					Math.toDegrees(Math.acos(sun.dot(nsl.getAttitude(t).getSrsAxes()[2]) / sun.norm())), 0.01);
		}
	}

	/** @return a - b in (-pi, pi] */
	private static double diff(double a, double b) {
		return Math.IEEEremainder(a - b, 2 * Math.PI);
	}
}
