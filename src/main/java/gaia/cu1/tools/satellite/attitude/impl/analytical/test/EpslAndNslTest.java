/*
 * Tests the analytical attitude that runs one scanning law up to a switch time and another after
 * it. The first test samples a year at one-day steps for three setups: the default, PRECEDING with
 * a switch at 30 days, and FOLLOWING with a switch at 100 days. At each sample it checks the speed
 * of the z axis against one band before the switch and a 4.22-times-wider band after it. The
 * second test steps at 0.01 days over the combined mission lifetimes and fails if the quaternion
 * jumps by more than a tolerance between neighbouring samples.
 */
package gaia.cu1.tools.satellite.attitude.impl.analytical.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.EquatorialAnglesRates;
import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl;
import gaia.cu1.tools.satellite.attitude.impl.analytical.EpslAndNsl;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.JulianYears;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

public class EpslAndNslTest extends GaiaJunit4TestCase {

	/**
	 * Obliquity converted from arcseconds to radians.
	 */
	static final double OBLIQUITY = BasicParam.Nature.OBLIQUITYOFECLIPTIC_J2000 * BasicParam.Nature.ARCSECOND_RADIAN;

	@Test
	public void testEpslAndNsl() throws GaiaException {
	
		// Rescaling factor for the EPSL-NSL subsolar rate during NSL
		final double zRateFactor = 4.22; 
		
		// Band for the z-axis rate before the switch; after it both limits are scaled, giving
		// 0.06752 to 0.07807.
		double solarRateMin = 0.016;
		double solarRateMax = 0.0185;
		EpslAndNsl ensl = new EpslAndNsl();

		final double duration = 365.25;
		final double dt = 1.0; // days
		GaiaTime tBeg = new GaiaTime();
		GaiaTime tEnd = tBeg.plusNew(new Days(duration));
		Days tStep = new Days(dt);
		// A clone, so that tBeg stays fixed while t is advanced and can seed the later loops
		// again.
		GaiaTime t = tBeg.clone();

		double alphaZRate;
		double deltaZRate;
		double zRate;

		// Uses the nanosecond overload of getAttitude, unlike the GaiaTime calls in the loops.
		Assert.assertTrue("TimeContext of EpslAndNsl attitude is not GAIATIME",
			ensl.getAttitude(tBeg.getElapsedNanoSecs()).getTimeContext() == TimeContext.GAIATIME);

		while (t.isEarlierThan(tEnd)) {
			EquatorialAnglesRates att = ensl.getAttitude(t).getEquatorialAnglesRates();

			GVector3d z = new GVector3d(att.getAlphaZ(), att.getDeltaZ());
			z.rotateAroundX(-OBLIQUITY);

			// Multiplying by cos(deltaZ) turns the right-ascension rate into an angle on the sky,
			// so the hypotenuse with deltaZDot is the total rate.
			alphaZRate = att.getAlphaZDot() * Math.cos(att.getDeltaZ());
			deltaZRate = att.getDeltaZDot();
			zRate = Math.sqrt(alphaZRate * alphaZRate + deltaZRate * deltaZRate);

			// With the default constructor the switch instant is read from getRefTime.
			if (t.isEarlierThan(ensl.getRefTime())) {
				Assert.assertTrue("zRate test before tSwitch fails", (zRate >= solarRateMin) && (zRate <= solarRateMax));
			} else {
				Assert.assertTrue("zRate test after tSwitch fails", (zRate >= solarRateMin * zRateFactor)
					&& (zRate <= solarRateMax * zRateFactor));
			}
			
			// Moves t forward in place; tEnd came from plusNew, so tBeg is left unchanged.
			t.plus(tStep);
		}

		// Again, but with choice of epsl = PRECEDING (explicitly).
		
		// Reset switch time and instantiate new EpslAndNsl object.
		GaiaTime tSwitch = new GaiaTime().plus( new Days(30.0) );
		// Switch at 30 days, so about 335 of the 366 samples must fall in the scaled band.
		ensl = new EpslAndNsl( tSwitch, Epsl.Mode.PRECEDING );
		
		t = tBeg.clone();
		
		while (t.isEarlierThan(tEnd)) {
			EquatorialAnglesRates att = ensl.getAttitude(t).getEquatorialAnglesRates();

			GVector3d z = new GVector3d(att.getAlphaZ(), att.getDeltaZ());
			z.rotateAroundX(-OBLIQUITY);

			alphaZRate = att.getAlphaZDot() * Math.cos(att.getDeltaZ());
			deltaZRate = att.getDeltaZDot();
			zRate = Math.sqrt(alphaZRate * alphaZRate + deltaZRate * deltaZRate);

			if (t.isEarlierThan(tSwitch)) {
				Assert.assertTrue("zRate test before tSwitch fails", (zRate >= solarRateMin) && (zRate <= solarRateMax));
			} else {
				Assert.assertTrue("zRate test after tSwitch fails", (zRate >= solarRateMin * zRateFactor)
					&& (zRate <= solarRateMax * zRateFactor));
			}

			t.plus(tStep);
		}		
		
		// Again, but with choice of epsl = FOLLOWING.
		
		// Reset switch time and instantiate new EpslAndNsl object.
		tSwitch = new GaiaTime().plus( new Days(100.0) );
		// With the switch at 100 days, samples 0 to 99 are checked against the unscaled band.
		ensl = new EpslAndNsl( tSwitch, Epsl.Mode.FOLLOWING );
		
		t = tBeg.clone();
		
		while (t.isEarlierThan(tEnd)) {
			EquatorialAnglesRates att = ensl.getAttitude(t).getEquatorialAnglesRates();

			GVector3d z = new GVector3d(att.getAlphaZ(), att.getDeltaZ());
			z.rotateAroundX(-OBLIQUITY);

			alphaZRate = att.getAlphaZDot() * Math.cos(att.getDeltaZ());
			deltaZRate = att.getDeltaZDot();
			zRate = Math.sqrt(alphaZRate * alphaZRate + deltaZRate * deltaZRate);

			if (t.isEarlierThan(tSwitch)) {
				Assert.assertTrue("zRate test before tSwitch fails", (zRate >= solarRateMin) && (zRate <= solarRateMax));
			} else {
				Assert.assertTrue("zRate test after tSwitch fails", (zRate >= solarRateMin * zRateFactor)
					&& (zRate <= solarRateMax * zRateFactor));
			}

			t.plus(tStep);
		}		

	} // testEpslAndNsl

