/*
 * Tests how the solution id factory from GaiaFactory hands out ids for a chosen number of
 * base-value bits, each test against its own temporary database. It checks that ids within one
 * base value are consecutive and decode back to that base value and execution id, and that a base
 * value refuses further ids once its execution ids run out. It also checks moving to the next base
 * value, or naming one, and burning ids and batches for a product jar whose manifest is written at
 * run time. setupDb must run before each test and tearDown after it.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Testing {@link gaia.cu1.tools.util.solutionid.SolutionIdGenerator} interface
 * with Extended SolutionId encoding.
 */
public class ExtendedSolutionIdFactoryTest extends InfraSetup {

    private static Logger logger = LoggerFactory.getLogger(ExtendedSolutionIdFactoryTest.class);

    /**
     * Set anew by setupDb before each test and disposed in tearDown.
     */
    private TestDatabase testDatabase;

    @Before
    public void setupDb() throws GaiaDataAccessException {
        // A fresh temporary database with default and solution-store properties means no ids have
        // been handed out yet; testGetBaseValue relies on this when it expects a maximum base
        // value of 0.
        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet()
                .withSolutionStorePropertiesSet();
    }

    @Override
    @After
    public void tearDown() throws GaiaDataAccessException {
        // Undoes setupDb: the database is disposed and the properties it replaced are put back,
        // then GaiaFactory's held objects are cleared so the next test fetches its factory anew.
        testDatabase.dispose();
        testDatabase.putBackOldProperties();
        GaiaFactory.clearAll();
    }

    @Test
    public void testNewSolutionIdExtendedExecutionId() throws Exception {

        SolutionIdFactory sf = GaiaFactory.getSolutionIdFactory();

        // With 21 bits for the base value, this test expects base value 1000 to yield exactly 64
        // ids, execution ids 0 to 63.
        int nBitsForBaseValue = 21;

        int nSols = 0;

        // The first id for a base value is its minimum, getMinId(21, 1000), and decodes back to
        // base value 1000.
        long solutionId = sf.getNextSolutionId(nBitsForBaseValue, 1000);
        nSols++;
        Assert.assertEquals(GaiaFactory.getSolutionIdUtil().getMinId(nBitsForBaseValue, 1000),
                solutionId);
        Assert.assertEquals(GaiaFactory.getSolutionIdUtil().getExecutionIdBaseValue(solutionId,
                nBitsForBaseValue), 1000L);

        // The second id is not checked; nSols is now 2, so the loop below starts at i = 2.
        solutionId = sf.getNextSolutionId(nBitsForBaseValue, 1000);
        nSols++;
        // request the remaining solutionIds available with a base value of 1000
        for (int i = nSols; i < 64; i++) {
            solutionId = sf.getNextSolutionId(nBitsForBaseValue, 1000);
            logger.info(" solutionId = " + solutionId + " "
                    + GaiaFactory.getSolutionIdUtil().getExecutionIdBaseValue(solutionId, nBitsForBaseValue)
                    + " "
                    + GaiaFactory.getSolutionIdUtil().getExecutionId(solutionId, nBitsForBaseValue));
            // Ids in one base value are consecutive: the id with index i equals getMinId plus i
            // and has execution id i, so i = 5 gives minId + 5 with execution id 5.
            Assert.assertEquals(GaiaFactory.getSolutionIdUtil().getMinId(nBitsForBaseValue, 1000)
                    + i, solutionId);
            Assert.assertEquals(1000L, GaiaFactory.getSolutionIdUtil().getExecutionIdBaseValue(solutionId,
                    nBitsForBaseValue));
            Assert.assertEquals(i, GaiaFactory.getSolutionIdUtil().getExecutionId(solutionId,
                    nBitsForBaseValue));

        }
        // After this no more SolutionIds can be produced with this base value.
        // should fail here and give an appropriate error message
        try {
            // A 65th request for base value 1000 must throw; Assert.fail throws an AssertionError,
            // which the GaiaException catch does not take, so the test fails if an id is returned.
            sf.getNextSolutionId(nBitsForBaseValue, 1000);
            Assert.fail("All SolutionIds with base value 1000 are used up");
        } catch (GaiaException e) {
            logger.info(e.getMessage());
            Assert.assertTrue(e.getMessage().contains("All SolutionIds with nBitsInExecutionId:"));
        }

    }

