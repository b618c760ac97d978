package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.ArgumentParserImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Burns solution ids and reads, updates and batches their metadata through the {@link SolutionIdFactory}, with the
 * metadata in a table of their own ({@link SolutionIdEmbededMetaDataTest}: in the rows of the burned ids).
 */
public class SolutionIdMetaDataTest extends InfraSetup {

    static int N = 10;

    private TestDatabase testDatabase;

    @Before
    public void setupDb() throws GaiaDataAccessException {
        testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet().withSolutionStorePropertiesSet();
    }

    @Override
    @After
    public void tearDown() throws GaiaDataAccessException {
        testDatabase.dispose();
        testDatabase.putBackOldProperties();
        GaiaFactory.clearAll();
    }

    @Test
    public void testMetaData() throws Exception {
        // the arguments of the program, recorded with each id
        new ArgumentParserImpl().parse(new String[] { "run1" });
        SolutionIdFactory sf = GaiaFactory.getSolutionIdFactory();
        long first = sf.getNextSolutionId();
        for (int i = 1; i < N; i++) {
            Assert.assertEquals(first + i, sf.getNextSolutionId());
        }
        long last = first + N - 1;
        SolutionIdMetaData md = sf.getSolutionIdMetaData(last);
        Assert.assertEquals(last, md.getSolutionId());
        Assert.assertEquals(PropertyLoader.getProperty("java.class.path"), md.getClasspath());
        Assert.assertTrue(md.getRunTimeOptions(), md.getRunTimeOptions().endsWith("arguments: run1 "));

        md.setSvnStatus("checked");
        sf.updateSolutionIdMetaData(md);
        Assert.assertEquals("checked", sf.getSolutionIdMetaData(last).getSvnStatus());
        Assert.assertNotEquals("checked", sf.getSolutionIdMetaData(first).getSvnStatus());

        // a batch follows the ids burned; its first id carries the metadata
        long batch = sf.getNextBatchSolutionId(N);
        Assert.assertEquals(last + 1, batch);
        Assert.assertEquals(batch, sf.getSolutionIdMetaData(batch).getSolutionId());
        Assert.assertEquals(batch + N, sf.getNextSolutionId());
    }
}
