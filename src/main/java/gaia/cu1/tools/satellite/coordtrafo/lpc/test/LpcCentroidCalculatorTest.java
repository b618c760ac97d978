/*
 * Builds one transit of a nearby test source through the coordinate chain and checks the local
 * plane centroid made from it. A direction picked in FOV1 at a fixed OBMT is taken back to the
 * BCRS to place the source. The source's proper direction is then carried forward to its gate
 * crossings in row 4. Those crossing times and AC coordinates feed one elementary, whose centroid
 * must equal the parallax factors times the parallax, and CheckLpc then logs and plots the
 * residuals.
 */
package gaia.cu1.tools.satellite.coordtrafo.lpc.test;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu3.idt.interm.dmimpl.AstroElementaryImpl;
import gaia.cu1.mdb.cu3.localplanecoords.dm.FovTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcCentroid;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.grem.test.TestSource;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.coordtrafo.ComrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.lpc.CheckLpc;
import gaia.cu1.tools.satellite.coordtrafo.lpc.LpcCentroidCalculator;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Local plane coordinates of a transit made with the coordinate chain (nominal scanning law, analytic ephemeris):
 * a source at 10 pc seen in row 4 of FOV1; its centroid, relative to the source's position, is its parallax
 * displacement, which the parallax factors give (those of the proper direction: to about v/c = 1e-4).
 */
public class LpcCentroidCalculatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void testParallaxDisplacement() throws Exception {
        GaiaCoordinateCentral gcc = GaiaCoordinateCentral.get();
        // Resets the shared central so the attitude server is made anew and the settings return to
        // the defaults: ten iterations and times not frozen, so toWrs searches for the gate
        // crossing.
        gcc.clear();
        // Four days of OBMT in nanoseconds.
        long t0 = 4 * 86400000000000L;
        byte row = 4;
        GVector3d n = gcc.getSrsEvent(t0, FOV.FOV1, Math.toRadians(0.6), GaiaFactory.getEtaZetaZero().getZeta0(FOV.FOV1,
            row, (byte) 3, 300.0)).toComrs().toBcrs().getDirection();
        GaiaTime t0Tcb = TimeFactory.newGaiaTimeTcbFromObmt(t0);
        AstrometricSource source = new TestSource(Math.atan2(n.getY(), n.getX()), Math.asin(n.getZ()), 100., 0., 0., 0.,
            t0Tcb);
        // the AF1-AF8 crossings of the proper direction of the source, each at its own time
        BarycentricReferenceFrame brf = gcc.getBarycentricReferenceFrame();
        // Ten slots for the observing times of an elementary; only 1 to 8 are filled, so slots 0
        // and 9 stay zero.
        long[] obmt = new long[10];
        double[] mu = new double[10];
        GaiaTime t = t0Tcb;
        for (int i = 1; i <= 8; i++) {
            // The second pass takes the proper direction at the crossing time found by the first,
            // since the direction changes with time; the last crossing time also starts the search
            // on the next strip.
            for (int pass = 0; pass < 2; pass++) {
                brf.setTime(t);
                WrsEvent w = new ComrsEvent(t, brf.toProperSourceDirection(source, false)).toWrs(FOV.FOV1, row,
                    (byte) (i + 2), (byte) 0);
                obmt[i] = w.getObmt();
                mu[i] = w.getMu();
                t = TimeFactory.newGaiaTimeTcbFromObmt(obmt[i]);
            }
        }
        AstroElementaryImpl ae = new AstroElementaryImpl();
        ae.setTransitId(TransitIdParser.generateTransitId(obmt[1] / 50, (byte) 0, row, (short) 300));
        ae.setObservingTime(obmt);
        // All gates 0, the gate used for every crossing above.
        ae.setGates(new byte[10]);
        ae.setMu(mu);
        // Source id 7 matches the map keys given to the check below.
        LpcCentroid lpc = new LpcCentroidCalculator().computeLpcCentroid(source, Collections.singletonList(ae), 7L);
        Assert.assertEquals(1, lpc.getNTransits());
        FovTransitInfo f = lpc.getTransits()[0];
        Assert.assertEquals(ae.getTransitId(), f.getTransitId());
        // The mean of the eight filled times: the sum over all ten slots is divided by 8 because
        // the two empty slots are zero.
        Assert.assertEquals(Arrays.stream(obmt).sum() / 8., f.getObsTime(), 1.);
        // Ensures the displacement is large, so the next two comparisons test the parallax and not
        // a near-zero value.
        Assert.assertTrue(Math.abs(f.getCentroidPosAl()) > 10);
        Assert.assertEquals(100. * f.getVarPiFactorAl(), f.getCentroidPosAl(), 1e-2);
        Assert.assertEquals(100. * f.getVarPiFactorAc(), f.getCentroidPosAc(), 1e-2);
        Assert.assertTrue(Float.isNaN(f.getCentroidPosErrorAl()));

        CheckLpc check = new CheckLpc();
        check.check(Collections.singletonMap(7L, source), Collections.singletonMap(7L, lpc));
        check.plotToDir(tmp.getRoot(), "lpc");
        Assert.assertTrue(new File(tmp.getRoot(), "lpc-al.png").length() > 0);
    }
}
