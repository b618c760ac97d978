/*
 * Compares MSL attitude servers built with different step settings against a reference server that
 * uses 100 s for both the Hermite and the integrator step. Each trial server gets a freshly built
 * law configured like the reference and must be initialized before it is queried. Both servers are
 * sampled at the same times over five years. The maximum orientation and rotation-rate differences
 * are printed in arcseconds.
 */
package gaia.cu1.tools.satellite.attitude.examples;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.rsls.MslAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.satellite.attitude.utils.UnitQuaternion;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;

/**
 * Comparison test between some of implementations of rsls.
 */
public class MslAttitudeDataServerComparison {

	private static final double DEG = Math.PI / 180;

	/**
	 * Span of every server and of the sampling loop: 5 × 365.25 = 1826.25 days.
	 */
	private static final Duration DURATION = new Days(365.25 * 5);

	private static GaiaTime startTime = TimeFactory.newGaiaTime("2014-01-01T00:00:00");

	public static void main(String[] args) throws GaiaException {

		// These equal the smallest trial steps, so the (100, 100) trial has the same settings as
		// the reference.
		double internalStepRefSecs = 100, hermiteStepRefSec = 100;
		boolean useHdArea = true;

		ModifiedScanningLaw msl = new ModifiedScanningLaw(startTime);
		if (useHdArea) {
			msl.setTypicalHighDensityArea();
		}

		System.out.println("initializing mslServerRef");
		MslAttitudeDataServer mslServerRef = new MslAttitudeDataServer(startTime,
				DURATION, msl);
		mslServerRef.setMaxStep(hermiteStepRefSec);
		mslServerRef.setMaxStepForIntegrator(internalStepRefSecs);
		mslServerRef.initialize();

		double[] stepTrySecs = new double[] { 100, 200, 500, 1e3, 2e3 };

		// Sampling step: 1826.25 days is about 157.8 million s, which gives roughly 6.7 million
		// samples per trial.
		Duration stepComp = new Secs(23.456);

		for (int i = 0; i < stepTrySecs.length; i++) {
			// Because j ≤ i, the integrator step never exceeds the Hermite step, so the five
			// values give 15 pairs.
			for (int j = 0; j <= i; j++) {
				msl = new ModifiedScanningLaw(startTime);
				if (useHdArea) {
					msl.setTypicalHighDensityArea();
				}
				MslAttitudeDataServer mslServerTry = new MslAttitudeDataServer(
						startTime, DURATION, msl);
				mslServerTry.setMaxStep(stepTrySecs[i]);
				mslServerTry.setMaxStepForIntegrator(stepTrySecs[j]);
				mslServerTry.initialize();
				double sumDiff = 0, sumDiffRot = 0, maxDiff = 0, maxDiffRot = 0;
				int count = 0;

				// t is advanced in place below, so it is cloned to leave the shared startTime
				// unchanged.
				GaiaTime t = startTime.clone();
				GaiaTime tEnd = startTime.plusNew(DURATION);

				Attitude attRef, attTry;

				Quaternion qRef, qTry, qDotRef, qDotTry;

				UnitQuaternion uq = new UnitQuaternion();
				while (t.isEarlierThan(tEnd)) {

					attRef = mslServerRef.getAttitude(t);
					qRef = attRef.getQuaternion();
					qDotRef = attRef.getQuaternionDot();
					attTry = mslServerTry.getAttitude(t);
					qTry = attTry.getQuaternion();
					qDotTry = attTry.getQuaternionDot();

					// Small rotation vector between the trial and reference orientations; its norm
					// is in radians until it is converted after the loop.
					GVector3d diff = uq.differentialRotation(new UnitQuaternion(qTry),
							new UnitQuaternion(qRef));

					// The vector part of qDot * q^-1 is half the angular velocity, so the
					// difference is scaled by two.
					Quaternion rotRef = qDotRef.clone().mult(qRef.clone().inverse());
					Quaternion rotTry = qDotTry.clone().mult(qTry.clone().inverse());
					GVector3d diffRot = new GVector3d(
							2 * (rotRef.getX() - rotTry.getX()),
							2 * (rotRef.getY() - rotTry.getY()),
							2 * (rotRef.getZ() - rotTry.getZ()));

					sumDiff += diff.norm();
					sumDiffRot += diffRot.norm();
					count++;
					maxDiff = Math.max(maxDiff, diff.norm());
					maxDiffRot = Math.max(maxDiffRot, diffRot.norm());

					t.plus(stepComp);
				}

				double rmsDiffAngle = sumDiff / count * BasicParam.Nature.RADIAN_ARCSECOND;
				double rmsDiffRate = sumDiffRot / count *
						BasicParam.Nature.RADIAN_ARCSECOND;
				double maxDiffAngle = maxDiff * BasicParam.Nature.RADIAN_ARCSECOND;
				double maxDiffRate = maxDiffRot * BasicParam.Nature.RADIAN_ARCSECOND;

				// Columns: integrator step, Hermite step, max angle difference and max rate
				// difference, both scaled by the radian-to-arcsecond factor.
				System.out.println(" " + stepTrySecs[j] + " " + stepTrySecs[i] +
						" " + maxDiffAngle + " " + (maxDiffRate));

			}
		}
	}

}
