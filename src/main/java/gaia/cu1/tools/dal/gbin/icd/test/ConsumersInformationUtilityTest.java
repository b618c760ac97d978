package gaia.cu1.tools.dal.gbin.icd.test;

import gaia.cu1.tools.dal.gbin.icd.ConsumersInformationUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * The program through its main, on the consumers file of the stand-ins (conf/mdb-consumers.properties) and the
 * types given tables here: a DRC list keeps only the concrete types that are DRC data and go to the DPC.
 */
public class ConsumersInformationUtilityTest {

    @Test
    public void testListsTheDictionaryNamesOfTheTypesConsumed() throws Exception {
        for (String type : new String[] { "cu3.idt.interm.dm.BamElementary", "cu3.idt.raw.dm.BamObservation",
                "cu1.rawdata.dm.Packet" }) {
            System.setProperty("gaia.cu1.tools.table.gaia.cu1.mdb." + type, "t" + type.hashCode());
        }
        File out = new File("target/drc_tables_dpct.txt");
        out.delete();
        ConsumersInformationUtility.main(new String[] { "-d", "DPCT", "-k", "Weekly", "-o", out.getPath() });
        Assert.assertFalse(out.exists());
        ConsumersInformationUtility.main(new String[] { "-d", "dpct", "-k", "DRC", "-o", out.getPath() });
        Assert.assertEquals(Arrays.asList("cu1/solutionid/DataQualifier", "cu3/idt/interm/BamElementary"),
                Files.readAllLines(out.toPath()));
    }
}
