package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.astro.refsystem.grem.FullGaiaRelativityModel;
import gaia.cu1.tools.astro.refsystem.grem.GaiaRelativityModelConstants;
import gaia.cu1.tools.astro.refsystem.grem.GremBaseGlobalParameter;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to test the calculation of the global partial derivatives of the
 * direction to an object as measured in the proper reference system defined by
 * the external world model.
 *
 */
public class GremGlobalPartialsTest extends GaiaJunit4TestCase {

	// logger
	private static Logger logger = LoggerFactory.getLogger(GremGlobalPartialsTest.class);

	// object under test
	private BarycentricReferenceFrame bcrf = null;

	/**
	 * Number of trials for the tests run in short mode. 
	 */
	private final static int N_TRIALS_SHORT = 1000;
	/**
	 * Number of trials for the tests run in long mode.
	 */
	private final static int N_TRIALS_LONG = 1000000;

	/**
	 * Number of trials for the tests.
	 */
	private static int N_TRIALS = N_TRIALS_SHORT;
	/**
	 * Shared by all tests here. setUp reseeds it, so every test draws the same numbers whatever
	 * order the tests run in.
	 */
	private static Random ran = new Random();
	private static Ephemeris ephSUN = null;

	private static final long SEED = 123;             // seed for random number generation

	/**
	 * One microarcsecond in radians: the radians in an arcsecond divided by 1e6.
	 */
	private static double muas = (BasicParam.Nature.ARCSECOND_RADIAN / 1.e+6);     // micro arcsec in radians

	@Before
	public void setUp() throws Exception {
		// Attention: initialize ephemeris
		try {
			// A failure here is only logged. ephSUN then stays null and the test still runs.
			ephSUN = GaiaFactory.getEphemerisProvider().getEphemeris(Body.SUN);
		} catch (GaiaException e) {
			logger.error("Cannot initialize ephemeris for the SUN",e);
		}

		// Reseeding before each test makes the random draws repeat from run to run.
		ran.setSeed(SEED);
	}

	/**
	 * Tests if toProperSourceDirection is callable for stars when global derivatives are requeted.
	 */
	@Test
	public void testGlobalCallable() {

		logger.info("======= testGlobalCallable: testing if toProperSourceDirection is callable for stars when global derivatives are requeted");

		try {
			// switch on the calculation of global partial derivatives: all of them
			FullGaiaRelativityModel bcrf = new FullGaiaRelativityModel();
			// Every GremBaseGlobalParameter is mapped to true, so the model is asked for all
			// global derivatives.
			Map<GremBaseGlobalParameter,Boolean> globalPartialsFlags = new EnumMap<GremBaseGlobalParameter,Boolean>(GremBaseGlobalParameter.class);
			for (GremBaseGlobalParameter par:GremBaseGlobalParameter.values())
				globalPartialsFlags.put(par, true);
			bcrf.setRequestedGlobalParameters(globalPartialsFlags);
			// accurate relativistic model with global derivatives
			bcrf.setAccuracy(0.0);
			// set time
			GaiaTime t = TimeFactory.newGaiaTimeFromNsTcb(0l);
			bcrf.setTime(t);
			// generate source
			AstrometricSource src = Catalog.generateStellarObject(2, bcrf.getObserverEphemeris(), t);
			// evaluate proper direction
			ExtendedVector toSrcDir = bcrf.toProperSourceDirection(src, true);
			// test results
			Assert.assertTrue("GaiaRelativityModel: call failed", toSrcDir!=null);
			// The derivatives come from the model's storage container, which the preceding
			// toProperSourceDirection call fills. They are not taken from the returned vector.
			Map<GremBaseGlobalParameter,GVector3d> derivs = bcrf.getGremStorageContainer().getDerivatives();
			Assert.assertTrue("GaiaRelativityModel: derivative creation is failed", derivs!=null);
			// A parameter may be missing from the map. Then get returns null and the derivative is
			// logged as identically zero. A non-null value is required only when the key is
			// present.
			for (GremBaseGlobalParameter par:globalPartialsFlags.keySet()) {
				GVector3d der = derivs.get(par);
				if (derivs.containsKey(par)) Assert.assertTrue("GaiaRelativityModel: derivative w.r.t. "+par.toString()+" failed", der!=null);
				if (der!=null) {
					String mes="";
					// Exact comparison with zero marks derivatives that are identically zero, not
					// merely small.
					if (der.getX()==0.0&&der.getY()==0.0&&der.getZ()==0.0) mes=" (identically zero)";
					logger.info("derivative w.r.t. "+par.toString()+" == "+der.toString()+mes);
				}
				else logger.info("derivative w.r.t. "+par.toString()+" === 0 (identically zero)");
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}

		// clean up all associated memory
		GaiaRelativityModelConstants.dispose();
	}
}
