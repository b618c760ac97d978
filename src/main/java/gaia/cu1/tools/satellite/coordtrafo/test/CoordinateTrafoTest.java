/*
 * JUnit tests of the coordinate transformations reached through the shared GaiaCoordinateCentral
 * instance. A static setup loads properties and uses system properties to choose the
 * implementations: a zero astrometric calibration, an analytical attitude, a field angle
 * calculator and a GBin store data provider. It runs once before any test, and each test then
 * fetches the central instance and clears it. The tests cover an SRS→COMRS→BCRS→COMRS→SRS round
 * trip over a grid of field angles and the uncertainties from a WRS→SRS conversion. A shared
 * helper runs SRS→COMRS→WRS→SRS round trips from a time-shifted COMRS event, with assertion
 * failures either rethrown or tolerated.
 */
package gaia.cu1.tools.satellite.coordtrafo.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.coordtrafo.BcrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.ComrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.SrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.fieldangles.EtaZetaZero;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoordinateTrafoTest {
	private Logger logger = LoggerFactory.getLogger(getClass());
	private GaiaCoordinateCentral gcc;

	@BeforeClass
	public static void setupStatic() throws GaiaConfigurationException {

		// load properties
		PropertyLoader.load("gaiatools.properties");

		// Provide key-value pair for configurable output factory dependent AstroCalDataServerImpl
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer","gaia.cu1.tools.satellite.calibration.astro.impl.ZeroAstroCalDataServer");
		System.setProperty("gaia.cu1.tools.satellite.attitude.AttitudeDataServer", "gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37");
		System.setProperty("gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculator", "gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculatorImpl");
		System.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.GBinStoreDataProvider");
		// The data provider reads its store from this path, resolved against the working
		// directory, so the tests must run from a directory that contains it.
		System.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", "data/MdbTestDataGaiaEphemerisv1");
	}

	@Before
	public void setup() {
		gcc = GaiaCoordinateCentral.get();
		// The instance returned by get() is shared between tests, so it is cleared before each one
		// rather than carrying over what an earlier test left in it.
		gcc.clear();
	}

	@Test
	public void testSrsComrsBcrsComrsSrsLoop() throws GaiaException {
		// One thousandth of a microarcsecond, in radians, is the tolerance for eta and zeta after
		// the full round trip.
		final double absEtaZetaTol = GMath.microasToRad(1e-3);

		// set up test parameters for viable eta/zetas
		EtaZetaZero etaZetaZero = GaiaFactory.getEtaZetaZero();
		// Integer division picks the middle row for an odd row count: with 7 rows, 7 / 2 + 1 = 4.
		byte midRow = (byte) (BasicParam.Satellite.CCD_NUMBER_AC / 2 + 1);
		// The strip count adds the SM strips to the AF strips of the first AF row (index 0), and
		// the middle strip is half of that, rounded down.
		int Nstrips = BasicParam.Satellite.SM.CCD_NUMBER_AL + BasicParam.Satellite.AF.CCD_NUMBER_AL[0];
		byte midStrip = (byte) (Nstrips / 2);

		// Eta at strip 1 is taken as the upper bound and eta at the last strip as the lower bound,
		// both in the middle row with gate 0.
		double etaMax = etaZetaZero.getEta0(midRow, (byte) 1, (byte) 0);
		double etaMin = etaZetaZero.getEta0(midRow, (byte) Nstrips, (byte) 0);

		double Neta = 20;
		double Nzeta = 20;
		// Dividing the range by 20 gives a step of one twentieth, so each loop below visits about
		// 20 values.
		double etaStep = (etaMax - etaMin) / Neta;

		// run tests for all viable eta/zetas for all FOVs
		for (FOV fov : FOV.values()) {
			// The zeta range runs from the last CCD row (lower bound) to row 1 (upper bound), both
			// taken at the middle strip.
			double zetaMin = etaZetaZero.getZeta0(fov, (byte) BasicParam.Satellite.CCD_NUMBER_AC, midStrip, 996);
			double zetaMax = etaZetaZero.getZeta0(fov, (byte) 1, midStrip, 996);
			double zetaStep = (zetaMax - zetaMin) / Nzeta;

			// Both loops stop before the upper bound, so each FOV tests about 20 × 20 = 400
			// eta/zeta points, all at OBMT 0.
			for (double zeta = zetaMin; zeta < zetaMax; zeta += zetaStep) {
				for (double eta = etaMin; eta < etaMax; eta += etaStep) {
					// do the test: load Srs -> SRS -> COMRS -> BCRS -> COMRS -> SRS -> check if same as start
					SrsEvent srsStart = gcc.getSrsEvent(0, fov, eta, zeta);
					ComrsEvent comrsBeg = srsStart.toComrs();
					BcrsEvent bcrs = comrsBeg.toBcrs();
					ComrsEvent comrsEnd = bcrs.toComrs();
					SrsEvent srsEnd = comrsEnd.toSrs();

					// compare
					Assert.assertEquals(srsStart.getObmt(), srsEnd.getObmt());
					Assert.assertEquals(srsStart.getFov().getTelescopeIndex(), srsEnd.getFov().getTelescopeIndex());
					Assert.assertEquals(srsStart.getEta(), srsEnd.getEta(), absEtaZetaTol);
					Assert.assertEquals(srsStart.getZeta(), srsEnd.getZeta(), absEtaZetaTol);

					// give feedback
					logger.info(srsStart.toString());
					logger.info(srsEnd.toString());
				}
			}
		}
	}

	@Test
	public void testFieldAnglesVarianceCovariance() throws GaiaException {
		// A WRS event at time 0 in FOV2, row 1, strip 1, gate 0 is the input whose converted SRS
		// uncertainties are checked.
		WrsEvent wrs = gcc.getWrsEvent(0, FOV.FOV2, (byte) 1, (byte) 1, (byte) 0, 500.0);

		SrsEvent srs = wrs.toSrs();

		double corr = srs.getUncertainties().getEtaZetaCorrelation();
		double eta2Sigma = srs.getUncertainties().getEtaSigma2();
		double zeta2Sigma = srs.getUncertainties().getZetaSigma2();

		// Math.ulp(0.0) is the smallest positive double, so the correlation must be exactly zero.
		Assert.assertEquals("Eta/Zeta correlation not as expected", 0.0, corr, Math.ulp(0.0));
		// The eta variance must be positive and no larger than (5 mas)² expressed in radians
		// squared.
		Assert.assertTrue("Eta uncertainty not as expected", eta2Sigma > 0 && eta2Sigma <= GMath.pow(GMath.masToRad(5), 2));
		// A zeta variance of at most 100 times the eta variance means a zeta sigma of at most 10
		// times the eta sigma.
		Assert.assertTrue("Zeta uncertainty not as expected", zeta2Sigma > 0 && zeta2Sigma <= 100.0 * eta2Sigma);
	}

	/**
	 * Each combination of FOV, CCD row, strip (SM plus first-row AF strips) and gate from 0 up to
	 * and including CCD_NUMBEROFTDIGATES is converted from SRS to COMRS. The COMRS time is shifted
	 * by 0.1 s and the event is converted to WRS for the same CCD position, then back to SRS. The
	 * assertions require the starting OBMT (within 15), FOV index and angles to be recovered; when
	 * expectedToFail is true, assertion errors are logged and swallowed, so the run passes whether
	 * or not they occur.
	 */
	public void testObsPredictorCore(boolean expectedToFail) throws GaiaException {
		final double absEtaTol = GMath.microasToRad(1e-3);
		// The zeta tolerance is 1000 times the eta tolerance, i.e. one microarcsecond.
		final double absZetaTol = absEtaTol * 1e3;
		final double intputTimeWrongBy = 0.1;
		long absObmtTol = 15;
		// The iteration limit is set on the shared configuration, so it stays in effect for any
		// test that runs later on the same instance.
		gcc.getConfig().setMaxIter(10);
		// determine viable eta/zeta
		EtaZetaZero etaZetaZero = GaiaFactory.getEtaZetaZero();

		long tObs = 20; // Time in OBMT
		for (FOV fov : FOV.values()) {
			for (byte ccdRowNum = 1; ccdRowNum <= BasicParam.Satellite.CCD_NUMBER_AC; ccdRowNum++) {
				for (byte ccdStripNum = 1; ccdStripNum <= BasicParam.Satellite.SM.CCD_NUMBER_AL + BasicParam.Satellite.AF.CCD_NUMBER_AL[0]; ccdStripNum++) {
					for (byte gateNum = 0; gateNum <= BasicParam.Satellite.CCD_NUMBEROFTDIGATES; gateNum++) {
						SrsEvent srsStart = gcc.getSrsEvent(tObs, fov, etaZetaZero.getEta0(ccdRowNum, ccdStripNum, gateNum),
								etaZetaZero.getZeta0(fov, ccdRowNum, ccdStripNum, 100.0));
						ComrsEvent comrsEvent = srsStart.toComrs();
						// shift the time of the input arg by a fixed offset
						comrsEvent.setTime((comrsEvent.getTime().plusNew(new Secs(intputTimeWrongBy))));

						WrsEvent wrsEvent = comrsEvent.toWrs(fov, ccdRowNum, ccdStripNum, gateNum);
						logger.info("WRS: " + wrsEvent.toString());
						SrsEvent srsEnd = wrsEvent.toSrs();
						try {
							logger.info("Expected to fail: " + expectedToFail);
							logger.info("Frozen tObs:" + gcc.getConfig().isFrozenTobs());

							Assert.assertEquals(srsStart.getObmt(), srsEnd.getObmt(), absObmtTol);
							Assert.assertEquals(srsStart.getObmt(), srsEnd.getObmt(), absObmtTol);
							Assert.assertEquals(srsStart.getFov().getIndex(), srsEnd.getFov().getIndex());
							Assert.assertEquals(srsStart.getEta(), srsEnd.getEta(), absEtaTol);
							Assert.assertEquals(srsStart.getZeta(), srsEnd.getZeta(), absZetaTol);
						} catch (AssertionError e) {
							if (!expectedToFail) {
								throw e;
							}
							logger.info("Failed as expected");

						}
					}
				}
			}
		}
	}

	@Test
	public void testObsPredictor() throws GaiaException {
		testObsPredictorCore(false);
	}
	
	@Test
	public void testFreezingTobs() throws GaiaException {
		// Frozen tObs is switched on for this run only and switched off again afterwards on the
		// shared configuration.
		gcc.getConfig().setFrozenTobs(true);
		testObsPredictorCore(true);
		gcc.getConfig().setFrozenTobs(false);
	}
}
