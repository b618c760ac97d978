/*
 * Puts zero-parallax, motionless sources at 90 and 45 deg from the Sun, in the plane of the Sun
 * direction and the ecliptic pole. Each source is evaluated twice, once with deflection and once
 * without. The difference between the two is compared with the deflection formula, and the
 * undeflected result with first-order aberration.
 */
package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.astro.refsystem.grem.FullGaiaRelativityModel;
import gaia.cu1.tools.astro.refsystem.grem.GremBaseGlobalParameter;
import gaia.cu1.tools.astro.refsystem.grem.GremParameters;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Collections;

import org.junit.Assert;
import org.junit.Test;

/**
 * Light deflection by the Sun and aberration of the proper direction against their closed forms, for stars at 90 and
 * 45 deg from the Sun.
 */
public class GremProperDirectionTest extends GaiaJunit4TestCase {

    @Test
    public void testDeflectionAndAberration() throws GaiaException {
        GaiaTime t = TimeFactory.newGaiaTimeFromNsTcb(4 * Duration.NS_PER_JULIAN_YEAR);
        FullGaiaRelativityModel model = new FullGaiaRelativityModel();
        // With PPN_GAMMA requested, the call with derivatives fills the storage container with the
        // gamma derivative read below.
        model.setRequestedGlobalParameters(Collections.singletonMap(GremBaseGlobalParameter.PPN_GAMMA, true));
        model.setTime(t);
        Ephemeris obs = model.getObserverEphemeris();
        GVector3d toSun = GaiaFactory.getEphemerisProvider().getEphemeris(Body.SUN).getPosition(t)
                .sub(obs.getPosition(t));
        double r = toSun.norm();
        toSun.normalize();
        GVector3d v = obs.getVelocity(t).scale(GremParameters.CM1);
        double eps = BasicParam.Nature.OBLIQUITYOFECLIPTIC_J2000 * BasicParam.Nature.ARCSECOND_RADIAN;
        // Ecliptic pole in equatorial axes, the obliquity converted from arcsec to rad; it is then
        // made orthogonal to toSun, so s is a unit vector at angle a from the Sun.
        GVector3d pole = new GVector3d(0, -Math.sin(eps), Math.cos(eps));
        pole.scaleAdd(-pole.dot(toSun), toSun).normalize();
        for (double deg : new double[] { 90, 45 }) {
            double a = Math.toRadians(deg);
            GVector3d s = toSun.clone().scale(Math.cos(a)).scaleAdd(Math.sin(a), pole);
            TestSource src = new TestSource(Math.atan2(s.getY(), s.getX()), Math.asin(s.getZ()), 0, 0, 0, 0, t);
            // Accuracy 0 keeps the deflection, since its norm exceeds 0.
            model.setAccuracy(0);
            ExtendedVector proper = model.toProperSourceDirection(src, true);
            GVector3d dGamma = model.getGremStorageContainer().getDerivatives().get(GremBaseGlobalParameter.PPN_GAMMA);
            // Accuracy 1 rad drops the deflection, which is only mas, so the difference below
            // isolates it; aberration is applied in both calls.
            model.setAccuracy(1);
            ExtendedVector undeflected = model.toProperSourceDirection(src, false);
            // 2 GM / (c^2 r) cot(angle / 2), away from the Sun; 4.07 mas at 90 deg and 1 au
            double deflection = 2 * GremParameters.GM_SUN * GremParameters.CM1 * GremParameters.CM1 / r
                    / Math.tan(a / 2);
            Assert.assertEquals(deflection, proper.smallAngleTo(undeflected), 1e-4 * deflection);
            Assert.assertTrue(GVector3d.sub(proper, undeflected).dot(toSun) < 0);
            // dGamma is the deflection divided by 1 + gamma, so with gamma 1 it is half.
            Assert.assertEquals(deflection / 2, dGamma.norm(), 1e-4 * deflection);
            // v/c sin(angle to the apex), 20.5 arcsec at most
            double sinApex = Math.sqrt(1 - Math.pow(s.dot(v) / v.norm(), 2));
            // s gets null derivatives because smallAngleTo reads only the direction.
            Assert.assertEquals(v.norm() * sinApex, undeflected.smallAngleTo(new ExtendedVector(s, null)), 1e-9);
            Assert.assertTrue(GVector3d.sub(undeflected, s).dot(v) > 0);
        }
    }
}
