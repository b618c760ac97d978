/*
 * Regression test for ModifiedScanningLaw. main steps a law from a fixed start time across one
 * Julian year at ten evenly spaced times and writes nu, omega and their rates to an ASCII table.
 * testData replays the stored times through a freshly set-up law and checks each value against the
 * table. Both paths depend on setUp building the law with a 0.01-day maximum internal step, so
 * changing that setup changes the expected values and the file would need regenerating from main.
 */
package gaia.cu1.tools.satellite.attitude.rsls.utils.test;

import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.dal.file.MemoryGaiaTable;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.JulianYears;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.TimeFactory;

import java.util.Date;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifiedScanningLawTest {

    private static final Logger LOG = LoggerFactory.getLogger(ModifiedScanningLawTest.class.getName());

    private final GaiaTime startTime = TimeFactory.newGaiaTime("2013-07-11T00:00:00");

    private final Duration duration = new JulianYears(1.0);

    private final long nPoints = 10;

    private ModifiedScanningLaw msl;

    public static void main(String args[]) throws GaiaException {

        ModifiedScanningLawTest test = new ModifiedScanningLawTest();
        // main runs outside JUnit, so @Before does not fire and setUp is called by hand before any
        // stepping.
        test.setUp();

        AsciiGaiaTable table = test.generateData(test.startTime, test.duration);

        AsciiGaiaTable.writeToFile(table, "data/modifiedScanningLaw.txt", false);

    }

    private AsciiGaiaTable generateData(GaiaTime startTime, Duration duration) throws GaiaException {

        GaiaTableHeader header = new GaiaTableHeader();
        header.addColumn("time", GaiaTable.DataType.LONG, 1);
        header.addColumn("nu", GaiaTable.DataType.DOUBLE, 1);
        header.addColumn("omega", GaiaTable.DataType.DOUBLE, 1);
        header.addColumn("nuDot", GaiaTable.DataType.DOUBLE, 1);
        header.addColumn("omegaDot", GaiaTable.DataType.DOUBLE, 1);

        MemoryGaiaTable table = new MemoryGaiaTable(header);

        // Dividing by nPoints - 1 puts the last point at the end of the duration: with 10 points
        // the step is one ninth of a Julian year, and i = 9 gives start plus nine steps, short by
        // the integer-division remainder of under 9 ns.
        long timeStep = duration.asNanoSecs() / (nPoints - 1);

        long startTimeNs = startTime.getElapsedNanoSecs();

        LOG.info("Step size is " + new NanoSecs(timeStep).asHours() + " hours");

        for (long i = 0; i < nPoints; i++) {

            long time = startTimeNs + i * timeStep;

            LOG.info("Point " + i);

            // Times are passed in increasing order, the same order in which testData reads the
            // rows back.
            msl.stepForward(time);

            double nu = msl.getNu();
            double omega = msl.getOmega();
            double nuDot = msl.getNuDot();
            double omegaDot = msl.getOmegaDot();

            table.addRow(time, nu, omega, nuDot, omegaDot);

        }

        return table;
    }

    @Before
    public void setUp() {

        msl = new ModifiedScanningLaw(startTime);
        double stepDays = 0.01;

        double DAY_NS = 24 * 60 * 60 * 1.0e9;
        // 0.01 day is 0.01 * 8.64e13 = 8.64e11 ns, which is 864 s; Math.round turns the double
        // product into a long.
        msl.setMaxInternalTimeStep(Math.round(stepDays * DAY_NS));

    }

    @Test
    public void testData() throws GaiaDataAccessException {

        AsciiGaiaTable table = new AsciiGaiaTable("data/modifiedScanningLaw.txt");

        // The tolerance is absolute and is applied alike to all four values.
        double tolerance = 1e-14;

        Date start = new Date();
        int row = 0;
        while (table.next()) {

            long time = table.getLong("time");
            double nu = table.getDouble("nu");
            double omega = table.getDouble("omega");
            double nuDot = table.getDouble("nuDot");
            double omegaDot = table.getDouble("omegaDot");

            // Rows are replayed in file order, so the law steps through the same times that main
            // used when it wrote them.
            msl.stepForward(time);

            String msg = "At row=" + row + " where time=" + time;

            LOG.info(msg);

            Assert.assertEquals(msg + " nu", nu, msl.getNu(), tolerance);
            Assert.assertEquals(msg + " omega", omega, msl.getOmega(), tolerance);
            Assert.assertEquals(msg + " nuDot", nuDot, msl.getNuDot(), tolerance);
            Assert.assertEquals(msg + " omegaDot", omegaDot, msl.getOmegaDot(), tolerance);

            row++;

        }
        Date end = new Date();
        System.out.println("Elapsed = " + (end.getTime() - start.getTime()) / 1000 + " secs");

    }

}
