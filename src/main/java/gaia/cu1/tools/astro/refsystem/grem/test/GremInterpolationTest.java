/*
 * Compares the multi-time form of FullGaiaRelativityModel.toProperSourceDirection, which takes an
 * array of times and interpolates, with the single-time form evaluated after setTime at each of
 * those times. testCallable only checks that arrays of 1 to 15 times give a non-null result.
 * accuracyTest measures direction and derivative differences over random sources, and
 * performanceTest times both forms with and without derivatives. Each test builds its own model,
 * takes its time range from the observer ephemeris and finishes with
 * GaiaRelativityModelConstants.dispose(). The shared Random is reseeded before every test, so runs
 * are repeatable.
 */
package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.astro.refsystem.grem.FullGaiaRelativityModel;
import gaia.cu1.tools.astro.refsystem.grem.GaiaRelativityModelConstants;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to test the calculation of the interpolation process of the
 * direction to an object as measured in the proper reference system defined by
 * the external world model.
 *
 */
public class GremInterpolationTest extends GaiaJunit4TestCase {
		
	// logger
		private static Logger logger = LoggerFactory.getLogger(GremInterpolationTest.class);
			
		
		
		
		/**
		 * Number of sources processed in each of the five timed phases of performanceTest.
		 */
		private static final int N_TRIALS_PERFOMANCE = 10000;
		/**
		 * Number of random trials in accuracyTest; each trial evaluates 9 times by interpolation
		 * and 9 times directly.
		 */
		private static final int N_TRIALS_ACCURACY = 10000;
		/**
		 * Shared by all tests; setUp reseeds it with SEED, so each test sees the same sequence in
		 * whatever order JUnit runs the tests.
		 */
		private static Random ran = new Random();
		
		
		private static final long SEED = 123;             // seed for random number generation

		
		/**
		 * Converts rad/day to mas/year by converting to mas and scaling by days per Julian year,
		 * e.g. 1e-8 rad/day is about 2.06 mas/day, times 365.25 gives about 753 mas/yr.
		 */
		private static double radPerDayToMasPerYear(double radPerDay) {
			return GMath.radToMas(radPerDay)*BasicParam.Nature.JULIANYEAR_DAY;
		}
		
		/**
		 * Turns a radial proper motion in rad/day into km/s: dividing by the parallax in rad gives
		 * AU/day, then AU to km and day to seconds, e.g. 1e-8/1e-10 = 100 AU/day, about 1.73e5
		 * km/s.
		 */
		private static double auRadPerDayToKmPerS(double val,double varPi) {
			return val*BasicParam.Nature.ASTRONOMICALUNIT_METER/varPi/1000.0/BasicParam.Nature.DAY_SECOND;
		}

		@Before
		public void setUp() throws Exception {
			ran.setSeed(SEED);
		}
		
		
		
