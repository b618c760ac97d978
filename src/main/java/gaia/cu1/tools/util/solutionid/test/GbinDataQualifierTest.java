/*
 * Checks that applying a data qualifier to gbin files removes the rows of the solution ids it
 * names. Each test gets its own database, fills it with rows for three solution ids in two data
 * types, writes each type to a gbin file in the temp directory, applies the qualifier, then loads
 * the files into a new temporary database and counts rows per solution id. testQualify1 builds the
 * qualifier in code and calls GbinDataQualifierExecutor.updateData twice; testQualifyProgram
 * builds it with GenerateDataQualifier.main and applies it through GbinDataQualifierExecutor.main.
 * The temp directory is created before each test and deleted after it.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataQualifierImpl;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataSetImpl;
import gaia.cu1.mdb.cu1.solutionid.log.dm.AppliedDataQualifiers;
import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.mdb.cu3.idt.xm.dm.Match;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.EarthTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.qualify.GbinDataQualifierExecutor;
import gaia.cu1.tools.util.solutionid.qualify.GenerateDataQualifier;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Testing {@link gaia.cu1.tools.util.solutionid.qualify.GbinDataQualifierExecutor} applying on gbin files
 */

public class GbinDataQualifierTest extends InfraSetup {

    private static Logger logger =
            LoggerFactory.getLogger(GbinDataQualifierTest.class);

    /**
     * Creates the gaia.cu1.tools.temptestdir directory where the gbin files are written and read.
     */
    @Before
    public void setupTmpDir() throws GaiaDataAccessException {
        (new File(PropertyLoader.getProperty("gaia.cu1.tools.temptestdir"))).mkdirs();
    }

    @After
    public void delTmpDir() throws GaiaDataAccessException {
        // Removes that directory after each test so gbin files from one test are not loaded by the
        // next.
        deleteDir(new File(PropertyLoader.getProperty("gaia.cu1.tools.temptestdir")));
    }

