/*
 * Tests TransitPredictor on AstroElementary records from a GBin file. Each record is converted to
 * a list of WRS events by CoordTrafoUtil, its size is checked against the expected transit count,
 * and the list feeds a TransitPredictor that is asked for the transit at strip 12, gate 0. The
 * static setup chooses the implementations through system properties and adds
 * LowAccuracyTimeTrafoData to the input tracker's skip list. One test runs a single logged pass
 * and is ignored. Another checks that 200 threads predicting from shared lists agree per record,
 * and another times 1000 silent passes. main runs that timed test without JUnit.
 */
package gaia.cu1.tools.satellite.coordtrafo.test;

import gaia.cu1.mdb.cu3.id.dm.AstroElementary;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.utils.CoordTrafoUtil;
import gaia.cu1.tools.satellite.coordtrafo.utils.TimeLinearDirection;
import gaia.cu1.tools.satellite.coordtrafo.utils.TransitPredictor;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

public class TransitPredictorTest extends GaiaJunit4TestCase {
	private GaiaCoordinateCentral gcc;

	// idAstroElementary gbin input

	private String testDataFile = "data/test/IdtAstroElementary-TransitPredictor.gbin";
	
	/**
	 * These are the expected WRS event counts per record, in file order; a file with a fourth
	 * record would index past this array and fail.
	 */
	private int[] nExpTransits = new int[] { 9, 8, 9 };

	/**
	 * Without a JUnit runner, the static and per-test setup are called by hand before the timed
	 * test.
	 */
	public static void main(String[] args) throws GaiaException {
		setupStatic();
		TransitPredictorTest test = new TransitPredictorTest();
		test.setup();
		test.testMultiple();
	}

	@BeforeClass
	public static void setupStatic() throws GaiaConfigurationException {
		// load properties
		PropertyLoader.load("gaiatools.properties");

		// Provide key-value pair for configurable output factory dependent AstroCalDataServerImpl
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer", "gaia.cu1.tools.satellite.calibration.astro.impl.MultiFieldGenericAstroCalDataServer");
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer.dmCalibrationClass","gaia.cu1.mdb.cdb.bootstrap.dm.AstroCalibration gaia.cu1.mdb.cu5.photpipe.cal.dm.GeoCalibration");
		System.setProperty("gaia.cu1.tools.satellite.attitude.AttitudeDataServer", "gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl17");
		System.setProperty("gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculator", "gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculatorImpl");
		System.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.GBinStoreDataProvider");
		System.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", "data/MdbTestDataGaiaEphemerisv1");
		
		// skip input data tracking for the LowAccuracyTimeTrafoData class
		final String dmClass = "gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData";
		// The current space-separated skip list is read as an array, extended with the class and
		// joined back with spaces (leaving a trailing space), so existing entries are kept.
		String propKey = "gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker.skipClasses";
		List<String> skipClasses = new ArrayList<>();
		skipClasses.addAll(Arrays.asList(PropertyLoader.getArray(propKey)));
		skipClasses.add(dmClass);
		StringBuilder propValue = new StringBuilder();
		for (String clz : skipClasses) {
			propValue.append(clz).append(" ");
		}
		PropertyLoader.setProperty(propKey, propValue.toString());
	}

	@Before
	public void setup() {
		gcc = GaiaCoordinateCentral.get();
		gcc.clear();
	}
	
	@Ignore("Disable while testing")
	@Test
	public void testTransitPrediction() throws GaiaException {
		testTransitPrediction(true);
	}