		/**
		 * Tests if toProperSourceDirection is callable for stars.
		 */
		@Test
		public void testCallable() {
			
			// Any exception prints its stack trace and fails the test with its message; dispose
			// below still runs.
			try {
				FullGaiaRelativityModel bcrf = new FullGaiaRelativityModel();
				bcrf.setAccuracy(0);
				// One second in nanoseconds, the spacing between successive requested times.
				long nsStep = 1000000000l;
			
				long tstart = bcrf.getObserverEphemeris().getStartTime().getElapsedNanoSecs();
				long tend = bcrf.getObserverEphemeris().getEndTime().getElapsedNanoSecs(); 
				// Array lengths 1 to 15, so the single-time case and longer point sets are all
				// exercised.
				for (int nt=1;nt<=15;nt++) {
					GaiaTime[] ts = new GaiaTime[nt];
				
					
					// try interpolation of different number of points
					long ns = (long)(ran.nextDouble()*(tend-tstart)/2.0+(tstart+tend)/2);
					// The first time lies one step after a random start in [midpoint, tend). Times
					// past tend are clamped, so near the end several entries can equal tend.
					for (int i=0;i<nt;i++) {
						ns += nsStep;
						if (ns>tend) ns = tend;
						ts[i]=TimeFactory.newGaiaTimeFromNsTcb(ns);
					}
				
					// create a test source
					double varPi = 1.e-10;
					// Fixed source at alpha = delta = 0 with parallax 1e-10 rad and 1e-8 rad/day
					// in each proper motion and in radial proper motion, converted to TestSource
					// units; its reference epoch is the first requested time.
					TestSource src = new TestSource(0.0,0.0, GMath.radToMas(varPi),
							radPerDayToMasPerYear(1.e-8),radPerDayToMasPerYear(1.e-8),auRadPerDayToKmPerS(1.e-8,varPi),ts[0]);
			
					// run interpolation
					ExtendedVector[] toSrcDir = bcrf.toProperSourceDirection(src, ts, true);

					// Only non-null is checked here; the values themselves are compared in
					// accuracyTest.
					Assert.assertTrue("GaiaRelativityModel test failed",toSrcDir!=null);
				}
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
				Assert.fail(e.getMessage());
			}

			// clean up all associated memory
			GaiaRelativityModelConstants.dispose();
		}
		
		
		/**
		 * Tests accuracy of interpolation process of the relativistic model.
		 * @throws GaiaException if errors occur in creating the object under test
		 */
		@Test
		public void accuracyTest() throws GaiaException {
			
			// 1. calculate direction using interpolation process
			// 2. calculate direction using accurate relativistic model
			// 3. calculate accuracy
			
			
			FullGaiaRelativityModel bcrf = new FullGaiaRelativityModel();
			bcrf.setAccuracy(0);
			// One hour in nanoseconds; the 9 times run from one to nine hours after the random
			// start.
			long nsStep = 3600000000l;
			int nTimes = 9;
			GaiaTime[] ts = new GaiaTime[nTimes];
			
			// Reused by every trial; each entry is replaced by a fresh direct result.
			ExtendedVector[] toSrcDirDirect = new ExtendedVector[nTimes];
			boolean withDerivatives =  true;
			// Largest angle between interpolated and direct direction, in µas, over all trials and
			// times.
			double maxError = 0;
			
			double maxRelDerivatives = 0;
			double maxAbsDerivatives = 0;
			// Snapshot of the trial with the largest relative derivative error, for the final
			// report; entries stay null until a relative error above zero has been recorded.
			ExtendedVector[] saveDirect = new ExtendedVector[nTimes];
			ExtendedVector[] saveInterp = new ExtendedVector[nTimes];
			// Tallies of getInterpolationSuccess after each multi-time call; results are compared
			// below whether or not the interpolation succeeded.
			int counterOK = 0;
			int counterFailed = 0;
			
			long tstart = bcrf.getObserverEphemeris().getStartTime().getElapsedNanoSecs();
			long tend = bcrf.getObserverEphemeris().getEndTime().getElapsedNanoSecs(); 
			
			
			for (int ex=0;ex<N_TRIALS_ACCURACY;ex++) { 
				
				// create time values starting somewhere in the second half of tstart, ..., tend;
				// times beyond tend are clamped to tend, so the interpolation behaviour close to tend is tested too.
				long ns = (long)(ran.nextDouble()*(tend-tstart)/2.0+(tstart+tend)/2);
				for (int i=0;i<nTimes;i++) {
					ns += nsStep;
					if (ns>tend) ns = tend;
					ts[i]=TimeFactory.newGaiaTimeFromNsTcb(ns);
				}
				
				// create a test source
				double varPi = 1.e-10*ran.nextDouble();
				// Random source: alpha in [0, 6.28), delta in [-1.57, 1.57), parallax up to 1e-10
				// rad, motions up to 1e-8 rad/day, reference epoch at TCB zero.
				TestSource src = new TestSource(
						6.28*ran.nextDouble(), 3.14*(ran.nextDouble()-0.5), GMath.radToMas(varPi),
						radPerDayToMasPerYear(1.e-8*ran.nextDouble()),radPerDayToMasPerYear(1.e-8*ran.nextDouble())
						,auRadPerDayToKmPerS(1.e-8*ran.nextDouble(),varPi),TimeFactory.newGaiaTimeFromNsTcb(0));
			
			
				
				// run interpolation
				bcrf.setAccuracy(0);
				ExtendedVector[] toSrcDirInterp = bcrf.toProperSourceDirection(src, ts, withDerivatives);
				if (bcrf.getInterpolationSuccess()) counterOK++;
				else counterFailed++;
				
				// run accurate model
				for (int s=0;s<nTimes;s++) {
					// The single-time form works at the model's current time, so setTime must
					// precede each call.
					bcrf.setAccuracy(0.0);
					bcrf.setTime(ts[s]);
					toSrcDirDirect[s] = bcrf.toProperSourceDirection(src, withDerivatives);
				}
				// compare result
				for (int s=0;s<nTimes;s++) {
					// smallAngleTo gives radians; dividing by radians per arcsecond and
					// multiplying by 1e6 gives µas, so about 4.85e-12 rad is 1 µas.
					double errDir = Math.abs(toSrcDirDirect[s].smallAngleTo(toSrcDirInterp[s]))/BasicParam.Nature.ARCSECOND_RADIAN*1.e+6;
					maxError = Math.max(maxError, errDir);
					
					// compare derivatives
					if (withDerivatives) {
						GVector3d[] derivativesDir = toSrcDirDirect[s].getDerivatives();
						GVector3d[] derivativesInt = toSrcDirInterp[s].getDerivatives();
						for (int i=0;i<derivativesDir.length;i++) {
							GVector3d absErr = derivativesInt[i].clone().sub(derivativesDir[i]);
							GVector3d relErr = new GVector3d();
							for (int k=0; k<3; k++) {
								// A relative error is undefined when the direct component is zero.
								// Instead, the largest absolute component of the whole difference
								// vector goes into maxAbsDerivatives.
								if (derivativesDir[i].get(k)==0.0) {
									relErr.set(k, 0.0);
									maxAbsDerivatives = Math.max(maxAbsDerivatives, 
											Math.max(Math.abs(absErr.getX()),
													Math.max(Math.abs(absErr.getY()), Math.abs(absErr.getZ())) ));
								} else {
									double val = Math.abs( absErr.get(k)/derivativesDir[i].get(k) );
									relErr.set(k, val);
									// New maximum: the array clones copy references, and later
									// trials store new objects into toSrcDirDirect, so the
									// snapshot keeps this trial's results.
									if (val>maxRelDerivatives) {
										maxRelDerivatives = val;
										saveDirect = toSrcDirDirect.clone();
										saveInterp = toSrcDirInterp.clone();
									}
									maxRelDerivatives = Math.max(maxRelDerivatives, val );
								}
							}
						}
					}
				}
			
				
			}
			
			
			
			logger.info("maximal error of the direction: "+maxError+" uas");
			logger.info("maximal relative error of the derivatives: "+maxRelDerivatives);
			logger.info("maximal absolute error of the derivatives the true values of which are zero: "+maxAbsDerivatives);
			logger.info("successful interpolations "+counterOK);
			logger.info("failed interpolations "+counterFailed);
			logger.info("case of maximal relative errors for the derivatives ::::");
			
			// Repeats the comparison for the saved worst trial, logging the direct, interpolated,
			// absolute and relative values of every derivative.
			for (int s=0;s<nTimes;s++) {
				double errDir = Math.abs(saveDirect[s].smallAngleTo(saveInterp[s]))/BasicParam.Nature.ARCSECOND_RADIAN*1.e+6;
				
				logger.info("error in the direction (muas): "+errDir);
			
			
			
				// compare derivatives
					if (withDerivatives) {
						GVector3d[] derivativesDir = saveDirect[s].getDerivatives();
						GVector3d[] derivativesInt = saveInterp[s].getDerivatives();
						for (int i=0;i<derivativesDir.length;i++) {
							GVector3d absErr = derivativesInt[i].clone().sub(derivativesDir[i]);
							GVector3d relErr = new GVector3d();
							for (int k=0; k<3; k++) {
								if (derivativesDir[i].get(k)==0.0) {
									relErr.set(k, 0.0);
								} else {
									double val = Math.abs( absErr.get(k)/derivativesDir[i].get(k) );
									relErr.set(k, val);
								}
							}
							logger.info("derivative "+i+" true: "+derivativesDir[i] + " abs: "+absErr+ " rel: "+relErr);
							logger.info("derivative "+i+" inter: "+derivativesInt[i]);
						}
					}
			}
			// clean up all associated memory
			GaiaRelativityModelConstants.dispose();
		}
		
		

