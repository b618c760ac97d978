/*
 * Integration test that computes local plane coordinate (LPC) centroids from stored astrometric
 * test data and checks them against previously stored centroids. The @BeforeClass step fills
 * static maps once. It loads estimated and true sources, propagates them to J2016.5 and groups
 * elementaries by source id via the match records. testLpcElementary then builds centroids from
 * both the estimated and the true inputs and compares each estimated one transit by transit in
 * check. It writes the results and PNG plots into the "lpc" directory, which is deleted after all
 * tests.
 */
package gaia.cu1.tools.satellite.coordtrafo.lpc.test;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu3.agis.dmimpl.Oga3Impl;
import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.mdb.cu3.idt.xm.dm.Match;
import gaia.cu1.mdb.cu3.localplanecoords.dm.FovTransitInfo;
import gaia.cu1.mdb.cu3.localplanecoords.dm.LpcCentroid;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.util.DatasetShape;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.lpc.CheckLpc;
import gaia.cu1.tools.satellite.coordtrafo.lpc.LpcCentroidCalculator;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LpcCentroidCalculatorIntegrationTest extends GaiaJunit4TestCase {
    /**
     * Output directory for the centroid gbin and all plots; created in loadData if absent and
     * removed in tearDownOnce.
     */
    static File od = new File("lpc");
    /**
     * Largest AC position difference seen by check; static, so it accumulates over every source of
     * the run and is printed at the end of testLpcElementary.
     */
    static double maxDelta = 0;
    /**
     * Estimated and true sources keyed by source id, both already propagated from J2010 to
     * J2016.5.
     */
    static Map<Long, AstrometricSource> sources = new HashMap<Long, AstrometricSource>();
    static Map<Long, AstrometricSource> sourcesTrue = new HashMap<Long, AstrometricSource>();
    /**
     * Observed and true elementaries grouped per source id; transits without a match record are
     * never added.
     */
    static Map<Long, List<AstroElementary>> elems = new HashMap<Long, List<AstroElementary>>();
    static Map<Long, List<AstroElementary>> elemsTrue = new HashMap<Long, List<AstroElementary>>();
    /**
     * Transit id to source id; a repeated transit id keeps the last match read.
     */
    static Map<Long, Long> matches = new HashMap<Long, Long>();
    /**
     * Stored reference centroids and the two freshly computed sets, all keyed by source id.
     */
    static Map<Long, LpcCentroid> lpcs = new HashMap<Long, LpcCentroid>();
    static Map<Long, LpcCentroid> newLpcs = new HashMap<Long, LpcCentroid>();
    static Map<Long, LpcCentroid> trueLpcs = new HashMap<Long, LpcCentroid>();

    /**
     * Reads each row of Match.txt in the working directory into a Match object and writes the
     * whole list to Match.gbin.
     */
    static void makeMatchGbin() throws Exception {
        AsciiGaiaTable mgt = new AsciiGaiaTable("Match.txt");
        ObjectFactory<Match> mfac = new ObjectFactory<Match>(Match.class);
        List<Match> mlist = new ArrayList<Match>();

        while (mgt.next()) {
            Match anm = mfac.getObject(mgt);
            mlist.add(anm);
            System.err.println("Transit" + anm.getTransitId());
        }

        GbinWriter wr = GaiaFactory.getInstance(GbinWriter.class);
        File mfile = new File("Match.gbin");

        // The raw List cast drops the Match element type so the typed list can be handed to the
        // writer.
        wr.writeToFile(mfile, (List) mlist, false);
    }

    /**
     * Reads only the first record of the attitude file, copies it into an Oga3Impl and shifts its
     * knots and time range by a fixed nanosecond offset before writing it to Nsl17Sampled.gbin.
     */
    static void makeAttitude() throws Exception {
        File af = new File("data/test/dm15NBSAttitude.gbin");
        GbinReader<GaiaRoot> ar = GbinFactory.getGbinReader(af);
        long timeOffsstNs = 6912000000000000L;

        if (ar.hasNext()) {
            Object o = ar.next();
            System.err.println("Got Att:" + o.getClass().toString());

            BSplineFittedAttitudeData nat = new Oga3Impl();

            ObjectFactory.convert(nat, o);

            long[] knots = nat.getKnotTimes();
            for (int k = 0; k < knots.length; k++) {
                knots[k] += timeOffsstNs;
            }
            // The shifted array is set back explicitly, so the new knots are stored even if the
            // getter returned a copy.
            nat.setKnotTimes(knots);
            System.err.println("Old attitude " + nat.getStartTime() + " " + nat.getEndTime());

            // Start and end times get the same offset as the knots, so the validity range stays
            // aligned with the spline.
            long et = nat.getEndTime() + timeOffsstNs;
            nat.setEndTime(et);
            long bt = nat.getStartTime() + timeOffsstNs;
            nat.setStartTime(bt);

            System.err.println("New Att:" + nat.getClass().toString());
            System.err.println("New attitude " + nat.getStartTime() + " " + nat.getEndTime());

            List<GaiaRoot> nl = new ArrayList<GaiaRoot>();
            nl.add(nat);

            GbinWriter wr = GaiaFactory.getInstance(GbinWriter.class);
            File mfile = new File("Nsl17Sampled.gbin");

            wr.writeToFile(mfile, nl, false);
        }
    }

    /**
     * Loads properties and sets system properties that select implementations: zero astrometric
     * calibration, default IPD downweighter, field angle calculator and a gbin-store data provider
     * reading from data/LpcTestEphem. It then loads all test inputs into the static maps.
     */
    @BeforeClass
    public static void loadData() throws Exception {

        PropertyLoader.load("gaiatools.properties");

        System.setProperty("gaia.cu1.tools.satellite.performance.ObsDownweighter",
            "gaia.cu1.tools.satellite.performance.DefaultIpdDownweighter");

        System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer",
            "gaia.cu1.tools.satellite.calibration.astro.impl.ZeroAstroCalDataServer");

        System.setProperty("gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculator",
            "gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculatorImpl");

        System.setProperty("gaia.cu1.tools.data.GenericDataProvider",
            "gaia.cu1.tools.data.GBinStoreDataProvider");
        System.setProperty(
            "gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", "data/LpcTestEphem");

        /*
         * Load TrueSource
         */
        File sf = new File("data/test/dm15NBSTrueSourceValues.gbin");
        GbinReader<GaiaRoot> sr = GbinFactory.getGbinReader(sf);
        // Every source gets J2010 as reference epoch, replacing whatever the file holds, and is
        // then propagated 6.5 years to J2016.5.
        GaiaTime sepoch = TimeFactory.newGaiaTimeFromJyTcb(2010);
        while (sr.hasNext()) {
            AstrometricSource src = (AstrometricSource) sr.next();
            Assert.assertNotNull(src);
            src.setRefEpoch(sepoch);
            src = getSourceAtEpoch(src, TimeFactory.newGaiaTimeFromJyTcb(2016.5));
            sourcesTrue.put(src.getSourceId(), src);
        }
        sr.close();

        /*
         * Load Source
         */
        sf = new File("data/test/dm15NBSAstrometricSource.gbin");
        sr = GbinFactory.getGbinReader(sf);
        while (sr.hasNext()) {
            AstrometricSource src = (AstrometricSource) sr.next();
            Assert.assertNotNull(src);
            src.setRefEpoch(sepoch);
            src = getSourceAtEpoch(src, TimeFactory.newGaiaTimeFromJyTcb(2016.5));
            sources.put(src.getSourceId(), src);
        }
        sr.close();

        /*
         * Load Matches
         */
        File xf = new File("data/test/dm15NBSMatch.gbin");
        GbinReader<GaiaRoot> xr = GbinFactory.getGbinReader(xf);
        while (xr.hasNext()) {
            Match m = (Match) xr.next();
            matches.put(m.getTransitId(), m.getSourceId());
        }
        xr.close();

        /*
         * Load obs
         */
        File ef = new File("data/test/dm15NBSAstroElementary.gbin");
        GbinReader<GaiaRoot> er = GbinFactory.getGbinReader(ef);
        // Elementaries whose transit id has no match are only counted as dropped; kept ones are
        // appended to their source's list in file order.
        int drop = 0;
        int keep = 0;
        while (er.hasNext()) {
            AstroElementary e = (AstroElementary) er.next();
            Long sid = matches.get(e.getTransitId());
            if (sid != null) {
                keep++;
                List<AstroElementary> aes = elems.get(sid);
                if (aes == null) {
                    aes = new ArrayList<AstroElementary>();
                    elems.put(sid, aes);
                }
                aes.add(e);
            } else {
                drop++;
            }
        }
        er.close();
        System.err.println("Dropped " + drop + " AstroElemntaries. Kept: " + keep);
        /*
         * Load true obs
         */
        ef = new File("data/test/dm15NBSTrueValues.gbin");
        er = GbinFactory.getGbinReader(ef);
        drop = 0;
        keep = 0;
        while (er.hasNext()) {
            AstroElementary e = (AstroElementary) er.next();
            Long sid = matches.get(e.getTransitId());
            if (sid != null) {
                keep++;
                List<AstroElementary> aes = elemsTrue.get(sid);
                if (aes == null) {
                    aes = new ArrayList<AstroElementary>();
                    elemsTrue.put(sid, aes);
                }
                aes.add(e);
            } else {
                drop++;
            }
        }
        er.close();
        System.err.println("Dropped " + drop + " Elementary True Values . Kept: " + keep);
        /*
         * Load old centroids
         */

        File cf = new File("data/test/dm15NBSLpcCentroids.gbin");
        // Reference centroids are keyed by source id; a repeated id keeps the last one read.
        GbinReader<GaiaRoot> cr = GbinFactory.getGbinReader(cf);
        while (cr.hasNext()) {
            LpcCentroid l = (LpcCentroid) cr.next();
            lpcs.put(l.getSourceId(), l);
        }
        cr.close();
        // mkdir creates only this one level, which is enough for the relative "lpc" path.
        if (!od.exists()) {
            od.mkdir();
        }

    }

    @AfterClass
    public static void tearDownOnce() {
        System.err.println("Cleaning up from tearDownOnce()");
        FileUtils.deleteFile(od);
    }

    /**
     * Linear proper-motion propagation on a deep copy, so the input source is left untouched.
     * alpha grows by masToRad(muAlphaStar / cos(delta)) times the year difference, and delta by
     * masToRad(muDelta) times the same difference. For example, muAlphaStar = 10 mas/yr at delta =
     * 60° gives 20 mas/yr, or 130 mas in alpha over 6.5 years. Alpha is updated first, so it uses
     * the unpropagated delta; the copy keeps the original reference epoch.
     */
    public static AstrometricSource getSourceAtEpoch(AstrometricSource source,
        GaiaTime observingGaiaTime) throws GaiaException {
        try {
            AstrometricSource srcAtEpoch = GaiaFactory.deepCopy(source);

            srcAtEpoch.setAlpha(srcAtEpoch.getAlpha()
                + GMath.masToRad(srcAtEpoch.getMuAlphaStar()
                    / Math.cos(srcAtEpoch.getDelta()))
                * (observingGaiaTime.getJulianYearNumber() - source.getRefEpoch()
                    .getJulianYearNumber()));

            srcAtEpoch.setDelta(srcAtEpoch.getDelta()
                + GMath.masToRad(srcAtEpoch.getMuDelta())
                * (observingGaiaTime.getJulianYearNumber() - source.getRefEpoch()
                    .getJulianYearNumber()));

            return srcAtEpoch;

        } catch (Exception e) {
            // Any failure, including one from the deep copy, is rethrown wrapped as a
            // GaiaException.
            throw new GaiaException(e);
        }
    }

    /**
     * Clears the shared GaiaCoordinateCentral before each test so no test sees coordinate state
     * left over from another.
     */
    @Before
    public void setup() throws GaiaException {
        GaiaCoordinateCentral gcc = GaiaCoordinateCentral.get();

        gcc.clear();
    }

    @Test
    public void testLpcElementary() throws Exception {
        LpcCentroidCalculator calc = new LpcCentroidCalculator();
        List<LpcCentroid> nlpcs = new ArrayList<LpcCentroid>();
        for (Long sid : elems.keySet()) {
            AstrometricSource s = sources.get(sid);
            Assert.assertNotNull("no source:" + sid, s);
            List<AstroElementary> es = elems.get(sid);
            LpcCentroid c = calc.computeLpcCentroid(s, es, 0L);
            newLpcs.put(sid, c);
            List<AstroElementary> esT = elemsTrue.get(sid);
            AstrometricSource ts = sourcesTrue.get(sid);
            Assert.assertNotNull("no  true source:" + sid, ts);
            LpcCentroid nc = calc.computeLpcCentroid(ts, esT, 0L);
            trueLpcs.put(sid, nc);
            LpcCentroid ec = lpcs.get(sid);
            check(ec, c);
            nlpcs.add(c);
        }

        GbinWriter wr = GaiaFactory.getInstance(GbinWriter.class);
        // The computed centroids are written into the output directory, which tearDownOnce deletes
        // afterwards.
        File cfile = new File(od.getAbsolutePath() + File.separatorChar + "LpcCentroids.gbin");
        wr.writeToFile(cfile, (List) nlpcs, false);

        CheckLpc cl = new CheckLpc();
        // newLpcs is keyed from elems, so this equality holds only if every loaded source has at
        // least one matched elementary.
        Assert.assertEquals(sources.size(), newLpcs.size());

        // Each CheckLpc instance checks one source/centroid pairing and plots it under its own
        // prefix: new, old (stored) and true.
        cl.check(sources, newLpcs);
        cl.plotToDir(od, "new");
        cl = new CheckLpc();
        cl.check(sources, lpcs);
        cl.plotToDir(od, "old");
        cl = new CheckLpc();
        cl.check(sourcesTrue, trueLpcs);
        cl.plotToDir(od, "true");
        System.err.println("Max Delta acpos " + maxDelta);
    }

    @Test
    public void testConstruct() throws GaiaException {
        LpcCentroidCalculator calc = new LpcCentroidCalculator();
        Assert.assertNotNull(calc);
    }

    /**
     * Requires equal transit counts, builds a map of the new transits by transit id that rejects
     * duplicate ids, and then looks up each stored transit by id. It bounds the AC difference,
     * checks the scan angle and plots AL/AC and rotated positions for the source.
     */
    private void check(LpcCentroid ec, LpcCentroid c) throws GaiaException, IOException {
        Assert.assertEquals(ec.getNTransits(), c.getNTransits());
        FovTransitInfo[] ef = ec.getTransits();
        Map<Long, FovTransitInfo> fmap = new HashMap<Long, FovTransitInfo>();
        FovTransitInfo[] newfs = c.getTransits();
        Assert.assertEquals("FovTransits wrong ", ef.length, newfs.length);
        for (FovTransitInfo fti : newfs) {
            Assert.assertFalse(fmap.containsKey(fti.getTransitId()));
            fmap.put(fti.getTransitId(), fti);
        }
        // Tolerance in the centroid position units, which the axis labels give as mas.
        double tol = 150;

        XYDatasetImpl points = new XYDatasetImpl("LPC " + c.getSourceId());
        points.setOrdinateAxisLabel("Centroid Position AC [mas]");
        points.setAbscissaAxisLabel("Centroid position AL [mas]");
        points.setDescription("Local Plane Coordinates for:" + c.getSourceId() + " "
            + c.getAlpha0() + " " + c.getDelta0());
        points.setShape(DatasetShape.cross(3.0));

        XYDatasetImpl adpoints = new XYDatasetImpl("LPC(a,d) " + c.getSourceId());
        adpoints.setOrdinateAxisLabel("d [mas]");
        adpoints.setAbscissaAxisLabel("a [mas]");

        int ecnt = 0;
        for (int t = 0; t < ef.length; t++) {
            FovTransitInfo calcf = fmap.get(ef[t].getTransitId());
            Assert.assertNotNull(calcf);
            float zErr = calcf.getCentroidPosErrorAc();
            float wErr = calcf.getCentroidPosErrorAl();
            // A NaN or zero AC error replaces both errors with 5 + 5% of the absolute position,
            // even if the AL error was valid. For example, AL = 200 gives an AL error of 15, and
            // AC = -40 gives an AC error of 7. Such transits are counted in ecnt.
            if (Float.isNaN(zErr) || zErr == 0) {
                wErr = (float) (5.0 + Math.abs((float) calcf.getCentroidPosAl()) * 0.05);
                zErr = (float) (5.0 + Math.abs((float) calcf.getCentroidPosAc()) * 0.05);
                ecnt++;
            }

            points.add(calcf.getCentroidPosAl(), calcf.getCentroidPosAc(), wErr, zErr);
            // Compares magnitudes only, so opposite signs give no difference. The bound below
            // allows ||new| - |stored|| up to |stored| + 150; with stored AC = 100, any |new| up
            // to 350 passes.
            double delta = Math.abs(Math.abs(calcf.getCentroidPosAc())
                - Math.abs(ef[t].getCentroidPosAc()));
            if (delta > maxDelta) {
                maxDelta = delta;
            }
            /*
             * Test if no crazy outliers
             */
            Assert.assertTrue(
                "pos Ac seems too far off:" + delta,
                delta <= (Math.abs(ef[t].getCentroidPosAc()) + tol));
            // The scan angle is used in sin and cos below, so it is in radians and the 0.1
            // tolerance is too.
            Assert.assertEquals(ef[t].getScanPosAngle(), calcf.getScanPosAngle(), 0.1);
            double sinTheta = Math.sin(calcf.getScanPosAngle());
            double cosTheta = Math.cos(calcf.getScanPosAngle());
            double z = calcf.getCentroidPosAc();
            double w = calcf.getCentroidPosAl();
            // Rotates (AL w, AC z) by the scan angle θ into (a, d); for θ = 0 this gives a = -z
            // and d = w.
            double a = w * sinTheta - z * cosTheta;
            double d = w * cosTheta + z * sinTheta;
            adpoints.add(a, d);
        }
        if (ecnt > 0) {
            System.err.println(ecnt + " transit  errors were artifically set ");
        }

        Plotter plt = GaiaFactory.getGraphicsPlotter();
        plt.setTitle(points.getTitle());
        plt.setRenderTarget(Plotter.RenderTarget.PNG);
        // Each source gives two 1024-pixel PNGs in the output directory, named by source id, with
        // an "ad" prefix for the rotated positions.
        File pf = new File(od.getAbsolutePath() + File.separatorChar + c.getSourceId() + ".png");
        plt.plot(pf, 1024, points);

        plt.setRenderTarget(Plotter.RenderTarget.PNG);
        File pfad = new File(od.getAbsolutePath() + File.separatorChar + "ad" + c.getSourceId()
            + ".png");
        plt.setTitle(adpoints.getTitle());
        plt.plot(pfad, 1024, adpoints);
    }
}
