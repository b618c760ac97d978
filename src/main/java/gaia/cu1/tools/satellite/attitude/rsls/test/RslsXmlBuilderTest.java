/*
 * Tests that RSLS scan-law XML held in memory is turned into an RSLSParameterization, checked for
 * time ranges, written to and read back from a gbin file, and rejected when two models share a
 * start time. Two inner subclasses of RslsXmlIOHandler override only getXmlInputStream, so the
 * handler's own build and writeToGbin code reads the XML strings defined here instead of a file.
 * The assertData checks are shared by the build test and the persistence test, so both paths must
 * produce the same values. Each test gets a File for the gbin name from the @Before method, and
 * the @After method deletes that path.
 */
package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.mdb.cu1.scanlaw.dm.DensityRegion;
import gaia.cu1.mdb.cu1.scanlaw.dm.RSLSParameterization;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.rsls.utils.RslsXmlIOHandler;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParameterizationHelper;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.JulianYears;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RslsXmlBuilderTest {

    /**
     * Relative file name, so the gbin file lands in the working directory; testPersist writes it
     * and deleteGbinTemp removes it.
     */
    private static final String GBIN_TEST_NAME = "rslsdata_123.gbin";

    /**
     * Model start times shared with the XML strings; tFrom2 is exactly 10 days after tFrom1, and
     * testEvaluateDuration relies on that gap.
     */
    private static final String tFrom1 = "2013-11-20T00:00:00";
    private static final String tFrom2 = "2013-11-30T00:00:00";

    /**
     * Recreated before each test so deleteGbinTemp always has a File to delete, whether or not
     * that test wrote one.
     */
    File file;

    @Before
    public void createGbinTemp() {
        file = new File(GBIN_TEST_NAME);
    }

    @After
    public void deleteGbinTemp() {
        // Runs after every test, including those that never wrote the file; File.delete then just
        // returns false.
        file.delete();
    }

    @BeforeClass
    public static void setUp() {
        // Runs once per class, before any test method or handler is created.
        PropertyLoader.load();
    }

    /**
     * Valid input: model EPSL_F starts at tFrom1 with one region A of two circles, and model NSL
     * starts at tFrom2 with region A (two circles) and region B (one circle). The ramp element
     * comes first in the first scanlaw and last in the second, so the test relies on build
     * accepting both orders. The pieces are joined with tabs, which stay inside the XML as
     * whitespace.
     */
    String xmlTest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\t" +
            "<!-- units in radians! -->\t" +
            "<rsls fileid=\"123\" models=\"2\"\t" +
            "\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\t" +
            "\txsi:noNamespaceSchemaLocation=\"rsls.xsd\">\t" +
            "\t<model name=\"EPSL_F\"\t" +
            "\t\tclassname=\"gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl\"\t" +
            "\t\tstarttime=\"" + tFrom1 + "\">\t" +
            "\t\t<scanlaw epochref=\"2013-09-01T00:00:00\">\t" +
            "\t\t\t<ramp unit=\"DAYS\" value=\"0.20\" />\t" +
            "\t\t\t<precessphase unit=\"RAD\" value=\"1.52334\" />\t" +
            "\t\t\t<precessrate unit=\"REV_YR\" value=\"5.8\" />\t" +
            "\t\t\t<spinphase value=\"0.0001\" unit=\"RAD\" />\t" +
            "\t\t\t<scanrate value=\"0.0001\" unit=\"ARCSEC_S\" />\t" +
            "\t\t\t<solaraspectangle value=\".785\" unit=\"DEG\" />\t" +
            "\t\t\t<maxAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />\t" +
            "\t\t\t<minAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />\t" +
            "\t\t\t<redFactorPrecessSpeed>0</redFactorPrecessSpeed><parallaxFactorPrecessSpeed>0</parallaxFactorPrecessSpeed>\t"
            +
            "\t\t</scanlaw>\t" +
            "\t\t<regions>\t" +
            "\t\t\t<region name=\"A\">\t" +
            "\t\t\t\t<circle ra=\"0.314159\" dec=\"0.15707963267\" radius=\"0.00000314159\"\t"
            +
            "\t\t\t\t\tunit=\"RAD\" />\t" +
            "\t\t\t<circle ra=\"0.314159\" dec=\"0.16707963267\" radius=\"0.000001\"\t"
            +
            "\t\t\t\t\tunit=\"RAD\" />\t" +
            "\t\t\t</region>\t" +
            "\t\t</regions>\t" +
            "\t</model>\t" +
            "\t<model name=\"NSL\"\t" +
            "\t\tclassname=\"gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37\"\t" +
            "\t\tstarttime=\"" + tFrom2 + "\">\t" +
            "\t\t<scanlaw epochref=\"2013-09-01T00:00:00\">\t" +
            "\t\t\t<precessphase value=\"1.52335\" unit=\"RAD\" />\t" +
            "\t\t\t<precessrate value=\"5.8\" unit=\"REV_YR\" />\t" +
            "\t\t\t<spinphase value=\"0.0001\" unit=\"RAD\" />\t" +
            "\t\t\t\t<scanrate value=\"0.0001\" unit=\"ARCSEC_S\" />\t" +
            "\t\t\t\t\t\t\t\t<solaraspectangle value=\"45.0\" unit=\"DEG\" />\t" +
            "\t\t\t<maxAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />\t" +
            "\t\t<minAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />\t" +
            "\t\t<redFactorPrecessSpeed>0</redFactorPrecessSpeed><parallaxFactorPrecessSpeed>0</parallaxFactorPrecessSpeed>\t"
            +
            "\t\t<ramp unit=\"DAYS\" value=\"0.20\" />\t" +
            "\t\t</scanlaw>\t" +
            "\t\t<regions>\t" +
            "\t\t\t<region name=\"A\">\t" +
            "\t\t\t\t<circle ra=\"0.314159\" dec=\"0.15707963267\" radius=\"0.00000314159\"\t"
            +
            "\t\t\t\t\tunit=\"RAD\" />\t" +
            "\t\t\t\t<circle ra=\"0.314159\" dec=\"0.16707963267\" radius=\"0.000001\"\t"
            +
            "\t\t\t\t\tunit=\"RAD\" />\t" +
            "\t\t\t</region><region name=\"B\">\t" +
            "\t\t\t\t<circle ra=\"1.314159\" dec=\"1.15707963267\" radius=\"1.00000314159\"\t"
            +
            "\t\t\t\t\tunit=\"RAD\" />\t" +
            "\t\t\t</region>\t" +
            "\t\t</regions>\t" +
            "\t</model>\t" +
            "</rsls>";

    /**
     * Invalid input: same layout as xmlTest, but both models start at tFrom1 and each has only
     * region B, so build must fail on the repeated start time.
     */
    String xmlDuplicateTest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\t" +
            "<!-- units in radians! -->\t" +
            "<rsls fileid=\"123\" models=\"2\"\t" +
            "\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\t" +
            "\txsi:noNamespaceSchemaLocation=\"rsls.xsd\">\t" +
            "\t<model name=\"EPSL_F\"\t" +
            "\t\tclassname=\"gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl\"\t" +
            "\t\tstarttime=\"" + tFrom1 + "\">\t" +
            "\t\t<scanlaw epochref=\"2013-09-01T00:00:00\">\t" +
            "\t\t\t<ramp unit=\"DAYS\" value=\"0.20\" />\t" +
            "\t\t\t<precessphase unit=\"RAD\" value=\"1.52334\" />\t" +
            "\t\t\t<precessrate unit=\"REV_YR\" value=\"5.8\" />\t" +
            "\t\t\t<spinphase value=\"0.0001\" unit=\"RAD\" />\t" +
            "\t\t\t<scanrate value=\"0.0001\" unit=\"ARCSEC_S\" />\t" +
            "\t\t\t<solaraspectangle value=\".785\" unit=\"DEG\" />\t" +
            "\t\t\t<maxAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />\t" +
            "\t\t\t<minAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />\t" +
            "\t\t\t<redFactorPrecessSpeed>0</redFactorPrecessSpeed><parallaxFactorPrecessSpeed>0</parallaxFactorPrecessSpeed>\t"
            +
            "\t\t</scanlaw>\t" +
            "\t\t<regions>\t" +
            "\t\t\t<region name=\"B\">\t" +
            "\t\t\t\t<circle ra=\"0.314159\" dec=\"0.15707963267\" radius=\"0.00000314159\"\t"
            +
            "\t\t\t\t\tunit=\"RAD\" />\t" +
            "\t\t\t<circle ra=\"0.314159\" dec=\"0.16707963267\" radius=\"0.000001\"\t"
            +
            "\t\t\t\t\tunit=\"RAD\" />\t" +
            "\t\t\t</region>\t" +
            "\t\t</regions>\t" +
            "\t</model>\t" +
            "\t<model name=\"NSL\"\t" +
            "\t\tclassname=\"gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37\"\t" +
            "\t\tstarttime=\"" + tFrom1 + "\">\t" +
            "\t\t<scanlaw epochref=\"2013-09-01T00:00:00\">\t" +
            "\t\t\t<precessphase value=\"1.52335\" unit=\"RAD\" />\t" +
            "\t\t\t<precessrate value=\"5.8\" unit=\"REV_YR\" />\t" +
            "\t\t\t<spinphase value=\"0.0001\" unit=\"RAD\" />\t" +
            "\t\t\t\t<scanrate value=\"0.0001\" unit=\"ARCSEC_S\" />\t" +
            "\t\t\t\t\t\t\t\t<solaraspectangle value=\"45.0\" unit=\"DEG\" />\t" +
            "\t\t\t<maxAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />\t" +
            "\t\t<minAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />\t" +
            "\t\t<redFactorPrecessSpeed>0</redFactorPrecessSpeed><parallaxFactorPrecessSpeed>0</parallaxFactorPrecessSpeed>\t"
            +
            "\t\t<ramp unit=\"DAYS\" value=\"0.20\" />\t" +
            "\t\t</scanlaw>\t" +
            "\t\t<regions>\t" +
            "\t\t\t<region name=\"B\">\t" +
            "\t\t\t\t<circle ra=\"0.314159\" dec=\"0.15707963267\" radius=\"0.00000314159\"\t"
            +
            "\t\t\t\t\tunit=\"RAD\" />\t" +
            "\t\t\t\t<circle ra=\"0.314159\" dec=\"0.16707963267\" radius=\"0.000001\"\t"
            +
            "\t\t\t\t\tunit=\"RAD\" />\t" +
            "\t\t\t</region>\t" +
            "\t\t</regions>\t" +
            "\t</model>\t" +
            "</rsls>";

    @Test
    public void testBuildFromXmlString() throws GaiaException {
        RslsXmlIOHandlerTest ht = new RslsXmlIOHandlerTest();
        // build parses the in-memory xmlTest through the overridden getXmlInputStream.
        RSLSParameterization data = ht.build();
        assertData(data);
    }

    @Test
    public void testEvaluateDuration() throws GaiaException {
        RslsXmlIOHandlerTest ht = new RslsXmlIOHandlerTest();
        RSLSParameterization data = ht.build();
        GaiaTime startFrom1 = TimeFactory.newGaiaTime(tFrom1);
        GaiaTime startFrom2 = TimeFactory.newGaiaTime(tFrom2);
        // 2013-11-20 to 2013-11-30 is 10 days, which the next assertion checks in nanoseconds.
        Duration nsFirst = startFrom2.getElapsedDurationSince(startFrom1);
        Assert.assertEquals(new Days(10.0).asNanoSecs(), nsFirst.asNanoSecs());

        // For the first model, the elapsed time runs up to the start of the next model, so it must
        // equal the 10-day gap.
        long dur1 = ScanLawParameterizationHelper.getModelElapsedTimeFrom(data.getModels(), data.getModels()[0]);
        Assert.assertEquals(nsFirst.asNanoSecs(), dur1);

        // The last model has no successor, so its span is checked against the end of the nominal
        // plus extended mission lifetime, built below from Julian years.
        long dur2 = ScanLawParameterizationHelper.getModelElapsedTimeFrom(data.getModels(), data.getModels()[1]);
        //we go from nominal mission to extended one
        GaiaTime lifeTime = TimeFactory.newGaiaTime(new JulianYears(BasicParam.Mission.LIFETIME_OPERATIONALPHASE_NOMINAL +
                BasicParam.Mission.LIFETIME_OPERATIONALPHASE_EXTENDED).asNanoSecs());
        //and the duration in nanoseconds will be...
        Duration nsLast = lifeTime.getElapsedDurationSince(startFrom2);
        // Both values are nanosecond counts, so the comparison is exact with no tolerance.
        Assert.assertEquals(nsLast.asNanoSecs(), dur2);

    }

    private void assertData(RSLSParameterization data) {
        Assert.assertNotNull(data);
        Assert.assertEquals("gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl", data.getModels()[0]
                .getClassName());
        Assert.assertEquals("gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37", data.getModels()[1]
                .getClassName());

        // The XML gives the precession phase in radians (1.52334), but the parsed model returns
        // degrees, so the expected value is converted with Math.toDegrees.
        Assert.assertEquals(Math.toDegrees(1.52334),
                data.getModels()[0].getScanLaw().getPrecessPhase(), 0.00001);
        // Given as 5.8 REV_YR and read back as 5.8, so this value comes back in the unit the XML
        // gives it.
        Assert.assertEquals(
                5.8, data.getModels()[0]
                        .getScanLaw().getPrecessionRate(), 0.00001);
        // getRegions is indexed [region][circle]: [0][0] is the first circle of region A in model
        // EPSL_F.
        DensityRegion area1 = data.getModels()[0].getRegions()[0][0];

        // [1][0] is the first circle of the second region (B) in model NSL, whose dec is
        // 1.15707963267.
        DensityRegion area2 = data.getModels()[1].getRegions()[1][0];

        Assert.assertEquals("123", data.getFileId());
        // Radius 0.00000314159 rad from the XML equals 3.14159e-6, compared with a tolerance of
        // 1e-11.
        Assert.assertEquals(3.14159 * 1e-6, area1.getRadius(), 0.00000000001);
        Assert.assertEquals("A", area1.getRegionName());
        Assert.assertEquals(1.15707963267, area2.getDec(), 0.00000000001);
        Assert.assertEquals("B", area2.getRegionName());

        // NSL declares regions A and B, and EPSL_F declares only A, giving lengths 2 and 1.
        Assert.assertEquals(2, data.getModels()[1].getRegions().length);
        Assert.assertEquals(1, data.getModels()[0].getRegions().length);

    }

    /**
     * Inner, not static, so it can read the instance field xmlTest; the XML is ASCII, so getBytes
     * with the default charset yields the same bytes on any platform.
     */
    class RslsXmlIOHandlerTest extends RslsXmlIOHandler {

        @Override
        protected InputStream getXmlInputStream() throws FileNotFoundException {
            return new ByteArrayInputStream(xmlTest.getBytes());
        }

    }

    /**
     * Second xml handler with duplicated tstart in two models.
     *
     */
    class RslsWrongXmlIOHandlerTest extends RslsXmlIOHandler {

        @Override
        protected InputStream getXmlInputStream() throws FileNotFoundException {
            // Feeds the duplicate start-time XML through the same handler logic as the valid case.
            return new ByteArrayInputStream(xmlDuplicateTest.getBytes());
        }

    }

    @Test
    public void testPersist() throws GaiaException {
        // Local File for the same relative name as the field, so the @After delete removes the
        // file written here.
        File file = new File(GBIN_TEST_NAME);
        RslsXmlIOHandlerTest ht = new RslsXmlIOHandlerTest();
        // Writes the parameterization parsed from xmlTest to a gbin file at the absolute path.
        ht.writeToGbin(file.getAbsolutePath());

        GbinReader<RSLSParameterization> reader = GbinFactory.getGbinReader(file);
        RSLSParameterization data = null;
        try {
            // Reads only the first record; if the file holds none, data stays null and assertData
            // fails on assertNotNull.
            if (reader.hasNext()) {
                data = reader.next();
            }
        } finally {
            // The reader is closed in finally so the file handle is released even if next throws,
            // letting the @After delete work.
            reader.close();
        }

        assertData(data);
    }

    /**
     * Passes only if build throws GaiaException; any other outcome fails the test.
     */
    @Test(expected = GaiaException.class)
    public void testWrongXmlWithDuplicateStartTime() throws GaiaException {
        RslsWrongXmlIOHandlerTest ht = new RslsWrongXmlIOHandlerTest();
        ht.build();
    }

}
