/*
 * Tests input-data tracking end to end on an in-memory database. Objects written and read back
 * through an object factory leave one record per type and solution id. Storing them under a run's
 * solution id empties the tracker. The export program's XML file then decodes to the same records.
 */
package gaia.cu1.tools.util.solutionid.inputdata.test;

import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;
import gaia.cu1.tools.util.solutionid.progs.GenerateInputDataFile;

import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * The input data a thread reads through the object factories are recorded, once per type and solution id, stored
 * with the solution id of the run, and exported as XML by {@link GenerateInputDataFile}.
 */
public class InputDataRecordTest extends GaiaJunit4TestCase {

    private final TestDatabase db = TestDatabase.inMemoryDatabase();

    private final File xml = new File("target/inputData.xml");

    /**
     * Runs after each test: closes the database, puts back the changed properties and deletes the
     * exported file.
     */
    @After
    public void dispose() {
        db.dispose();
        db.putBackOldProperties();
        xml.delete();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void testRecordStoreAndExport() throws Exception {
        db.withDefaultPropertiesSet();
        // Points the input and auxiliary stores of the solution-id tools at the default test
        // database by copying its four connection properties.
        for (String store : new String[] { "inputstore", "auxstore" }) {
            for (String p : new String[] { "url", "driver", "username", "password" }) {
                db.testProperties().backupAndSetProperty("gaia.cu1.tools.util.solutionid." + store + "." + p,
                        System.getProperty("gaia.cu1.tools.db." + p));
            }
        }
        JdbcStore st = GaiaFactory.getJdbcStore();
        st.createTableIfMissing(AstroElementary.class);
        ObjectFactory<AstroElementary> factory = new ObjectFactory<AstroElementary>(AstroElementary.class);
        // Ids 1, 3, 1: two objects share id 1, so three objects give just the two records in
        // EXPECTED.
        for (long sid : new long[] { 1, 3, 1 }) {
            AstroElementary ae = factory.getObject();
            ae.setSolutionId(sid);
            st.addObject(ae);
        }
        st.commit();

        Assert.assertEquals(3, factory.lookup(st).length);
        Assert.assertEquals(EXPECTED, records(InputDataTracker.getRecordedInputDataUsed()));
        // Storing also forgets the thread's records, which the next assertion checks.
        InputDataTracker.storeRecordedInputDataUsed(0);
        Assert.assertTrue(InputDataTracker.getRecordedInputDataUsed().isEmpty());

        GenerateInputDataFile.main(new String[] { "-f", xml.getPath() });
        try (XMLDecoder in = new XMLDecoder(new FileInputStream(xml))) {
            Assert.assertEquals(EXPECTED, records((List<InputDataUsed>) in.readObject()));
        }
    }

    private static final List<String> EXPECTED = Arrays.asList(AstroElementary.class.getName() + ":1",
            AstroElementary.class.getName() + ":3");

    /**
     * Sorted type:solutionId strings, so that comparisons ignore the order records come back or
     * are decoded in.
     */
    private static List<String> records(List<InputDataUsed> records) {
        List<String> list = new ArrayList<String>();
        for (InputDataUsed d : records) {
            list.add(d.getInputDmType() + ":" + d.getInputSolutionId());
        }
        Collections.sort(list);
        return list;
    }
}
