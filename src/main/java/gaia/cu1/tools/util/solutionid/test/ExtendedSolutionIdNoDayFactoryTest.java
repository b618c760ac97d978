/*
 * Runs the same solution id checks as the default-generator test, but with
 * SolutionIdGeneratorNoDay named as the generator through a system property before the temporary
 * database is built. Each test gets a fresh database in setupDb, and tearDown disposes it and
 * clears GaiaFactory. The extended test uses 35 base-value bits, where base value 1000 is expected
 * to give 128 ids before refusing more; the base-value test repeats the 13-bit sequence unchanged.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdGeneratorNoDay;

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
public class ExtendedSolutionIdNoDayFactoryTest extends InfraSetup {

    private static Logger logger = LoggerFactory.getLogger(ExtendedSolutionIdNoDayFactoryTest.class);

    private TestDatabase testDatabase;

    @Before
    public void setupDb() throws GaiaDataAccessException {
        // Names the generator class in a system property before the temporary database is built
        // and before any test fetches from GaiaFactory.
        System
                .setProperty("gaia.cu1.tools.util.solutionid.SolutionIdGenerator",
                        SolutionIdGeneratorNoDay.class.getName());
        // A fresh temporary database with default and solution-store properties, so no ids have
        // been handed out before each test.
        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet()
                .withSolutionStorePropertiesSet();
    }

    @Override
    @After
    public void tearDown() throws GaiaDataAccessException {
        // The database is disposed and its replaced properties put back, then GaiaFactory's held
        // objects are cleared for the next test.
        testDatabase.dispose();
        testDatabase.putBackOldProperties();
        GaiaFactory.clearAll();
    }

    @Test
    public void testNewSolutionIdExtendedExecutionId() throws Exception {

        SolutionIdFactory sf = GaiaFactory.getSolutionIdFactory();

        // 35 bits for the base value; this test expects base value 1000 to yield 128 ids,
        // execution ids 0 to 127, twice the 64 the default-generator test expects with 21 bits.
        int nBitsForBaseValue = 35;

        int nSols = 0;

        long solutionId = sf.getNextSolutionId(nBitsForBaseValue, 1000);
        nSols++;
        // The first id for base value 1000 is getMinId(35, 1000) and decodes back to 1000.
        Assert.assertEquals(GaiaFactory.getSolutionIdUtil().getMinId(nBitsForBaseValue, 1000),
                solutionId);
        Assert.assertEquals(GaiaFactory.getSolutionIdUtil().getExecutionIdBaseValue(solutionId,
                nBitsForBaseValue), 1000L);

        // Not checked; nSols becomes 2, so the loop starts at i = 2.
        solutionId = sf.getNextSolutionId(nBitsForBaseValue, 1000);
        nSols++;
        // request the remaining solutionIds available with a base value of 1000
        for (int i = nSols; i < 128; i++) {
            solutionId = sf.getNextSolutionId(nBitsForBaseValue, 1000);
            logger.info(" solutionId = " + solutionId + " "
                    + GaiaFactory.getSolutionIdUtil().getExecutionIdBaseValue(solutionId, nBitsForBaseValue)
                    + " "
                    + GaiaFactory.getSolutionIdUtil().getExecutionId(solutionId, nBitsForBaseValue));
            // The id with index i is getMinId plus i with execution id i, e.g. i = 127 gives minId
            // + 127, the last one available.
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
            // The 129th request must throw a GaiaException; the AssertionError from Assert.fail is
            // not caught here.
            sf.getNextSolutionId(nBitsForBaseValue, 1000);
            Assert.fail("Expected a GaiaException once all SolutionIds for base value 1000 are used");
        } catch (GaiaException e) {
            logger.info(e.getMessage());
            Assert.assertTrue(e.getMessage().contains("All SolutionIds with nBitsInExecutionId:"));
        }

    }

    @Test
    public void testGetBaseValue() throws Exception {

        SolutionIdFactory sf = GaiaFactory.getSolutionIdFactory();

        // Same 13-bit sequence and expectations as the default-generator test, so the base values
        // and steps checked here are the same under either generator.
        int nBitsForBaseValue = 13;

        int nSols = 0;
        
        int currentBaseValue = sf.getMaxBaseValueUsed(nBitsForBaseValue);
        Assert.assertEquals("Base value is 0", 0L, currentBaseValue);
       
        // Without a base value or flag the id stays in base value 0, and the 30 calls below end
        // exactly 30 above it.
        long solutionId = sf.getNextSolutionId(nBitsForBaseValue);
       
        Assert.assertEquals("Base value is 0", 0L, GaiaFactory.getSolutionIdUtil()
                .getExecutionIdBaseValue(solutionId, nBitsForBaseValue));

        long solutionId2 = 0L;
        int i;
        for (i = 0; i < 30; i++) {
            solutionId2 = sf.getNextSolutionId(nBitsForBaseValue);
        }
        // executionId = 0
        Assert.assertEquals("SolutionIds same base value differ by 30", solutionId + 30L, solutionId2);

        // increase base Value by 1 and check we get a different base value
        solutionId = sf.getNextSolutionId(nBitsForBaseValue, true);
        
        // true moves to base value 1; the 30 calls that follow stay on it and step by one.
        Assert.assertEquals("Base value is 1", 1L, GaiaFactory.getSolutionIdUtil()
                .getExecutionIdBaseValue(solutionId, nBitsForBaseValue));

        for (i = 0; i < 30; i++) {
            solutionId2 = sf.getNextSolutionId(nBitsForBaseValue);
            // executionId = 1
            Assert.assertEquals("Base value is 1", 1L, GaiaFactory.getSolutionIdUtil()
                    .getExecutionIdBaseValue(solutionId2, nBitsForBaseValue));
            Assert.assertEquals("SolutionIds increase by one 1", solutionId + i + 1, solutionId2);
        }

        for (i = 0; i < 100; i++) {
            solutionId = sf.getNextSolutionId(nBitsForBaseValue, true);
    
            // Pass i of this loop lands on base value i + 2, reaching 101 at the end.
            Assert.assertEquals("Base value is " + (i + 2),i+2, GaiaFactory.getSolutionIdUtil()
                    .getExecutionIdBaseValue(solutionId, nBitsForBaseValue));
            
        }
        
        // Base value 50 was reached by the loop; naming it gives two consecutive ids.
        solutionId = sf.getNextSolutionId(nBitsForBaseValue,50);
        solutionId2 = sf.getNextSolutionId(nBitsForBaseValue, 50);
        Assert.assertEquals("SolutionIds differ by 1", 1L,solutionId2-solutionId );
    }

}
