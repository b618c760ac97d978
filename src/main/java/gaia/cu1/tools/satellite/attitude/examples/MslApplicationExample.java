package gaia.cu1.tools.satellite.attitude.examples;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.rsls.MslAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

import java.util.Date;

/**
 * Example usage of the package gaia.cu1.tools.satellite.attitude.rsls.
 */

public class MslApplicationExample {

	public static void main(String[] args) throws GaiaException {
		
		// Set the reference epoch to 2013-09-01T00:00:00 TCB
		GaiaTime refEpoch = TimeFactory.newGaiaTime("2013-09-01T00:00:00 TCB");

		// Set start and stop times:
		GaiaTime attStartTime = TimeFactory.newGaiaTime("2014-02-01T00:00:00 TCB"),
	             attStopTime  = TimeFactory.newGaiaTime("2019-02-01T00:00:00 TCB");
		// Five years between the two dates given.
		Duration attDuration = attStopTime.getElapsedDurationSince(attStartTime);
		
		// Define the start time for the MSL initial conditions (required if the reference epoch differs
		// from the start time of the attitude):
		GaiaTime mslStartTime = attStartTime.clone();
		
		// ===================================================================================
		//  First example: modified scanning law
		// ===================================================================================
		
		//  1. create a ModifiedScanningLaw object (with all parameters set to standard values ...)
		ModifiedScanningLaw msl = new ModifiedScanningLaw(mslStartTime);
		// ... then print the MSL parameters:
		System.out.println("\nMSL default parameters (set at construction):");
		// Printed before any setter runs, so this shows the construction defaults.
		printMslParams(msl);
		
		
		//  2. change some of the default parameters of the MSL then print them again:
		msl.setRefEpoch(refEpoch);
		
		// Values are in radians, not degrees.
		msl.setRefNu(1.0);    // nu reference value in rad
		msl.setRefOmega(2.0); // initial Omega angle in rad

		// After this, the HD area loop in printMslParams lists at least one entry.
		msl.setTypicalHighDensityArea();  // add a typical high density area

		System.out.println("\nMSL parameters after explicit changes:");
		printMslParams(msl);
		
		// ===================================================================================
		//  Second example: create or re-initialize the attitude server
		// ===================================================================================
		
		//  1. create a new MslAttitudeDataServer based on the ModifiedScanningLaw created above:
		System.out.print("\nInitializing the attitude server ...");
		// Wall-clock timing covers construction and initialize(), where the setup cost is.
		Date start = new Date();
		// Built after the changes above, from the modified law.
		MslAttitudeDataServer attServ = new MslAttitudeDataServer(attStartTime, attDuration, msl);

		// (... initialize() must be invoked before any getAttitude() or related call can be invoked)
		attServ.initialize();
		Date end = new Date();
		System.out.println(" done: took " + (end.getTime() - start.getTime()) + " [ms]");

		System.out.println("\nAttitude data server properties:");
		printAttServParams(attServ);

		//  2. get quaternion and angles at a specific time:
		GaiaTime t = TimeFactory.newGaiaTime("2014-06-01T00:00:00 TCB");

		// The GaiaTime overload is used, so the time is converted according to the server's time
		// context.
		Attitude att = attServ.getAttitude(t);
		
		System.out.println("\nAttitude at t            = " + t.asIsoDate());
		
		System.out.println("q               [-]      = " + att.getQuaternion().toString());
		System.out.println("qDot            [-/day]  = " + att.getQuaternionDot().toString());		

		System.out.println("nu              [rad]    = " + att.getHeliotropicAnglesRates().getNu());
		System.out.println("Omega           [rad]    = " + att.getHeliotropicAnglesRates().getOmega());
		

		//  3. change the Omega reference value of the attitude server:
		attServ.setRefOmega(2.1);     // this is an example (Omega reference value for the 'attstart' epoch)
		
		System.out.println("\nAttitude data server properties after changing refOmega:");
		printAttServParams(attServ);
		
		// Reuses the same t as the first query.
		att = attServ.getAttitude(t);
		System.out.println("\nAttitude at t            = " + t.asIsoDate());
		
		System.out.println("q               [-]      = " + att.getQuaternion().toString());
		System.out.println("qDot            [-/day]  = " + att.getQuaternionDot().toString());		

		System.out.println("nu              [rad]    = " + att.getHeliotropicAnglesRates().getNu());
		System.out.println("Omega           [rad]    = " + att.getHeliotropicAnglesRates().getOmega());
		
	}
	

	/**
	 * Print a summary of the MSL parameters.
	 */
	static void printMslParams(ModifiedScanningLaw msl) {
		
		System.out.println("reference epoch          = " + msl.getRefEpoch().asIsoDate());
		System.out.println("start time               = " + msl.getGTimeBeg().asIsoDate());
		System.out.println("reference xi    [rad]    = " + msl.getXi());
		System.out.println("reference nu    [rad]    = " + msl.getRefNu());
		System.out.println("reference Omega [rad]    = " + msl.getRefOmega());

		// Units shown in the labels are rev/yr and arcsec/s, not radians.
		System.out.println("precession rate [rev/yr] = " + msl.getPrecRate());
		System.out.println("scan rate       [as/s]   = " + msl.getScanRate());
		
		System.out.println("number of HD areas = " + msl.getHighDensityAreas().length);
		// The array length also bounds the numbering, which starts at 1 for display.
		for (int i = 0; i < msl.getHighDensityAreas().length; i++) {
			System.out.println("  HD area #" + (i + 1) + ": " + msl.getHighDensityAreas()[i].getName() +
			                   ", solid angle [deg^2] = " + msl.getHighDensityAreas()[i].getSquareDegrees());
		}
	}

	/**
	 * Print a summary of the MslattitudeServer parameters.
	 */
	static void printAttServParams(MslAttitudeDataServer attServ) {

		System.out.println("reference epoch          = " + attServ.getRefTime().asIsoDate());	
		System.out.println("start time               = " + attServ.getStartTime().asIsoDate());	
		System.out.println("stop time                = " + attServ.getStopTime());	
		System.out.println("interpol. step  [s]      = " + attServ.getMaxStep());
		System.out.println("time context             = " + attServ.getTimeContext().toString());
		
		System.out.println("reference Omega [rad]    = " + attServ.getRefOmega());
		// The law's own refOmega is printed next to the server's value so the two can be compared
		// after setRefOmega.
		System.out.println("  (msl.refOmega = " + attServ.getMsl().getRefOmega() + ")");

	}
	
}
