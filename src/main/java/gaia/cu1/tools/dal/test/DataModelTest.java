/*
 * Tests the default DataModel's mapping between classes and tables, using FileEntry and its table
 * file_test. It covers the forward lookup after initClassMap and after resetClassTableMaps, the
 * reverse lookup from a table name, tolerance of a bad class-filter property, and failure for an
 * unmapped class. The factory is reset before each test and the default model is fetched again.
 */
package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dal.DataModel;
import gaia.cu1.tools.dal.DataModelFactory;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.test.dm.FileEntry;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.awt.event.MouseListener;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class DataModelTest extends GaiaJunit4TestCase
{
    private DataModel dataModel;

    @Before public void setup()
    {
        DataModelFactory.instance().reset();
        dataModel = DataModelFactory.instance().getDefaultDataModel();
    }

    @Test
    public void testInit() throws GaiaDataAccessException
    {
        dataModel.initClassMap();
        String tbl = dataModel.getMappedTable(FileEntry.class);
        Assert.assertEquals("file_test", tbl);
    }

    @Test
    public void testReset() throws GaiaDataAccessException
    {
        dataModel.initClassMap();
        dataModel.resetClassTableMaps();
        String tbl = dataModel.getMappedTable(FileEntry.class);
        Assert.assertEquals("file_test", tbl);
    }

    @Test
    public void testTableName() throws GaiaDataAccessException
    {
        // initClassMap is not called first, so the reverse lookup must work without it.
        Class<?> clazz = dataModel.getClassFromTableName("file_test");
        Assert.assertEquals(FileEntry.class, clazz);
    }

    @Test
    public void testBadProperty() throws GaiaDataAccessException
    {
        // The key carries the CLASSFILTER prefix but its value names no class. Mapping FileEntry
        // must still work.
        PropertyLoader.setProperty(DataModel.CLASSFILTER + "madRabbit", "foo");
        dataModel.resetClassTableMaps();
        String tbl = dataModel.getMappedTable(FileEntry.class);
        Assert.assertEquals("file_test", tbl);
    }

    @Test
    public void testBadClass() throws GaiaDataAccessException
    {
        dataModel.resetClassTableMaps();
        long startTime = System.currentTimeMillis();

        try
        {
            // MouseListener is an arbitrary type with no table mapping.
            dataModel.getMappedTable(MouseListener.class);
            Assert.fail("Non-mapped class should cause an exception");
        }
        catch (GaiaDataAccessException ex)
        {
            // Besides the exception, at least 9500 ms must have passed. The AssertionError from
            // Assert.fail is not caught here, so a lookup that returns normally fails the test.
            Assert.assertTrue("Should have taken about seconds to go round loop", System.currentTimeMillis() - startTime >= 9500);
        }
    }
}
