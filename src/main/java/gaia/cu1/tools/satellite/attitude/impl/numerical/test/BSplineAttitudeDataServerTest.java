/*
 * Checks that a B-spline fitted to the Nsl37 analytical attitude reproduces that attitude. The
 * spline is fitted over ten days. Both attitudes are then sampled every second, and the test sums
 * the small angular differences of their quaternions and the differences of their along- and
 * across-scan rates in two fields of view. The means and RMS of these residuals must stay below
 * fixed tolerances, so any change to the fitting, the knot spacing or the spline evaluation that
 * lowers accuracy makes this test fail.
 */
package gaia.cu1.tools.satellite.attitude.impl.numerical.test;

import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.fitting.Spline;
import gaia.cu1.tools.satellite.attitude.fitting.SplineFittedAttitude;
import gaia.cu1.tools.satellite.attitude.impl.analytical.AnalyticalAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.impl.numerical.BSplineAttitudeDataServer;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BSplineAttitudeDataServerTest extends GaiaJunit4TestCase {

    /* ======================================================================
     * Members
     * =====================================================================*/

    private static Logger logger = LoggerFactory.getLogger(BSplineAttitudeDataServerTest.class);

    /* ======================================================================
     * Methods
     * =====================================================================*/


    @Test
    public void testSplineInterpolatedAttitude()
    		throws Exception {
        // 0. Setup
        AnalyticalAttitudeDataServer nsl = new Nsl37();
        GaiaTime tBeg = new GaiaTime(); // Start at beginning from "zero" epoch

        // Now make a spline attitude with 10 days of intervals
        Duration splineInterval = new Days(10.0); // interval length
        Duration sampleInterval = new Secs(1.0); // sampling resolution
        
        /* Need at least 1 value per knot interval to fit the Spline. */
        int samplesPerKnotInterval = 100;
        int splineOrder = 4;

        GaiaTime tEnd = tBeg.plusNew(splineInterval);       
        // The knot interval is 1 s × 100 = 100 s, so each knot interval holds exactly
        // samplesPerKnotInterval points of the one-second sampling grid.
        Duration knotInterval = new Secs(sampleInterval.asSecs()*samplesPerKnotInterval);
        // The number of B-spline coefficients is the number of knot intervals plus the order minus
        // one: 864000 s / 100 s = 8640 intervals, and 8640 + 4 - 1 = 8643. The value is only
        // logged and is not passed to the fit.
        int numDegFree = (int) Math.round(splineInterval.asSecs()/knotInterval.asSecs())
        		+splineOrder-1;
        // 864000 s / 1 s = 864000 samples, which is also the value n should reach at the end of
        // the residual loop.
        int numSamples = (int) Math.round(splineInterval.asSecs()/sampleInterval.asSecs());
        
        logger.info("> Fitting an Attitude Spline to Attitude using:");
        logger.info(String.format("  Spline Order             = %d", splineOrder));
        logger.info(String.format("  Degrees Of Freedom       = %d", numDegFree));
        logger.info(String.format("  Spline interval          = %f days", splineInterval.asDays()));
        logger.info(String.format("  Knot interval            = %f sec" , knotInterval.asSecs()));
        logger.info(String.format("  Att. samples/knotinterval= %d", samplesPerKnotInterval));
        logger.info(String.format("  Att. samples in total    = %d", numSamples));
        
        // 1. Fit the attitude spline by extracting samples for all time instants.
        Spline spl = new SplineFittedAttitude(
                nsl, tBeg, tEnd, splineOrder, knotInterval, samplesPerKnotInterval);
        
        // 2. Set up the data server.
        BSplineAttitudeDataServer attSpl = new BSplineAttitudeDataServer(spl);
        // Puts the server in the GaiaTime context, which is the time type of the t values passed
        // to getAttitude in the loop below.
        attSpl.setTimeContext(TimeContext.GAIATIME);

        // 3. Calculate fitting residuals
        int nAxis = 3;
        // Running sums and sums of squares give the mean and RMS in one pass, without storing the
        // 864000 residuals.
        double[] sum = new double[nAxis];
        double[] sumSquare = new double[nAxis];
        
        int nRates = 4;
        // Holds four rate residuals: the AL rate in FOV1 and FOV2, then the AC rate in FOV1 and
        // FOV2, in the order of the labels logged below.
        double[] sumR = new double[nRates];
        double[] sumSquareR = new double[nRates];
        
        double etaTest=0.01; // arbitrary sample positions in FOV
        double zetaTest=-0.01;

        // Cloned so that stepping t in the loop works on its own copy and not on tBeg. The
        // interval is half-open, so the sample at tEnd itself is never evaluated.
        GaiaTime t = tBeg.clone();
        int n = 0;
        while(t.isEarlierThan(tEnd)){
            // --- attitudes ---
            Quaternion attOriginal = 
                (Quaternion) nsl.getAttitude(t).getQuaternion();
            Quaternion attFitted = attSpl.getAttitude(t).getQuaternion();
            // The first three components of the difference are used as the x, y and z residuals,
            // logged in radians.
            double[] dd = attOriginal.smallAngularDifference(attFitted);
            for(int i=0; i<nAxis; i++){
                sum[i] += dd[i];
                sumSquare[i] += dd[i]*dd[i];
            }
            // --- rates ---
	        double[] ratesOriginalP = 
	        		nsl.getAttitude(t).getAlAcRates(FOV.FOV1,etaTest,zetaTest);
	        double[] ratesOriginalF = 
	        		nsl.getAttitude(t).getAlAcRates(FOV.FOV2,etaTest,zetaTest);
	        
	        double[] ratesFittedP = 
	        		attSpl.getAttitude(t).getAlAcRates(FOV.FOV1,etaTest,zetaTest);
	        double[] ratesFittedF = 
	        		attSpl.getAttitude(t).getAlAcRates(FOV.FOV2,etaTest,zetaTest);
            double[] rateErrors = new double[nRates];
            
            // Index 0 of getAlAcRates is treated as the AL rate and index 1 as the AC rate, and
            // each fitted value has its analytical value subtracted.
            rateErrors[0] = ratesFittedP[0] - ratesOriginalP[0];
    		rateErrors[1] = ratesFittedF[0] - ratesOriginalF[0];
    		rateErrors[2] = ratesFittedP[1] - ratesOriginalP[1];
    		rateErrors[3] = ratesFittedF[1] - ratesOriginalF[1];
            
            for(int i=0; i<nRates; i++){
            	sumR[i] += rateErrors[i];
            	sumSquareR[i] += rateErrors[i]*rateErrors[i];
            }
            // --- loop ---
            t.plus(sampleInterval);
            // n counts the evaluated samples and divides the sums below. It is at least 1 because
            // tBeg is earlier than tEnd.
            n++;
        }        

        // 4. Calculate statistical properties
        
        // ... first attitude
        double[] ave = new double[nAxis];
        double[] rms = new double[nAxis];
        for(int i=0; i<nAxis; i++){
            ave[i] = sum[i]/n;
            // The variance is computed as E[x²] − mean². It is clamped at zero because rounding
            // can make it slightly negative when residuals are near 1e-12; a negative value would
            // make sqrt return NaN and fail the assertion.
            rms[i] = Math.sqrt(Math.max(0,sumSquare[i]/n -ave[i]*ave[i]));
        }
        // The mean residual of each axis must be below 1e-16 rad, and its RMS below 1e-12 rad.
        double tolAve = 1.0E-16;
        logger.info(String.format("Average residuals [rad] in x, y, z  = %g %g %g" , ave[0], ave[1], ave[2]));
        Assert.assertTrue("Average residual in x unexpectedly large!", Math.abs( ave[0]) < tolAve); 
        Assert.assertTrue("Average residual in y unexpectedly large!" ,Math.abs( ave[1]) < tolAve); 
        Assert.assertTrue("Average residual in z unexpectedly large!" ,Math.abs( ave[2]) < tolAve); 
        double tolRms = 1.0E-12;
        logger.info(String.format("RMS residuals [rad] in x, y, z  = %g %g %g", rms[0], rms[1], rms[2]));
        Assert.assertTrue("RMS residual in x unexpectedly large!" , Math.abs( rms[0]) < tolRms); 
        Assert.assertTrue("RMS residual in y unexpectedly large!" , Math.abs( rms[1]) < tolRms); 
        Assert.assertTrue("RMS residual in z unexpectedly large!" , Math.abs( rms[2]) < tolRms); 
        
        // ... then rate
        double[] aveR = new double[nRates];
        double[] rmsR = new double[nRates];
        for(int i=0; i<nRates; i++){
        	aveR[i] = sumR[i]/n;
        	rmsR[i] = Math.sqrt(Math.max(0,sumSquareR[i]/n-aveR[i]*aveR[i]));
        }
        // The rate limits are one order tighter than the attitude limits: 1e-17 rad/s for the mean
        // and 1e-13 rad/s for the RMS of each rate.
        double tolAveR = 1.0E-17;
        logger.info(String.format("Average residuals [rad/s] in ALP, ALF, ACP, ACF rates  = %g %g %g %g", 
        		aveR[0],aveR[1],aveR[2],aveR[3]));
        Assert.assertTrue("Average residual in ALP rate unexpectedly large!" ,Math.abs( aveR[0]) < tolAveR); 
        Assert.assertTrue("Average residual in ALF unexpectedly large!" , Math.abs( aveR[1]) < tolAveR); 
        Assert.assertTrue("Average residual in ACP unexpectedly large!" , Math.abs( aveR[2]) < tolAveR); 
        Assert.assertTrue("Average residual in ACF unexpectedly large!" , Math.abs( aveR[3]) < tolAveR);
        double tolRmsR = 1.0E-13;
        logger.info(String.format("RMS residuals [rad/s] in ALP, ALF, ACP, ACF  = %g %g %g %g", 
        		rmsR[0],rmsR[1],rmsR[2],rmsR[3]));
        Assert.assertTrue("RMS residual in ALP rate unexpectedly large!" ,Math.abs( rmsR[0]) < tolRmsR); 
        Assert.assertTrue("RMS residual in ALF rate unexpectedly large!" ,Math.abs( rmsR[1]) < tolRmsR); 
        Assert.assertTrue("RMS residual in ACP rate unexpectedly large!" ,Math.abs( rmsR[2]) < tolRmsR); 
        Assert.assertTrue("RMS residual in ACF rate unexpectedly large!" ,Math.abs( rmsR[3]) < tolRmsR);    
    }



}
