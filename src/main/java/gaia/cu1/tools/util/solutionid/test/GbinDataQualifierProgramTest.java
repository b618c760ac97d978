/*
 * Tests the GBIN data-qualifier program through its main. Two GBIN files, one per type, each hold
 * six objects with solution ids 1, 2, 3, 1, 2, 3. A qualifier that retracts ids 2 and 3 of both
 * types is written to its own file and applied to the folder. The program must leave only the id-1
 * objects and log one applied qualifier.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.mdb.cu3.idt.xm.dm.Match;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.solutionid.qualify.GbinDataQualifierExecutor;
import gaia.cu1.tools.util.solutionid.qualify.GenerateDataQualifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * {@link GbinDataQualifierExecutor} run through its main: a data qualifier removes the objects of its types and
 * solution ids from a folder of GBIN files, and its application is logged.
 */
public class GbinDataQualifierProgramTest extends GaiaJunit4TestCase {

    private final File dir = new File("target/gbinqualifier");

    @After
    public void removeFiles() {
        InfraSetup.deleteDir(dir);
    }

    @SuppressWarnings("rawtypes")
    @Test
    public void testRetractFromFolder() throws Exception {
        File store = new File(dir, "store");
        store.mkdirs();
        // Both types get the same ids, so each file must lose the same four objects.
        for (Class c : new Class[] { AstroElementary.class, Match.class }) {
            List<GaiaRoot> objects = new ArrayList<GaiaRoot>();
            for (long sid : new long[] { 1, 2, 3, 1, 2, 3 }) {
                GaiaRoot g = new ObjectFactory<GaiaRoot>(c).getObject();
                g.setSolutionId(sid);
                objects.add(g);
            }
            GbinFactory.getGbinWriter().writeToFile(new File(store, c.getSimpleName() + "_0001.gbin"), objects, false);
        }
        DataQualifier qualifier = new GenerateDataQualifier().generate(
                new ArrayList<Class>(Arrays.asList(AstroElementary.class, Match.class)), new long[] { 2, 3 },
                DataStatus.RETRACTED, Dpc.DPCE, "test");
        // The qualifier's own id, 77, is what the log assertion at the end looks for.
        qualifier.setSolutionId(77);
        File qualifierFile = new File(dir, "DataQualifier_0001.gbin");
        GbinFactory.getGbinWriter().writeToFile(qualifierFile, Arrays.asList((GaiaRoot) qualifier), false);
        File applied = new File(dir, "AppliedDataQualifiers_0001.gbin");

        // Qualifier file after -d, log file after -a, store folder after -s.
        GbinDataQualifierExecutor.main(new String[] { "-d", qualifierFile.getPath(), "-a", applied.getPath(), "-s",
                store.getPath() });

        for (Class c : new Class[] { AstroElementary.class, Match.class }) {
            // The same file names are read back, so the retraction must rewrite each file in
            // place.
            List<GaiaRoot> left = new GaiaRootGaiaTable(new File(store, c.getSimpleName() + "_0001.gbin").getPath())
                    .getContents();
            // 6 objects minus the four with ids 2 and 3 leaves 2, both with id 1.
            Assert.assertEquals(2, left.size());
            for (GaiaRoot g : left) {
                Assert.assertEquals(1, g.getSolutionId());
            }
        }
        List<GaiaRoot> log = new GaiaRootGaiaTable(applied.getPath()).getContents();
        Assert.assertEquals(1, log.size());
        Assert.assertEquals(77, log.get(0).getSolutionId());
    }
}
