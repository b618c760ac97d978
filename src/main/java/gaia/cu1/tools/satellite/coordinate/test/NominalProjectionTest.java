package gaia.cu1.tools.satellite.coordinate.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.satellite.coordinate.CodeVProjection;
import gaia.cu1.tools.satellite.coordinate.WindowCoordinateConversion;
import gaia.cu1.tools.satellite.definitions.FOV;

import org.junit.Assert;
import org.junit.Test;

/**
 * Window coordinates to field angles and back, and the projections of conf/codev.properties (the nominal ones, the
 * optical design's coefficients being absent) against the same geometry, at CCD corners over the focal plane.
 */
public class NominalProjectionTest {

    @Test
    public void testRoundTrips() throws GaiaException {
        CodeVProjection[][] p = { { CodeVProjection.xFpaSmAf, CodeVProjection.yFpaSmAf, CodeVProjection.EtaSmAf,
            CodeVProjection.ZetaSmAf }, { CodeVProjection.xFpaRp1050nm, CodeVProjection.yFpaRp1050nm,
            CodeVProjection.EtaRp1050nm, CodeVProjection.ZetaRp1050nm } };
        for (byte fov = 0; fov < 4; fov++) {
            for (byte[] w : new byte[][] { { 1, 1, 0 }, { 4, 7, 12 }, { 7, 13, 1 } }) {
                double ac = fov * 600 + 14;
                GVector2d f = WindowCoordinateConversion.fromWinCoordToFovRs(fov, w[0], w[1], w[2], ac);
                double[] back = WindowCoordinateConversion.fromFovToWinCoord(fov, f);
                Assert.assertArrayEquals(new double[] { w[0], w[1], WindowCoordinateConversion.getFiducialLine(w[2]),
                    ac }, back, 1e-9);
                GVector2d mm = WindowCoordinateConversion.fromWinCoordToFpRs(fov, w[0], w[1], w[2], ac);
                CodeVProjection[] q = p[fov % 2];
                FOV fv = FOV.getFov(fov);
                Assert.assertEquals(mm.getX() * 1e3, q[0].evaluate(f.getX(), f.getY(), fv), 1e-6);
                Assert.assertEquals(mm.getY() * 1e3, q[1].evaluate(f.getX(), f.getY(), fv), 1e-6);
                Assert.assertEquals(f.getX(), q[2].evaluate(mm.getX() * 1e3, mm.getY() * 1e3, fv), 1e-10);
                Assert.assertEquals(f.getY(), q[3].evaluate(mm.getX() * 1e3, mm.getY() * 1e3, fv), 1e-10);
            }
        }
    }
}
