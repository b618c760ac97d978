package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.refsystem.grem.GremParameters;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Linear propagation of the direction to a source from its reference epoch to an observation time.
 */
public class Lin2Kli {
	
	
	static final double accuracy = 0.0;
	/**
	 * 1000 µas, or 1 mas, in radians. Since accuracy is 0, which is below this, the Roemer
	 * correction is always applied.
	 */
	static final double roemerRequired = GMath.microasToRad(1.e+3);    // in radians
	
	/**
	 * Propagates the direction to the source linearly to the observation time,
	 * including the Roemer correction of the propagation time.
	 * 
	 * @param stellarObject the source
	 * @param obsTime the observation time
	 * @param observer the observer ephemeris
	 * @param l output: the propagated unit direction
	 * @return the parallax (in radians) propagated to the observation time
	 */
	public static double lin2kli(
			AstrometricSource stellarObject,
			GaiaTime obsTime,
			Ephemeris observer,
			GVector3d l) {

	
		// stellarObject -- input
		// obsTime -- input
		// observer -- input
		
		//  local triad 
		GVector3d[] ls = GVector3d.localTriad(stellarObject.getAlpha(),stellarObject.getDelta());
		
		// proper motion vector
		double muAlphaStar = GMath.masToRad(stellarObject.getMuAlphaStar())/BasicParam.Nature.JULIANYEAR_DAY;
		// Proper motions are converted from mas/yr to rad/day, so they match tau in days.
		double muDelta   = GMath.masToRad(stellarObject.getMuDelta())/BasicParam.Nature.JULIANYEAR_DAY;
		GVector3d mu = ls[0].clone().scale(muAlphaStar).scaleAdd(muDelta,ls[1]);
		
		// parallax and radial proper motion
		double varPi = GMath.masToRad(stellarObject.getVarpi());
		// Radial proper motion in rad/day: km/s × 1000 gives m/s, / au gives au/s, × 86400 gives
		// au/day, then × varPi.
		double rv  = stellarObject.getRadialVelocity()*1000/BasicParam.Nature.ASTRONOMICALUNIT_METER*BasicParam.Nature.DAY_SECOND*varPi;
		mu.scaleAdd(rv,ls[2]);
		
		
		// time delta since epoch
		Duration deltaT = obsTime.toTcb().getElapsedDurationSince(stellarObject.getRefEpoch().toTcb()); 
		double tau = deltaT.asDays();
		

		
		// observer position for the Roemer delay
		GVector3d observerPosition = new GVector3d(0d);
		// If the lookup throws, the failure is passed on to the caller as an unchecked exception.
		try {
			observerPosition = observer.getPosition(obsTime);
		} catch (Exception e) {
			throw new IllegalStateException("Observer position not available for the observation time", e);
		}
		
		// required accuracy
		if (accuracy<roemerRequired) {
			
			
			// compute roemer corrected time
			tau += ls[2].dot(observerPosition)*GremParameters.CM1/BasicParam.Nature.DAY_SECOND; 
		
		}
		
		// linear propagation
		ls[2].scaleAdd(tau,mu);
		
		// normalize
		ls[2].normalize();

		// ls[2] was changed in place. Its value is copied into the caller's l.
		l.set(ls[2]);

		// Parallax to second order in tau (days, Roemer-corrected): varPi × (1 − rv·tau + (rv² −
		// μα*²/2 − μδ²/2)·tau²).
		return varPi*(1.-rv*tau+(rv*rv-0.5*muAlphaStar*muAlphaStar-0.5*muDelta*muDelta)*tau*tau);
				
	}
}