	/**
	 * Each pass reads the whole file, checks each record's transit count, predicts the strip 12 /
	 * gate 0 transit and requires a non-null result. With logging enabled, it also logs the fitted
	 * direction u(t) = u0 + (t − tref)·u1, with tref in OBMT, and the prediction.
	 */
	public void testTransitPrediction(boolean enableLogging) throws GaiaException {
		Assert.assertNotNull(gcc);

		// load the test data
		File gbinFile = new File(testDataFile);
		GbinReader<AstroElementary> reader = GbinFactory.getGbinReader(gbinFile);

		// extrapolate first transit
		byte targetStripNum = 12;
		byte targetGateNum = 0;

		// all raw transits
		int nElems = 0;

		WrsEvent wrs;

		try {
		while (reader.hasNext()) {
			AstroElementary ae = reader.next();
			// The first element of the converted result is cast to ArrayList because
			// TransitPredictor takes that type.
			ArrayList<WrsEvent> wrsList = (ArrayList<WrsEvent>) CoordTrafoUtil.convertIdAstroElementrary(ae).getFirst();

			nElems +=1;
			// The counter is incremented before indexing, hence the − 1: the first record is
			// checked against 9.
			Assert.assertEquals(nExpTransits[nElems - 1], wrsList.size());

			// predict the initial transit (target / ideal strip and gate info)
			TransitPredictor tpred = new TransitPredictor(wrsList);
			wrs = tpred.getPredictedTransit(targetStripNum, targetGateNum);
			TimeLinearDirection tld = tpred.getTimeLinearDirection();
			GVector3d u0 = tld.getU0();
			GVector3d u1 = tld.getU1();

			if (enableLogging) {
				logger.info(new StringBuilder().append("Time-linear direction for AE ").
						append(ae.getTransitId()).append(": ").
						append("u(t)=").append(u0.toString()).append(" + (t-").append(tld.getTref().toObmt()).append(") * ").append(u1.toString()).toString());
				logger.info(wrs.toString());

			}
			Assert.assertNotNull(wrs);
		}
		} finally {
			// Closing in finally releases the reader even when an assertion fails part-way through
			// the file.
			reader.close();
		}
	}

	
	@Test
	public void testTransitPredictionMutilThreaded() throws GaiaException, InterruptedException {
		final int N_THREADS = 200;
		Assert.assertNotNull(gcc);

		// load the test data
		File gbinFile = new File(testDataFile);
		GbinReader<AstroElementary> reader = GbinFactory.getGbinReader(gbinFile);

		// extrapolate first transit
		final byte targetStripNum = 12;
		final byte targetGateNum = 0;

		// all raw transits
		int nElems = 0;

		// All records are read and the reader is closed before any thread starts, so the threads
		// only take lists from this collection by index.
		final List<ArrayList<WrsEvent>> wrsList = new ArrayList<>();
		try {
		
		while (reader.hasNext()) {
			AstroElementary ae = reader.next();

			ArrayList<WrsEvent> wl = (ArrayList<WrsEvent>) CoordTrafoUtil.convertIdAstroElementrary(ae).getFirst();
			Assert.assertEquals(nExpTransits[nElems], wl.size());
			nElems +=1;

			wrsList.add(wl);
		}
		} finally {
			reader.close();
		}

		final int N_ELEMS = nElems;

		// set up initial transits (target / ideal strip and gate info)
		ArrayList<Thread> tlist = new ArrayList<>();
		// Each record gets its own result list, wrapped with Collections.synchronizedList because
		// several threads may add to the same one at the same time.
		final List<List<WrsEvent>> tpRes = Collections.synchronizedList(new ArrayList<List<WrsEvent>>());
		final List<GaiaException> errors = Collections.synchronizedList(new ArrayList<GaiaException>());
		for (int i = 0; i < N_ELEMS; ++i) {
			List<WrsEvent> wl = Collections.synchronizedList(new ArrayList<WrsEvent>());
			tpRes.add(wl);
		}

		for (int i = 0; i < N_THREADS; ++i) {
			Thread t = new Thread(
			   new Runnable() {

			      @Override
			      public void run() {
			    	 // Seeding with the thread id gives each thread its own sequence. With 200
			    	 // threads and a few records, many threads pick the same record, which is what
			    	 // makes the later comparison meaningful.
			    	 Random rng = new Random(Thread.currentThread().getId());
			    	 //warm up generator for the sake of better randomness
			    	 rng.nextInt();
			    	 rng.nextInt();
			    	 
			    	 int idx = rng.nextInt(N_ELEMS);
			    	 	   
				     TransitPredictor tpred = new TransitPredictor((ArrayList<WrsEvent>) wrsList.get(idx));
				     //publish the results also to inspect the numbers once everything is done
				     WrsEvent wrs;
				     try {
						wrs = tpred.getPredictedTransit(targetStripNum, targetGateNum);
						tpRes.get(idx).add(wrs);
					} catch (GaiaException e) {
						e.printStackTrace();
						errors.add(e);
					}
			      }
			   }
			);
			tlist.add(t);
			logger.info("Starting new thread " + i);
			t.start();
		}

		//finish
		for (Thread thread : tlist) {
			// Joining every thread before the checks ensures all results and errors have been
			// recorded.
			thread.join();
		}
		Assert.assertTrue(errors.isEmpty());
		for (List<WrsEvent> wrsRefList : tpRes) {
			for (WrsEvent wrsEvent : wrsRefList) {
				logger.info(wrsEvent.toString());
				//make sure always same result
				Assert.assertTrue(wrsEvent.compareTo(wrsRefList.get(0))==0);
			}
		}
	}
	
	@Test
	public void testMultiple() throws GaiaException {
		Timer t1 = new Timer();
		t1.start();

		// The full file pass is repeated 1000 times without logging, and the Timer statistics
		// report the total cost.
		for (int i = 0; i < 1000; i++) {
			testTransitPrediction(false);
		}

		t1.stop();
		logger.info(t1.stats());

	}
}