    @Test
    public void testGetBaseValue() throws Exception {

        SolutionIdFactory sf = GaiaFactory.getSolutionIdFactory();

        // 13 bits for the base value; on the fresh database the highest base value used is 0.
        int nBitsForBaseValue = 13;

        int nSols = 0;
        
        int currentBaseValue = sf.getMaxBaseValueUsed(nBitsForBaseValue);
        Assert.assertEquals("Base value is 0", 0L, currentBaseValue);
       
        // Without a base value or the increment flag, the id stays in the current base value, here
        // 0.
        long solutionId = sf.getNextSolutionId(nBitsForBaseValue);
       
        Assert.assertEquals("Base value is 0", 0L, GaiaFactory.getSolutionIdUtil()
                .getExecutionIdBaseValue(solutionId, nBitsForBaseValue));

        long solutionId2 = 0L;
        int i;
        // Thirty more ids in base value 0; the last is 30 above the first since ids within a base
        // value step by one.
        for (i = 0; i < 30; i++) {
            solutionId2 = sf.getNextSolutionId(nBitsForBaseValue);
        }
        // executionId = 0
        Assert.assertEquals("SolutionIds same base value differ by 30", solutionId + 30L, solutionId2);

        // increase base Value by 1 and check we get a different base value
        solutionId = sf.getNextSolutionId(nBitsForBaseValue, true);
        
        // Passing true moves to base value 1; the calls below without the flag stay on it, each id
        // one above the previous.
        Assert.assertEquals("Base value is 1", 1L, GaiaFactory.getSolutionIdUtil()
                .getExecutionIdBaseValue(solutionId, nBitsForBaseValue));

        for (i = 0; i < 30; i++) {
            solutionId2 = sf.getNextSolutionId(nBitsForBaseValue);
            // executionId = 1
            Assert.assertEquals("Base value is 1", 1L, GaiaFactory.getSolutionIdUtil()
                    .getExecutionIdBaseValue(solutionId2, nBitsForBaseValue));
            Assert.assertEquals("SolutionIds increase by one 1", solutionId + i + 1, solutionId2);
        }

        // Each call with true moves up one more base value, so pass i lands on base value i + 2,
        // from 2 up to 101.
        for (i = 0; i < 100; i++) {
            solutionId = sf.getNextSolutionId(nBitsForBaseValue, true);
            Assert.assertEquals("Base value is " + (i + 2),i+2, GaiaFactory.getSolutionIdUtil()
                    .getExecutionIdBaseValue(solutionId, nBitsForBaseValue));
            
        }
        
        // Base value 50 was reached in the loop above; asking for it by number still gives two
        // consecutive ids.
        solutionId = sf.getNextSolutionId(nBitsForBaseValue,50);
        solutionId2 = sf.getNextSolutionId(nBitsForBaseValue, 50);
        Assert.assertEquals("SolutionIds differ by 1", 1L,solutionId2-solutionId );
    }

    /**
     * Ids burned for a product jar take the base value asked for, each base value counting from 0 on its own, and
     * a base value whose counters are used up is refused.
     */
    @Test
    public void testBaseValuesOfAProductJar() throws Exception {
        // the product jar, named by gaia.cu1.tools.productName and found on the class path
        File jar = new File(Files.createTempDirectory("product").toFile(), "product-3.1.2.jar");
        // The jar sits in a fresh temporary directory and is removed when the JVM exits.
        jar.deleteOnExit();
        // Set before the factory is fetched: test mode off, the product name matching the jar's
        // file name prefix, and the jar path appended to the java.class.path property.
        System.setProperty("gaia.cu1.tools.util.solutionId.testMode", "false");
        System.setProperty("gaia.cu1.tools.productName", "product");
        System.setProperty("java.class.path", System.getProperty("java.class.path") + File.pathSeparator + jar);
        // The jar holds only this manifest, with productId 350 and version 3.1.2; closing the
        // stream writes it out.
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(new Attributes.Name("productId"), "350");
        manifest.getMainAttributes().put(new Attributes.Name("version"), "3.1.2");
        new JarOutputStream(new FileOutputStream(jar), manifest).close();

        SolutionIdFactory sf = GaiaFactory.getSolutionIdFactory();
        SolutionIdGenerator util = GaiaFactory.getSolutionIdUtil();
        int nBits = 13;
        // Base value 1 is burned first so the checks below show that base value 0 still starts at
        // execution id 0.
        sf.getNextSolutionId(nBits, 1, jar.getPath());
        // A single id at base value 0 and batches of two at 3 and 2; each returned id carries the
        // requested base value and execution id 0, so every base value counts on its own.
        long[] ids = { sf.getNextSolutionId(nBits, 0, jar.getPath()),
                sf.getNextBatchSolutionId(2, nBits, 3, jar.getPath()),
                sf.getNextBatchSolutionId(2, nBits, 2, jar.getPath()) };
        long[] baseValues = { 0, 3, 2 };
        for (int i = 0; i < ids.length; i++) {
            Assert.assertEquals(baseValues[i], util.getExecutionIdBaseValue(ids[i], nBits));
            Assert.assertEquals(0L, util.getExecutionId(ids[i], nBits));
        }
        try {
            // Requests 2^(27 - 13) - 1 = 16383 more ids at base value 3, on top of the 2 already
            // burned there; this must be refused with a message saying ids were already burned.
            sf.getNextBatchSolutionId((int) Math.pow(2, 27 - nBits) - 1, nBits, 3, jar.getPath());
            Assert.fail("the counters of base value 3 are used up");
        } catch (GaiaException e) {
            Assert.assertTrue(e.getMessage().contains("already burned"));
        }
    }

}
