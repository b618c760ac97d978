/*
 * Fits B-spline records to the analytical law on OBMT, stores two overlapping records of different
 * OGA types in an in-memory database, and reads them back through
 * IncrementalCombinedAttitudeDataServer. The served attitude must match the law to 1e-11 over the
 * whole span. Where the records overlap, the higher-priority type must win, and a time past both
 * records must fail. The solution ids of both records must be recorded as used. Times given in the
 * Gaia-time context must be turned into OBMT, both by the server of a single record and by the
 * combined one.
 */
package gaia.cu1.tools.satellite.attitude.impl.numerical.test;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.mdb.cu3.agis.dm.Oga3;
import gaia.cu1.mdb.cu3.agis.dmimpl.Oga3Impl;
import gaia.cu1.mdb.cu3.fl.dm.Oga2;
import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.mdb.cu3.idt.interm.dmimpl.Oga1Impl;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.fitting.KnotSequence;
import gaia.cu1.tools.satellite.attitude.fitting.SplineFittedAttitude;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.impl.numerical.IncrementalCombinedAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

/**
 * OGA records fitted to the nominal scanning law, stored in a database and served by the incremental server.
 */
public class IncrementalCombinedAttitudeDataServerTest extends GaiaJunit4TestCase {

    private static final Nsl37 NSL = new Nsl37();

    /** The records are fitted on OBMT: this law takes the elapsed ns of a Gaia time as OBMT */
    private static final Nsl37 NSL_OBMT = new Nsl37() {
        @Override
        public Attitude getAttitude(GaiaTime obmt) throws GaiaException {
            // The elapsed ns of the argument are read as OBMT and converted to a TCB Gaia time.
            // The fitted spline thus has its knots on OBMT while it follows NSL at the matching
            // TCB instant.
            return NSL.getAttitude(TimeFactory.newGaiaTimeTcbFromObmt(obmt.getElapsedNanoSecs()));
        }
    };

    private static long obmt(double day) {
        // A day count becomes ns that serve as OBMT: obmt(100.05) is 100.05 days worth of ns.
        return new Days(day).asNanoSecs();
    }

    private static BSplineFittedAttitudeData record(BSplineFittedAttitudeData d, double fromDay, double toDay,
            long solutionId) throws GaiaException {
        // Fits NSL_OBMT between the two days with spline order 4, which matches the order set
        // below. The start and end copied into d come from the knot sequence, not from the
        // requested days.
        SplineFittedAttitude s = new SplineFittedAttitude(NSL_OBMT, TimeFactory.newGaiaTime(obmt(fromDay)),
                TimeFactory.newGaiaTime(obmt(toDay)), 4, new Secs(60), 30);
        KnotSequence ks = s.getKnotSequence();
        d.setKnotTimes(ks.getKnots());
        d.setSplineOrder(4);
        d.setNDegFree(ks.getNDegsFreedomN());
        d.setStartTime(ks.getStartTime());
        d.setEndTime(ks.getEndTime());
        d.setSplineCoefficients(s.getSplineCoefficients());
        // The solution id is what lets the test tell afterwards which records were used.
        d.setSolutionId(solutionId);
        return d;
    }

    private static double angle(Attitude a, Attitude b) {
        double[] d = a.getQuaternion().smallAngularDifference(b.getQuaternion());
        // Norm of the small angular difference between the two quaternions, compared against zero
        // in the assertions.
        return Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
    }

    @Test
    public void testAttitudeFromDatabase() throws Exception {
        TestDatabase db = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet().withEmptyTable(Oga1.class)
                .withEmptyTable(Oga2.class).withEmptyTable(Oga3.class);
        try {
            // Oga3 spans days 100 to 100.2 with id 3, while Oga1 spans only 100.05 to 100.1 with
            // id 1, so both types cover the middle part. The commit comes before the server is
            // built so that the records are there for it to read.
            db.jdbcStore().addObject(record(new Oga3Impl(), 100, 100.2, 3));
            db.jdbcStore().addObject(record(new Oga1Impl(), 100.05, 100.1, 1));
            db.jdbcStore().commit();
            IncrementalCombinedAttitudeDataServer ats = new IncrementalCombinedAttitudeDataServer();
            // Steps of 0.0011 day, about 95 s, pass through the Oga3-only parts and through the
            // overlap.
            for (double day = 100; day <= 100.2; day += 0.0011) {
                long t = obmt(day);
                Assert.assertEquals(0, angle(NSL.getAttitude(TimeFactory.newGaiaTimeTcbFromObmt(t)), ats.getAttitude(t)),
                        1e-11);
            }
            // the type of the highest priority where records overlap
            Assert.assertEquals(Oga1.class, ats.getAttitudeType(obmt(100.07)));
            // Day 100.12 is past the end of Oga1, so only Oga3 covers it.
            Assert.assertEquals(Oga3.class, ats.getAttitudeType(obmt(100.12)));
            try {
                // Day 100.3 is after the end of both records.
                ats.getAttitude(obmt(100.3));
                Assert.fail("attitude outside the records");
            } catch (GaiaException e) {
                // expected
            }
            Set<Long> used = new HashSet<Long>();
            for (InputDataUsed u : InputDataTracker.getRecordedInputDataUsed()) {
                used.add(u.getInputSolutionId());
            }
            // Both records served attitude in the loop above, so both solution ids must have been
            // recorded.
            Assert.assertTrue(used.contains(1L) && used.contains(3L));
            // a Gaia time in the Gaia-time context is converted to OBMT
            OgaAttitudeDataServer oga = ats.getOgaAttitudeDataServer(obmt(100.07));
            // The server found at day 100.07 is that of the Oga1 record. In the Gaia-time context
            // it must turn a Gaia time into OBMT before evaluating.
            oga.setTimeContext(TimeContext.GAIATIME);
            GaiaTime g = TimeFactory.newGaiaTimeTcbFromObmt(obmt(100.07));
            Assert.assertEquals(0, angle(NSL.getAttitude(g), oga.getAttitude(g)), 1e-11);
            // and so is a long time
            ats.setTimeContext(TimeContext.GAIATIME);
            // The combined server in the same context must read a long as elapsed Gaia-time ns
            // rather than as OBMT.
            Assert.assertEquals(0, angle(NSL.getAttitude(g), ats.getAttitude(g.getElapsedNanoSecs())), 1e-11);
        } finally {
            // The database is disposed even when an assertion fails.
            db.dispose();
        }
    }
}
