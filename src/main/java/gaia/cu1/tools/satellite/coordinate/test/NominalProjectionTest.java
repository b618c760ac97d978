package gaia.cu1.tools.satellite.coordinate.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.satellite.coordinate.CodeVProjection;
import gaia.cu1.tools.satellite.coordinate.WindowCoordinateConversion;
import gaia.cu1.tools.satellite.definitions.FOV;

import java.lang.reflect.Field;

import org.junit.Assert;

/**
 * The projections of conf/codev.properties (nominal ones, the optical design's coefficients being absent): the
 * reference pairs of {@link CodeVProjectionTest} at the accuracy of the nominal model (0.05 mm, 1e-4 deg), and the
 * projections there and back for both telescopes; window coordinates to field angles and back.
 */
public class NominalProjectionTest extends CodeVProjectionTest {

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        setTolerance("toleranceFpa", 0.05);
        setTolerance("toleranceAngle", 1e-4);
    }

    private void setTolerance(String name, double value) throws ReflectiveOperationException {
        Field f = CodeVProjectionTest.class.getDeclaredField(name);
        f.setAccessible(true);
        f.setDouble(this, value);
    }

    public void testProjectionRoundTrips() {
        CodeVProjection[] p = CodeVProjection.values(); // per instrument: xFpa, yFpa, Eta, Zeta
        for (int i = 0; i < p.length; i += 4) {
            for (FOV fov : FOV.nominalFov()) {
                for (double x = -210; x <= 210; x += 105) {
                    for (double y = -430; y <= 430; y += 215) {
                        double eta = p[i + 2].evaluate(x, y, fov);
                        double zeta = p[i + 3].evaluate(x, y, fov);
                        assertEquals(p[i] + " " + fov, x, p[i].evaluate(eta, zeta, fov), 1e-4);
                        assertEquals(p[i + 1] + " " + fov, y, p[i + 1].evaluate(eta, zeta, fov), 1e-4);
                    }
                }
            }
        }
    }

    public void testWindowRoundTrips() throws GaiaException {
        for (byte fov = 0; fov < 4; fov++) {
            for (byte[] w : new byte[][] { { 1, 1, 0 }, { 4, 7, 12 }, { 7, 13, 1 } }) {
                double ac = fov * 600 + 14;
                GVector2d f = WindowCoordinateConversion.fromWinCoordToFovRs(fov, w[0], w[1], w[2], ac);
                double[] back = WindowCoordinateConversion.fromFovToWinCoord(fov, f);
                Assert.assertArrayEquals(new double[] { w[0], w[1], WindowCoordinateConversion.getFiducialLine(w[2]),
                    ac }, back, 1e-9);
            }
        }
    }
}