	@Test
	public void testContinuity() throws GaiaException {

		// Reset switch time and instantiate new EpslAndNsl object.
		GaiaTime tSwitch = new GaiaTime().plus( new Days(30.0) );
		EpslAndNsl ensl = new EpslAndNsl( tSwitch, Epsl.Mode.PRECEDING );

		final GaiaTime tFrom = new GaiaTime();
		
		final GaiaTime tTo = 
			tFrom.plusNew( new JulianYears( 	BasicParam.Mission.LIFETIME_OPERATIONALPHASE_NOMINAL 
												+ BasicParam.Mission.LIFETIME_OPERATIONALPHASE_EXTENDED ));

		final double stepInDays = 0.01;
		final Duration deltaT = new Days( stepInDays );
		
		// Tolerance: a bit more than half the scan angle covered in one step
		double angle = deltaT.asSecs() * BasicParam.Satellite.SCANRATE * BasicParam.Nature.ARCSECOND_RADIAN;
		double absTol = 1.1 * angle / 2;
		
		GaiaTime t = tFrom.clone();
		// Seeding qOld from the first sample makes the first difference zero.
		Quaternion qOld = ensl.getAttitude(t).getQuaternion();
		Quaternion qNew = new Quaternion(qOld);
		
		while (t.isEarlierThan(tTo))
		{
			Attitude att = ensl.getAttitude(t);
			qNew = att.getQuaternion();
			
			Quaternion diff = new Quaternion(qNew.getX() - qOld.getX(), qNew.getY() - qOld.getY(), qNew.getZ() - qOld.getZ(), qNew.getW() - qOld.getW());
			// Euclidean norm of the component-wise difference, compared directly with the angle
			// tolerance.
			double diffNorm = Math.sqrt(diff.normSquared());
			
			if (diffNorm >= absTol) {
				// 24 * 3600 * 1e9 = 8.64e13 nanoseconds per day.
				double tNew = t.getElapsedNanoSecs() / (24.0 * 3600.0 * 1e9);
				double tOld = tNew - stepInDays;
				logger.debug("tOld [days] = " + tOld);
				logger.debug("qOld = " + qOld.toString());
				logger.debug("tNew [days] = " + tNew);
				logger.debug("qNew = " + qNew.toString());

				HeliotropicAnglesRates ar = att.getHeliotropicAnglesRates();
				logger.debug("nuNew = " + ar.getNu());
				
				// Steps t back one step to log the previous nu; the assertion below then reports
				// this earlier time and fails, ending the loop.
				t.minus(deltaT);
				att = ensl.getAttitude(t);
				logger.debug("nuOld = " + att.getHeliotropicAnglesRates().getNu());
			}
			
			Assert.assertTrue("Discontinuity at t = " + t.asIsoDate(), diffNorm < absTol);
			
			t.plus(deltaT);
			// The current sample becomes the reference for the next step.
			qOld = qNew;
		}
		
	} // testContinuity

} // EpslAndNslTest
