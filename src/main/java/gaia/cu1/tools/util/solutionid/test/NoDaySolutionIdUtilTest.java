/*
 * Tests SolutionIdGeneratorNoDay through the solution id utility that GaiaFactory returns. Once
 * per class, the generator class is selected by system property. Unless the classpath already
 * holds it, an entry-free jar named GaiaMdbDmTest-12.2.0.jar is written, carrying version and id
 * attributes in its manifest, and appended to java.class.path. checkId makes an id with execution
 * id 14567, computes the expected identifier and version from a jar name or pattern, and checks
 * that decodeId and each getter return them. testMakeIdFromValues does the same round trip from
 * explicit values.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdGeneratorNoDay;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoDaySolutionIdUtilTest extends GaiaJunit4TestCase {

    /**
     * Reset to "6.6.6" before each test; only the ignored testMakeId reads it.
     */
    static String currSwVersion;

    @BeforeClass
    public static void createTestJar() throws Exception {

        // The superclass's class-level setup runs before this class adds its own.
        setUpBeforeClass();

        // The regex tests below must match this name; "GaiaMdbDmTest-12.*.*", for example, matches
        // "GaiaMdbDmTest-12.2.0.jar".
        String swfJar = "GaiaMdbDmTest-12.2.0.jar";
        String oldPath = PropertyLoader.getProperty("java.class.path");

        // Selects the no-day generator before any solution id utility is built.
        System.setProperty("gaia.cu1.tools.util.solutionid.SolutionIdGenerator", SolutionIdGeneratorNoDay.class
                .getName());

        // If the classpath contains the jar already, don't attempt to re-create
        // it.
        if (!oldPath.contains(swfJar)) {
            // Create a dummy jar file, that we need for this test.
            File dummyJar = new File(swfJar);

            // The jar is created in the working directory and is removed when the JVM exits.
            dummyJar.deleteOnExit();

            createJarArchive(dummyJar);

            // Add it to the classpath.
            String newPath = oldPath + File.pathSeparatorChar + dummyJar.getAbsolutePath();

            // Appends the jar so that code scanning java.class.path can find the jar's manifest.
            PropertyLoader.setProperty("java.class.path", newPath);
        }
    }

    @Before
    public void setup() throws Exception {

        currSwVersion = "6.6.6";
        logger.info("currSwVersion " + currSwVersion);

        // Appends lib/ext/<softwareComponent> to the classpath before every test, so the path
        // grows with each test run.
        System.setProperty("java.class.path", System.getProperty("java.class.path")
                + System.getProperty("path.separator") + "lib" + File.separator + "ext" + File.separator
                + PropertyLoader.getProperty("gaia.cu1.tools.util.softwareComponent"));
    }

    private static Logger logger = LoggerFactory.getLogger(NoDaySolutionIdUtilTest.class);

    @Ignore
    @Test
    public void testMakeId() throws Exception {

        String swId = "GaiaMdbDm-" + currSwVersion + ".jar";
        checkId(swId);

    }

    @Test
    public void testMakeIdRegexp1() throws Exception {

        // The dots are not escaped, so each one matches any character; the pattern still matches
        // GaiaMdbDmTest-12.2.0.jar.
        String swId = "GaiaMdbDmTest-[0-9]+.[0-9]+.*.jar";
        checkId(swId);

    }

    @Test
    public void testMakeIdRegexp2() throws Exception {

        String swId = "GaiaMdbDmTest-12.*.*";
        checkId(swId);

    }

    @Test
    public void testMakeIdNoJar() throws Exception {

        // Run in test mode without a software component
        System.getProperties().remove("gaia.cu1.tools.util.softwareComponent");
        // With no software component and test mode on, checkId(null) must still produce an id that
        // decodes.
        System.setProperty("gaia.cu1.tools.util.solutionId.testMode", "true");
        checkId(null);

    }

    @Test
    public void testMaxIdForSwAboveLaterVersion() throws Exception {
        // The old value is saved here and restored in finally, so later tests run with the
        // original test mode setting.
        String old = PropertyLoader.getProperty("gaia.cu1.tools.util.solutionId.testMode");
        PropertyLoader.setProperty("gaia.cu1.tools.util.solutionId.testMode", "true");
        try {
            // version 6.6.6 in test mode; the same software at 7.0.0
            SolutionIdGeneratorNoDay generator = new SolutionIdGeneratorNoDay();
            // Builds an id for execution 0 and takes its software identifier. It then builds a
            // test id for that identifier at version 7.0.0 and asserts that getMaxIdForSw lies
            // above it.
            long laterVersion = generator.makeIdForTestOnly(generator.getSwIdentifier(generator.makeId(0L)), "7.0.0", 0L);
            Assert.assertTrue(generator.getMaxIdForSw() > laterVersion);
        } finally {
            PropertyLoader.setProperty("gaia.cu1.tools.util.solutionId.testMode", old);
        }
    }

    /**
     * Each row holds a label and the expected value, in the same order decodeId returns them:
     * identifier, version, execution id.
     */
    public void checkId(String swId) throws Exception {

        // Example usage
        long id = GaiaFactory.getSolutionIdUtil().makeId(14567L);

        String currentValues[][] = { { "SW Identifier", String.valueOf(GaiaFactory.getSolutionIdUtil().getSwIdentifier(
                swId)) }, { "SW Version", GaiaFactory.getSolutionIdUtil().getVersion(swId) },
                { "executionId", "14567" } };

        for (int j = 0; j < currentValues.length; j++) {

            // A two-part version gains a patch of zero, for example "12.2" becomes "12.2.0". The
            // one-part execution id "14567" and the identifier have no dot and stay unchanged.
            if (currentValues[j][1].split("\\.").length == 2) {
                currentValues[j][1] = currentValues[j][1] + ".0";
            }

        }

        // SW version and SW identifier
        String[] decoded = GaiaFactory.getSolutionIdUtil().decodeId(id);
        for (int j = 0; j < decoded.length; j++) {
            String expected = currentValues[j][1];
            logger.info("expected=" + expected);
            Assert.assertEquals("Same decoded[" + j + "] " + currentValues[j][0], expected, decoded[j]);
        }

        // A second id from the same execution id must give the same expected values through the
        // single-field getters.
        id = GaiaFactory.getSolutionIdUtil().makeId(14567L);

        int i = 0;
        Assert.assertEquals("Wrong SW identifier", currentValues[i++][1], GaiaFactory.getSolutionIdUtil()
                .getSwIdentifier(id));

        // Wrong sw version
        Assert.assertEquals("Wrong SW version", currentValues[i++][1], GaiaFactory.getSolutionIdUtil().getSwVersion(id));

        // execution id
        Assert.assertEquals("Wrong executionId", Integer.parseInt(currentValues[i++][1]), GaiaFactory
                .getSolutionIdUtil().getExecutionId(id));

        logger.info("id=" + id);
        logger.info("minid=" + GaiaFactory.getSolutionIdUtil().getMinId());
        logger.info("maxid=" + GaiaFactory.getSolutionIdUtil().getMaxId());
    }

    /**
     * Another example
     */
    @Test
    public void testMakeIdFromValues() throws Exception {

        // Columns are the label, the input passed to the generator and the value expected after
        // decoding.
        String currentExpectedValues[][] = { { "SW Id", "734", "734" }, { "SW Version", "5.7.7", "5.7.7" },
                { "executionId", "32766", "32766" } };

        int i = 0;
        // Java evaluates arguments from left to right, so the three i++ calls read rows 0, 1 and
        // 2: "734", "5.7.7" and 32766.
        long id = new SolutionIdGeneratorNoDay()
                .makeIdForTestOnly(currentExpectedValues[i++][1], currentExpectedValues[i++][1], Integer
                        .parseInt(currentExpectedValues[i++][1]));

        String decoded[] = GaiaFactory.getSolutionIdUtil().decodeId(id);

        for (int j = 0; j < decoded.length; j++) {

            Assert.assertEquals("Same decoded " + currentExpectedValues[j][0], currentExpectedValues[j][2], decoded[j]);
        }
        int i1 = 0;
        Assert.assertEquals("Wrong SW identifier", currentExpectedValues[i1++][2], GaiaFactory.getSolutionIdUtil()
                .getSwIdentifier(id));

        // Wrong sw version
        Assert.assertEquals("Wrong SW version", currentExpectedValues[i1++][2], GaiaFactory.getSolutionIdUtil()
                .getSwVersion(id));

        // execution id
        Assert.assertEquals("Wrong data version", Integer.parseInt(currentExpectedValues[i1++][2]), GaiaFactory
                .getSolutionIdUtil().getExecutionId(id));

        logger.info("id=" + id);
    }

    /**
     * Writes a jar that holds only a manifest. Errors are printed rather than thrown, so class
     * setup continues even if the jar is not written.
     */
    private static void createJarArchive(File archiveFile) {
        // archiveFile gets deleted when the VM exits.
        try {
            Manifest manifest = new Manifest();
            manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");

            manifest.getMainAttributes().put(new Attributes.Name("mdbSolutionId"), "1.0");
            manifest.getMainAttributes().put(new Attributes.Name("Version"), "17.2.0");

            manifest.getMainAttributes().put(new Attributes.Name("productId"), "180");
            manifest.getMainAttributes().put(new Attributes.Name("dpcSolutionId"), "100077");

            FileOutputStream stream = new FileOutputStream(archiveFile);
            // The manifest is written when the stream is constructed; closing the stream finishes
            // the archive.
            JarOutputStream out = new JarOutputStream(stream, manifest);

            out.close();
            stream.close();

            logger.info("JAR created " + archiveFile.getAbsolutePath());
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Error: " + ex.getMessage());
        }
    }
}
