package gaia.cu1.tools.dal.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.TableTesterImpl;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.junit.Assert;

/**
 * Checks of a {@link GaiaTable}: rows of {@link TableTester} objects (its columns, table jdbctable_test) written
 * and read back, and columns found whatever the case of their names.
 */
public abstract class GaiaTableTestAbstract extends GaiaJunit4TestCase {

    private final List<TableTester> written = new ArrayList<TableTester>();

    private static TableTester tester() {
        TableTesterImpl t = new TableTesterImpl();
        t.fillValues();
        t.fillWithRandomValues();
        return t;
    }

    /**
     * Writes a row into the table.
     */
    protected void testWrite(GaiaTable gt) throws GaiaException {
        written.clear();
        written.add(tester());
        gt.addRow(written.get(0));
        Assert.assertEquals(1, gt.getNumRows());
    }

    /**
     * Reads the row written by {@link #testWrite(GaiaTable)} back from the table.
     */
    protected void testRead(GaiaTable gt) throws GaiaException {
        testReadGaiaRoot(gt, 1);
    }

    /**
     * Checks that the columns of the current row are found whatever the case of their names.
     */
    protected void testCaseInsensitivity(GaiaTable gt) throws GaiaException {
        for (int i = 0; i < gt.getNumCols(); i++) {
            String name = gt.getHeader().getColumnName(i);
            Class<?> type = gt.getColumnType(i) == GaiaTable.DataType.OBJECT ? Object.class : String.class;
            Assert.assertEquals(i, gt.getHeader().getColumnIndex(name.toUpperCase()));
            Assert.assertTrue(name, Objects.deepEquals(gt.getObject(name.toLowerCase(), type),
                    gt.getObject(name.toUpperCase(), type)));
        }
    }

    /**
     * Adds objects to the store and commits them.
     */
    protected void testWriteGaiaRoot(Store store, int n) throws GaiaException {
        written.clear();
        for (int i = 0; i < n; i++) {
            written.add(tester());
            store.addObject(written.get(i));
        }
        store.commit();
    }

    /**
     * Reads the objects written last (in their order) from the rows of the table.
     */
    protected void testReadGaiaRoot(GaiaTable gt, int n) throws GaiaException {
        TableTester[] read = new ObjectFactory<TableTester>(TableTester.class).getObjects(gt);
        Assert.assertEquals(n, read.length);
        for (int i = 0; i < n; i++) {
            assertSameValues(TableTester.class, written.get(i), read[i]);
        }
    }

    /**
     * Compares the values of the getters of a data-model definition (and of the objects they hold).
     */
    private static void assertSameValues(Class<?> definition, Object expected, Object actual) throws GaiaException {
        for (Method m : definition.getMethods()) {
            if (m.getParameterCount() == 0 && m.getDeclaringClass() == definition) {
                try {
                    Object e = m.invoke(expected);
                    Object a = m.invoke(actual);
                    Class<?> t = m.getReturnType().isArray() ? m.getReturnType().getComponentType() : m.getReturnType();
                    if (!GaiaRoot.class.isAssignableFrom(t)) {
                        Assert.assertTrue(m.getName(), Objects.deepEquals(e, a));
                    } else if (!m.getReturnType().isArray()) {
                        assertSameValues(t, e, a);
                    } else {
                        Assert.assertEquals(m.getName(), Array.getLength(e), Array.getLength(a));
                        for (int i = 0; i < Array.getLength(e); i++) {
                            assertSameValues(t, Array.get(e, i), Array.get(a, i));
                        }
                    }
                } catch (ReflectiveOperationException ex) {
                    throw new GaiaException("Cannot read " + m, ex);
                }
            }
        }
    }
}