    @SuppressWarnings("rawtypes")
    @Test
    public void testQualify1() throws Exception {
        // Each test uses its own database name, suffix 1 here and 2 in testQualifyProgram.
        setDb(DBNAME + "1");
        SolutionIdFactory sf = GaiaFactory.getSolutionIdFactory();
        // On this database the first id handed out is the generator's minimum id.
        long solutionId = sf.getNextSolutionId();
        Assert.assertEquals(solutionId, GaiaFactory.getSolutionIdUtil().getMinId());
        DataQualifier dataQualifier = new DataQualifierImpl();
        dataQualifier.setStatus(DataStatus.RETRACTED);
        EarthTime time = TimeFactory.newEarthTime("now");
        // Generation time and the qualifier's own solution id both come from the same current time
        // in elapsed nanoseconds.
        dataQualifier.setGenerationTime(time.getElapsedNanoSecs());
        dataQualifier.setSolutionId(time.getElapsedNanoSecs());
        dataQualifier.setQualifierDpc(Dpc.DPCE);
        dataQualifier.setQualifiedData(new ArrayList<DataSet>());
        // idx is post-incremented on the last setter of each block, so every block fills a new
        // DataSet: four in all, AstroElementary and Match for each of the two solution ids.
        int idx = 0;
        dataQualifier.getQualifiedData().add(new DataSetImpl());
        dataQualifier.getQualifiedData().get(idx).setMdbDataType(AstroElementary.class);
        dataQualifier.getQualifiedData().get(idx++).setSolutionId(324454353546546346L);
        dataQualifier.getQualifiedData().add(new DataSetImpl());
        dataQualifier.getQualifiedData().get(idx).setMdbDataType(AstroElementary.class);
        dataQualifier.getQualifiedData().get(idx++).setSolutionId(1234567890L);
        dataQualifier.getQualifiedData().add(new DataSetImpl());
        dataQualifier.getQualifiedData().get(idx).setMdbDataType(Match.class);
        dataQualifier.getQualifiedData().get(idx++).setSolutionId(324454353546546346L);
        dataQualifier.getQualifiedData().add(new DataSetImpl());
        dataQualifier.getQualifiedData().get(idx).setMdbDataType(Match.class);
        dataQualifier.getQualifiedData().get(idx++).setSolutionId(1234567890L);

        JdbcStore st = GaiaFactory.getJdbcStore();
        // Rows in both types for three solution ids, 100, 1000 and 100 each; solution id 1 is not
        // named by the qualifier and serves as the control.
        fillInSomeData(st, new Class[] { AstroElementary.class, Match.class },
                324454353546546346L, 100);
        fillInSomeData(st, new Class[] { AstroElementary.class, Match.class },
                1234567890L, 1000);
        fillInSomeData(st, new Class[] { AstroElementary.class, Match.class },
                1L, 100);
        // Makes getCount filter by solution id and a transitId range; passing Long.MIN_VALUE and
        // Long.MAX_VALUE covers every transitId, so each count is per solution id.
        st.setWhereRangeProperty(AstroElementary.class,
                "solutionId = ? and transitId between ? and ?");
        st.setWhereRangeProperty(Match.class,
                "solutionId = ? and transitId between ? and ?");
        Assert.assertEquals(st.getCount(324454353546546346L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        Assert.assertEquals(st.getCount(324454353546546346L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        Assert.assertEquals(st.getCount(1234567890L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 1000L);
        Assert.assertEquals(st.getCount(1234567890L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 1000L);
        Assert.assertEquals(st.getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        Assert.assertEquals(st.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
    
        // From here on the qualifier works on the gbin files, not on the database.
        dumpToFiles(st, new Class[] { AstroElementary.class, Match.class });
        
        AppliedDataQualifiers[] appliedQual = new AppliedDataQualifiers[2];
        // Applies the qualifier to the gbin files in the temp directory; the returned record is
        // kept for the checks at the end.
        appliedQual[0] =  new GbinDataQualifierExecutor().updateData(
                PropertyLoader.getProperty("gaia.cu1.tools.temptestdir"), dataQualifier);
        // Loads the rewritten files into a fresh temporary database so the remaining rows can be
        // counted.
        TestDatabase tb = TestDatabase.temporaryDatabase();
        for (Class c : new Class[] { AstroElementary.class, Match.class }) {
            tb.withData(getFileName(c), c);
        }

        // Both qualified solution ids must have no rows left in either type, while solution id 1
        // keeps its 100 rows per type.
        Assert.assertEquals(tb.databaseStore().getCount(324454353546546346L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);
        Assert.assertEquals(tb.databaseStore().getCount(324454353546546346L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);
        Assert.assertEquals(tb.databaseStore().getCount(1234567890L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);
        Assert.assertEquals(tb.databaseStore().getCount(1234567890L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);
        Assert.assertEquals(tb.databaseStore().getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        Assert.assertEquals(tb.databaseStore().getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        
        
        // Apply a second DataQualifier covering AstroElementary only
        
        time = TimeFactory.newEarthTime("now");
        // The same qualifier object is reused: generation time and data sets change, its solution
        // id keeps the value set earlier.
        dataQualifier.setGenerationTime(time.getElapsedNanoSecs());
        dataQualifier.setQualifierDpc(Dpc.DPCE);
        dataQualifier.setQualifiedData(new ArrayList<DataSet>());
        idx = 0;
        dataQualifier.getQualifiedData().add(new DataSetImpl());
        dataQualifier.getQualifiedData().get(idx).setMdbDataType(AstroElementary.class);
        dataQualifier.getQualifiedData().get(idx++).setSolutionId(324454353546546346L);
        dataQualifier.getQualifiedData().add(new DataSetImpl());
        dataQualifier.getQualifiedData().get(idx).setMdbDataType(AstroElementary.class);
        dataQualifier.getQualifiedData().get(idx++).setSolutionId(1234567890L);

        // Second application, this time covering AstroElementary only.
        appliedQual[1] =  new GbinDataQualifierExecutor().updateData(
                PropertyLoader.getProperty("gaia.cu1.tools.temptestdir"), dataQualifier);
        
        // Reloads the files again into a new temporary database.
        tb = TestDatabase.temporaryDatabase();
        for (Class c : new Class[] { AstroElementary.class, Match.class }) {
            tb.withData(getFileName(c), c);
        }

        // After the second pass the control rows still number 100 in both types.
        Assert.assertEquals(tb.databaseStore().getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        Assert.assertEquals(tb.databaseStore().getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        
        
        for(AppliedDataQualifiers app: appliedQual)
        {
            // Both records carry the qualifier's solution id, which was set once and left
            // unchanged between the two applications.
            Assert.assertEquals(dataQualifier.getSolutionId(), app.getSolutionId());

        }
        // The two applications must be recorded with different applied times.
        Assert.assertTrue(! appliedQual[0].getAppliedTime().equals(appliedQual[1].getAppliedTime()));
        
    }

    @SuppressWarnings("rawtypes")
    private void dumpToFiles(JdbcStore st, Class[] classes) throws GaiaException {
        for(Class c:classes){
            ObjectFactory<GaiaRoot> fact = new ObjectFactory<GaiaRoot>(c);
            GaiaRootGaiaTable gr = new GaiaRootGaiaTable();
            for (GaiaRoot g:fact.lookup(st)) {
                gr.addRow(g);
            }
            // The same path is read back later with TestDatabase.withData.
            GbinFactory.getGbinWriter().writeToFile(new File(getFileName(c)), gr.getContents(),false );
        }
    }

    @SuppressWarnings("rawtypes")
    private String getFileName(Class sub) {
        String testDir = PropertyLoader.getProperty("gaia.cu1.tools.temptestdir");
        return testDir + File.separator + sub.getSimpleName() + "_0001.gbin";
    }


    @SuppressWarnings("rawtypes")
    @Test
    public void testQualifyProgram() throws Exception {
        // Separate database from testQualify1, so the first id handed out is again the minimum id.
        setDb(DBNAME + "2");
        SolutionIdFactory sf = GaiaFactory.getSolutionIdFactory();
        long solutionId = sf.getNextSolutionId();
        Assert.assertEquals(solutionId, GaiaFactory.getSolutionIdUtil().getMinId());
        // Path where GenerateDataQualifier writes the qualifier; the same path is built again
        // below as the executor's input.
        String retractFile = PropertyLoader.getProperty("gaia.cu1.tools.temptestdir")
                + File.separator + "DataQualifier_0001.gbin";
        // The arguments carry the same content as the qualifier built by hand in testQualify1:
        // both data types, both solution ids, RETRACTED status and DPCE, plus a comment.
        GenerateDataQualifier
                .main(new String[] { "-d", retractFile, "-a",
                        "gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class, gaia.cu1.mdb.cu3.idt.xm.dm.Match",
                        "-i", "324454353546546346,1234567890", "-s", "RETRACTED", "-p", "DPCE", "-c",
                        "This is a retraction" });

        JdbcStore st = GaiaFactory.getJdbcStore();
        // Same data as testQualify1: 100, 1000 and 100 rows per type, solution id 1 being the
        // control.
        fillInSomeData(st, new Class[] { AstroElementary.class, Match.class },
                324454353546546346L, 100);
        fillInSomeData(st, new Class[] { AstroElementary.class, Match.class },
                1234567890L, 1000);
        fillInSomeData(st, new Class[] { AstroElementary.class, Match.class },
                1L, 100);
        st.setWhereRangeProperty(AstroElementary.class,
                "solutionId = ? and transitId between ? and ?");
        st.setWhereRangeProperty(Match.class,
                "solutionId = ? and transitId between ? and ?");
        Assert.assertEquals(st.getCount(324454353546546346L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        Assert.assertEquals(st.getCount(324454353546546346L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        Assert.assertEquals(st.getCount(1234567890L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 1000L);
        Assert.assertEquals(st.getCount(1234567890L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 1000L);
        Assert.assertEquals(st.getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        Assert.assertEquals(st.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);

        // Writes the gbin files the executor will work on.
        dumpToFiles(st, new Class[] { AstroElementary.class, Match.class });
        // Same path as retractFile; it is removed when the JVM exits.
        File qualifier = new File(PropertyLoader.getProperty("gaia.cu1.tools.temptestdir")
                + File.separator + "DataQualifier_0001.gbin");
        qualifier.deleteOnExit();
        // Applies the qualifier file to the gbin files in the temp directory through the
        // executor's command line.
        GbinDataQualifierExecutor
                .main(new String[] { "-d", qualifier.getAbsolutePath(), "-s",
                        PropertyLoader.getProperty("gaia.cu1.tools.temptestdir"),
                        "-a", "temp/AppliedDataQualifiers_0001.gbin" });

        // Loads the files written back by the executor into a fresh temporary database.
        TestDatabase tb = TestDatabase.temporaryDatabase();
        for (Class c : new Class[] { AstroElementary.class, Match.class }) {
            tb.withData(getFileName(c), c);
        }

        // The 100 control rows for solution id 1 must survive in both types.
        Assert.assertEquals(tb.databaseStore().getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        Assert.assertEquals(tb.databaseStore().getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);

    }

}
