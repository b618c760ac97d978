/*
 * Tests CombinedAttitudeDataServer against its test attitude files. It checks which attitude class
 * (Oga1, Oga2 or Oga3) is reported at given OBMT days, that a time with no coverage fails with a
 * fixed message, and that the recorded Oga inputs carry solution id 0. It also checks that 500
 * concurrent threads get matching quaternions. Before any lookup, addNoseToAttitude can add noise
 * to every loaded spline, at a level set by its attitude class.
 */
package gaia.cu1.tools.satellite.attitude.impl.numerical.test;

import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.mdb.cu3.agis.dm.Oga3;
import gaia.cu1.mdb.cu3.fl.dm.Oga2;
import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.test.NoisyAttitudeGenerator;
import gaia.cu1.tools.satellite.attitude.utils.PlotAttitudeMisalignment;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class CombinedAttitudeDataServerTest extends GaiaJunit4TestCase {

	/**
	 * 80 days in nanoseconds. It moves the end of the hourly scan from day 800 to day 880.
	 */
	private static final long OBMT_INITIAL_OFFSET = new Days(80).asNanoSecs();

	/**
	 * Filled by addNoise on its first call and static, so every test in the class shares it.
	 */
	static Map<Class<?>, Double> noiseMap;

	@Test
	public void testLoadAttitude() throws Exception {

		CombinedAttitudeDataServer ats = new CombinedAttitudeDataServer();
		// Adds noise to the splines of every server from getOgaAttitudeDataServerList before the
		// first lookup.
		addNoseToAttitude(ats);
		// 1. Check attitude types
		Assert.assertTrue(ats.getAttitudeType(new Days(821).asNanoSecs())==Oga1.class);
		// The expected classes come from the coverage of the test data: Oga1 at days 815 and 821,
		// Oga2 at 810.6 and 812, and Oga3 at 827.
		Assert.assertTrue(ats.getAttitudeType(new Days(815).asNanoSecs())==Oga1.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(812).asNanoSecs())==Oga2.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(810.6).asNanoSecs())==Oga2.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(827).asNanoSecs())==Oga3.class);
		//very small gaps were left in added attitude test files
		Assert.assertTrue(ats.getAttitudeType(new Days(812.6).asNanoSecs())==Oga3.class);
		
		// Test invalid attitude time
		GaiaException ex = null;
		try{
			ats.getAttitudeType(new Days(869).asNanoSecs());
		}
		catch(GaiaException e){ex = e;}
		// The message must match exactly, including the requested time in nanoseconds, so any
		// change to the exception text makes this fail.
		Assert.assertTrue(ex.getMessage().equals("No attitude available for the given obmt time "+new Days(869).asNanoSecs()));
		
		// Request the attitude hourly over the whole test range
		for(long t=new Days(600).asNanoSecs(); t<new Days(800).asNanoSecs()+OBMT_INITIAL_OFFSET; t+=new Secs(3600).asNanoSecs()){
			// Each failed request is skipped; only successful lookups matter for the input-data
			// check below.
			try{
				ats.getAttitude(t);
			}catch(Exception e){
				//there are obviously a lot of expected gaps in the attitude tests files
				continue;
			}
		}
		List<String> inputUsed = new ArrayList<String>();
		inputUsed.add("gaia.cu1.mdb.cu3.agis.dm.Oga3");
		inputUsed.add("gaia.cu1.mdb.cu3.fl.dm.Oga2");
		inputUsed.add("gaia.cu1.mdb.cu3.idt.interm.dm.Oga1");
		// Only recorded entries whose type is one of the three Oga class names are checked, and
		// each must have solution id 0. Entries of other types are ignored.
		for(InputDataUsed d : InputDataTracker.getRecordedInputDataUsed()){
			if(inputUsed.contains(d.getInputDmType())){
				Assert.assertEquals("input solutionId for "+d.getInputDmType(), 0L,d.getInputSolutionId());
			}
		}
		PlotAttitudeMisalignment pm = new PlotAttitudeMisalignment();
		// Checks once a second, for up to 60 s, and stops as soon as the plot is no longer
		// visible.
		for(int i=0;i<60;i++){
			Thread.sleep(1000);
			if(!pm.plotVisible())
				break;
		}
	}

	
	@Test 
	public void testMultiThreadedAccess() throws GaiaException, InterruptedException{
		final CombinedAttitudeDataServer ats = new CombinedAttitudeDataServer();

		//start 500 threads which all access the attitude several times
		//check that attitude values always remain the same for each thread
		final long[] testTimes = new long[]{
				new Days(821).asNanoSecs(),
				new Days(815).asNanoSecs(),
				new Days(812).asNanoSecs(),
				new Days(810.6).asNanoSecs(),
				new Days(827).asNanoSecs(),
				new Days(812.6).asNanoSecs()
		};
		// Each of the 500 threads makes 6 × (1 + 10000) getAttitude calls.
		final int N_THREADS=500;
		final int N_REPEATS=10000;
		ArrayList<Thread> tlist = new ArrayList<Thread>();
		final ArrayList<List<Quaternion>> qList = new ArrayList<List<Quaternion>>();
		// Exceptions thrown inside worker threads would otherwise be lost. Collecting them lets
		// the main thread fail the test after all threads are joined.
		final List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
		for(int i=0;i<testTimes.length;i++){
			// One synchronized list per test time, because all threads append to it concurrently.
			qList.add(Collections.synchronizedList(new ArrayList<Quaternion>()));
		}
		for(int iT=0;iT<N_THREADS;iT++){
			logger.info("Starting new thread "+iT);
			final Thread t= new Thread(new Runnable() {
				@Override
				public void run() {
					for(int i=0;i<testTimes.length;i++){
						try {
							Quaternion qRef = ats.getAttitude(testTimes[i]).getQuaternion();
							// The object added here is the same qRef that set later overwrites
							// with running sums. After the join, each entry therefore holds one
							// thread's total for that time, not its first quaternion.
							qList.get(i).add(qRef);
							for(int j=0;j<N_REPEATS;j++){
								Quaternion q = ats.getAttitude(testTimes[i]).getQuaternion();
								qRef.set(qRef.getW()+q.getW(),qRef.getX()+q.getX(),qRef.getY()+q.getY(),qRef.getZ()+q.getZ());
							}
						} catch (Exception e) {
							failures.add(e);
							e.printStackTrace();
						}
					}
				}
			});
			tlist.add(t);
			t.start();
		}
		for(Thread t:tlist){
			t.join();
		}
		Assert.assertTrue("attitude requests failed in worker threads: "+failures, failures.isEmpty());
		for(int i=0;i<testTimes.length;i++){
			// Each thread's total is compared with the first entry in the list, within one ulp of
			// that entry's component. Threads running the same call sequence should produce equal
			// sums.
			Quaternion qRef = qList.get(i).get(0);
			for(Quaternion q : qList.get(i)){
				Assert.assertEquals(qRef.getW(),q.getW(),1*Math.ulp(qRef.getW()));
				Assert.assertEquals(qRef.getX(),q.getX(),1*Math.ulp(qRef.getX()));
				Assert.assertEquals(qRef.getY(),q.getY(),1*Math.ulp(qRef.getY()));
				Assert.assertEquals(qRef.getZ(),q.getZ(),1*Math.ulp(qRef.getZ()));
			}
		}
	}
	
	public void addNoseToAttitude(CombinedAttitudeDataServer ats) throws GaiaException {
		for(OgaAttitudeDataServer s : ats.getOgaAttitudeDataServerList()){
			try {
				// The noise level is looked up by the class that the dm type maps to in
				// GaiaFactory's class map. Any exception is wrapped in a GaiaException.
				addNoise(GaiaFactory.getClassMap().getDefinition(s.getDmAttitudeType()), s);
			} catch (Exception e) {
				throw new GaiaException(e);
			} 
		}
	}
	
	private static void addNoise(Class<?> cls, OgaAttitudeDataServer attServer){
		if(noiseMap==null){
			noiseMap = new HashMap<Class<?>, Double>();
			// Noise level per class: Oga1 10, Oga2 1, Oga3 0.1. It is passed as the noise argument
			// along with the server's knot times and spline coefficients.
			noiseMap.put(Oga1.class, 10.);
			noiseMap.put(Oga2.class, 1.);
			noiseMap.put(Oga3.class, 0.1);
		}
		
		new NoisyAttitudeGenerator().addNoise(attServer.getKnotTimes(), attServer.getSplineCoefficients(), 
				false, true, noiseMap.get(cls), 0);
	}

}
