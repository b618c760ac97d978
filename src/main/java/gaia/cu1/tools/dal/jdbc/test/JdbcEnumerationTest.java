/*
 * Checks that an enumeration field survives a write and read through the database, including a
 * null value. The same check runs for EnumerationTest and for its subclass ExtendsEnumerationTest.
 * Before each test, both tables are created empty in a fresh temporary database. The shared helper
 * stores four rows, with ids 1 to 4, through one reused object and reads each one back by id.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.EnumerationTest;
import gaia.cu1.gaiatools.test.dm.ExtendsEnumerationTest;
import gaia.cu1.gaiatools.test.dm.MyEnumeration;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class JdbcEnumerationTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;

    @Before
    public void setFirstUp() throws Exception {
        // Both tables are created empty so the four ids written by the helper start with no rows
        // already present.
        testDatabase = TestDatabase.temporaryDatabase()
                .withDefaultPropertiesSet()
                .withEmptyTable(EnumerationTest.class)
                .withEmptyTable(ExtendsEnumerationTest.class);
    }

    @After
    public void tearDown() {
        testDatabase.dispose();
    }

    /**
     * One object is reused: each persist after a new id and enum value is expected to write its
     * own row, so each lookup below finds exactly one.
     */
    public void testEnum(Class<?> enumClass) throws Exception {
        ObjectFactory<EnumerationTest> sFact = 
            new ObjectFactory<EnumerationTest>(enumClass);
        EnumerationTest enumTest = sFact.getObject();
        enumTest.setId(1);
        enumTest.setMyEnumField(MyEnumeration.VALUE1);
        enumTest.persist();
        enumTest.setId(2);
        enumTest.setMyEnumField(MyEnumeration.VALUE2);
        enumTest.persist();
        enumTest.setId(3);
        enumTest.setMyEnumField(MyEnumeration.VALUE3);
        enumTest.persist();
        enumTest.setId(4);
        // Row 4 stores no enum value, and it must come back as null rather than as a default
        // constant.
        enumTest.setMyEnumField(null);
        enumTest.persist();

        // lookup returns an array, so the length check confirms that id 1 matched exactly one row
        // before its fields are read.
        EnumerationTest[] readEnum = sFact.lookup(1);
        Assert.assertEquals("Got one enum back ", readEnum.length, 1);
        Assert.assertEquals("Got id back ", readEnum[0].getId(), 1);
        Assert.assertEquals("Got enum back ", readEnum[0].getMyEnumField(),
                 MyEnumeration.VALUE1);

        readEnum = sFact.lookup(2);
        Assert.assertEquals("Got one enum back ", readEnum.length, 1);
        Assert.assertEquals("Got id back ", readEnum[0].getId(), 2);
        Assert.assertEquals("Got enum back ", readEnum[0].getMyEnumField(),
                 MyEnumeration.VALUE2);

        readEnum = sFact.lookup(3);
        Assert.assertEquals("Got one enum back ", readEnum.length, 1);
        Assert.assertEquals("Got id back ", readEnum[0].getId(), 3);
        Assert.assertEquals("Got enum back ", readEnum[0].getMyEnumField(),
                 MyEnumeration.VALUE3);

        readEnum = sFact.lookup(4);
        Assert.assertEquals("Got one enum back ", readEnum.length, 1);
        Assert.assertEquals("Got id back ", readEnum[0].getId(), 4);
        Assert.assertEquals("Got enum back ", readEnum[0].getMyEnumField(),
                null);

        // Changes are committed only after all the reads, so the lookups see the rows persisted
        // earlier in the same transaction.
        GaiaFactory.getStore().commit();
    }

    @Test
    public void testEnum() throws Exception {
        testEnum(EnumerationTest.class);
    }

    @Test
    public void testEnumExtend() throws Exception {
        // The subclass runs the same checks, to show that the inherited enum field maps to its
        // table in the same way.
        testEnum(ExtendsEnumerationTest.class);
    }
}
