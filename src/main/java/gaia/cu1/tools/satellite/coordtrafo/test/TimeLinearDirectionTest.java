/*
 * Tests TimeLinearDirection by fitting three collinear sample directions taken at 1, 2 and 3 s
 * TCB, with the middle time as reference. Each of the two optimizers is run twice: once from a
 * random starting rate with the optimize flag true, and once from the exact rate with the flag
 * false. Both runs must recover the offset and rate within 0.01.
 */
package gaia.cu1.tools.satellite.coordtrafo.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.coordtrafo.utils.TimeLinearDirection;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeLinearDirectionTest {
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		 // load properties
		PropertyLoader.load("gaiatools.properties");
	}


	@Before
	public void setUp() throws Exception {
		// Fixing the seed before each test makes the random starting vectors below the same on
		// every run.
		GVector3d.setSeed(0);
	}



	@Test
	public void testSimple() throws GaiaException {
		// fit fixed test data with each optimizer and compare to the expected values
		process(TimeLinearDirection.Optimizer.RobustL1Fitter);
		process(TimeLinearDirection.Optimizer.NonLinearConjugateGradientOptimizer);
		
	}
	
	/**
	 * The samples (1,1,1), (3,3,3) and (5,5,5) at t = 1, 2, 3 s lie on u(t) = u0 + (t − 2 s)·u1
	 * with u0 = (3,3,3) and u1 = (2,2,2) per second. The assertions check u0 against the middle
	 * sample and u1 against testDirs[1] − testDirs[0] = (2,2,2).
	 */
	private void process(TimeLinearDirection.Optimizer optimizer) throws GaiaException {
		GVector3d[] testDirs = new GVector3d[3];
		testDirs[0] = new GVector3d(1.0, 1.0, 1.0);
		testDirs[1] = new GVector3d(3.0, 3.0, 3.0);
		testDirs[2] = new GVector3d(5.0, 5.0, 5.0);
			
		GaiaTime[] times = new GaiaTime[3];
		times[0] = TimeFactory.newGaiaTimeFromNsTcb(new Secs(1).asNanoSecs());
		times[1] = TimeFactory.newGaiaTimeFromNsTcb(new Secs(2).asNanoSecs());
		times[2] = TimeFactory.newGaiaTimeFromNsTcb(new Secs(3).asNanoSecs());

		int refTimeIdx = 1;

		// The first run starts u1 from a random vector and the second from the exact answer
		// (2,2,2), paired with the flags true and false in opt.
		GVector3d[] initU1 = {GVector3d.random(),new GVector3d(2.0,2.0,2.0)};
		
		boolean opt[] ={true,false};
		
		for (int i =0;i<opt.length;i++){
			TimeLinearDirection tld = new TimeLinearDirection(GVector3d.random(),initU1[i]);
			tld.setOptimizer(optimizer);
			tld.setSamplePoints(testDirs,times,times[refTimeIdx]);

			int iter=0;
			// 1000 is passed as the limit, and the returned count is logged as the number of
			// evaluations.
			iter=tld.optimize(1000, opt[i]);
			logger.info("Optimized with u1: " + opt[i]);
			logger.info("evaluations: "+ iter);
			logger.info("u0="+tld.getU0().toString());
			logger.info("u1="+tld.getU1().toString());
			Assert.assertEquals("computed u0 is wrong",0.0, GVector3d.sub(tld.getU0(), testDirs[refTimeIdx]).norm(),1e-2);
			GVector3d diffVec = GVector3d.sub(testDirs[1],testDirs[0]);
			Assert.assertEquals("computed u1 is wrong", 0.0, GVector3d.sub(tld.getU1(), diffVec).norm(),1e-2);
		}
		
	}
}