		@Test
		public void performanceTest() throws GaiaException {
			FullGaiaRelativityModel bcrf = new FullGaiaRelativityModel();
			
			bcrf.setAccuracy(0);
			// 3500 s in nanoseconds. Times step backwards from the ephemeris midpoint (midpoint
			// minus 3500 s down to midpoint minus 31500 s), so arrays here are in descending
			// order.
			long nsStep = 3500000000l;
			int nt = 9;
			GaiaTime[] ts = new GaiaTime[nt];
		
			long tstart = bcrf.getObserverEphemeris().getStartTime().getElapsedNanoSecs();
			long tend = bcrf.getObserverEphemeris().getEndTime().getElapsedNanoSecs(); 
			
			
			Timer timer = new Timer();
			
			timer.start();
			// Phase 1 only generates the times and sources. Its average t0 is the overhead that is
			// subtracted from every later phase.
			for (int ex=0;ex<N_TRIALS_PERFOMANCE;ex++) { 
				// create time values
				long ns = (tstart+tend)/2;
				for (int i=0;i<nt;i++) {
					ns -= nsStep;
					ts[i]=TimeFactory.newGaiaTimeFromNsTcb(ns);
				}
			
				
				// create a test source
				double varPi = 1.e-10;
				TestSource src = new TestSource(
						0.000628*ex, 3.14*((double)ex/N_TRIALS_PERFOMANCE-0.5), GMath.radToMas(varPi),
						radPerDayToMasPerYear(1.e-8),radPerDayToMasPerYear(1.e-8)
						,auRadPerDayToKmPerS(1.e-8,varPi),TimeFactory.newGaiaTimeFromNsTcb(0));
				
			} // for ex...
			
			timer.stop();
			logger.info("time to generate "+N_TRIALS_PERFOMANCE+" TestSources and times: " +"timer info: "+timer.stats());
			double t0 = timer.avg();
			
				
			timer.reset();
			timer.start();
			
			
	
			// Phase 2: same inputs as phase 1, plus interpolation with derivatives.
			for (int ex=0;ex<N_TRIALS_PERFOMANCE;ex++) { 
			
			
			// create time values
			long ns = (tstart+tend)/2;
			for (int i=0;i<nt;i++) {
				ns -= nsStep;
				ts[i]=TimeFactory.newGaiaTimeFromNsTcb(ns);
			}
			
			
			// create a test source
			double varPi = 1.e-10;
			TestSource src = new TestSource(
					0.000628*ex, 3.14*((double)ex/N_TRIALS_PERFOMANCE-0.5), GMath.radToMas(varPi),
					radPerDayToMasPerYear(1.e-8),radPerDayToMasPerYear(1.e-8)
					,auRadPerDayToKmPerS(1.e-8,varPi),TimeFactory.newGaiaTimeFromNsTcb(0));
			
		
		
			// run interpolation with derivatives
			bcrf.toProperSourceDirection(src, ts, true);
		
			} // for ex...
	
			timer.stop();
			logger.info("time to process "+N_TRIALS_PERFOMANCE+" sources "+nt+" times each WITH DERIVATIVES: " +"timer info: "+timer.stats());
			double tInterDer = timer.avg();
			
			timer.reset();
			timer.start();
			
			
			// Phase 3: interpolation without derivatives.
			for (int ex=0;ex<N_TRIALS_PERFOMANCE;ex++) { 
			
			
				// create time values
				long ns = (tstart+tend)/2;
				for (int i=0;i<nt;i++) {
					ns -= nsStep;
					ts[i]=TimeFactory.newGaiaTimeFromNsTcb(ns);
				}
			
			
				// create a test source
				double varPi = 1.e-10;
				TestSource src = new TestSource(
					0.000628*ex, 3.14*((double)ex/N_TRIALS_PERFOMANCE-0.5), GMath.radToMas(varPi),
					radPerDayToMasPerYear(1.e-8),radPerDayToMasPerYear(1.e-8)
					,auRadPerDayToKmPerS(1.e-8,varPi),TimeFactory.newGaiaTimeFromNsTcb(0));
			
		
		
				// run interpolation without derivatives
				bcrf.toProperSourceDirection(src, ts, false);
		
			} // for ex...
	
			timer.stop();
			logger.info("time to process "+N_TRIALS_PERFOMANCE+" sources "+nt+" times each without derivatives: " +"timer info: "+timer.stats());
			double tInter = timer.avg();
			
			
			
			
			// ////////////////////////////////////////////////////////////////////////
			// testing evaluaion of accurate relativisti model, no iterpolation process
			//
			
			timer.reset();
			timer.start();
			
			
			
			// Phase 4: the direct model at each of the 9 times, with derivatives.
			for (int ex=0;ex<N_TRIALS_PERFOMANCE;ex++) { 
			
			
			// create time values
			long ns = (tstart+tend)/2;
			for (int i=0;i<nt;i++) {
				ns -= nsStep;
				ts[i]=TimeFactory.newGaiaTimeFromNsTcb(ns);
			}
			
			
			// create a test source
			double varPi = 1.e-10;
			TestSource src = new TestSource(
					0.000628*ex, 3.14*((double)ex/N_TRIALS_PERFOMANCE-0.5), GMath.radToMas(varPi),
					radPerDayToMasPerYear(1.e-8),radPerDayToMasPerYear(1.e-8)
					,auRadPerDayToKmPerS(1.e-8,varPi),TimeFactory.newGaiaTimeFromNsTcb(0));
			
		
		
			// run not interpolating model with derivatives
			for (int s=0;s<nt;s++) {
				bcrf.setTime(ts[s]);
				bcrf.toProperSourceDirection(src, true);
			}
		
			} // for ex...
	
			timer.stop();
			logger.info("NO INTERPOLATION time to process "+N_TRIALS_PERFOMANCE+" sources "+nt+" times each WITH DERIVATIVES: " +"timer info: "+timer.stats());
			
			
	
			double tDer = timer.avg();
			
			
			timer.reset();
			timer.start();
			
			
	
			// Phase 5: the direct model without derivatives.
			for (int ex=0;ex<N_TRIALS_PERFOMANCE;ex++) { 
			
			
			// create time values
			long ns = (tstart+tend)/2;
			for (int i=0;i<nt;i++) {
				ns -= nsStep;
				ts[i]=TimeFactory.newGaiaTimeFromNsTcb(ns);
			}
			
			
			// create a test source
			double varPi = 1.e-10;
			TestSource src = new TestSource(
					0.000628*ex, 3.14*((double)ex/N_TRIALS_PERFOMANCE-0.5), GMath.radToMas(varPi),
					radPerDayToMasPerYear(1.e-8),radPerDayToMasPerYear(1.e-8)
					,auRadPerDayToKmPerS(1.e-8,varPi),TimeFactory.newGaiaTimeFromNsTcb(0));
			
		
		
			// run not interpolating model without derivatives
			for (int s=0;s<nt;s++) {
				bcrf.setTime(ts[s]);
				bcrf.toProperSourceDirection(src, false);
			}
		
			} // for ex...
	
			timer.stop();
			logger.info("NO INTERPOLATION time to process "+N_TRIALS_PERFOMANCE+" sources "+nt+" times each without derivatives: " +"timer info: "+timer.stats());
			
			
	
			double t = timer.avg();
			
			// Per-call cost is (phase average minus t0) divided by 9 times and by the trial count.
			// For example, 9 s direct and 3 s interpolated, both after subtracting t0, give 1e-4 s
			// and 3.3e-5 s per call and a gain of 3, so a gain above 1 means interpolation is
			// faster.
			logger.info("WITH DERIVATIVES: per call (in sec) from "+(tDer-t0)/nt/N_TRIALS_PERFOMANCE+" to "+(tInterDer-t0)/nt/N_TRIALS_PERFOMANCE+" (gain: "+(tDer-t0)/(tInterDer-t0)+" )");
			logger.info("without derivatives: per call (in sec) from "+(t-t0)/nt/N_TRIALS_PERFOMANCE+" to "+(tInter-t0)/nt/N_TRIALS_PERFOMANCE+" (gain: "+(t-t0)/(tInter-t0)+" )");
			
			
		
			// clean up all associated memory
			GaiaRelativityModelConstants.dispose();
	} // end of performanmceTest
		

}
