/*
 * Bean backing EnumerationTest with a long id and one MyEnumeration value, both stored as given.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.EnumerationTest;
import gaia.cu1.gaiatools.test.dm.MyEnumeration;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/** Implementation of {@link EnumerationTest}. */
public class EnumerationTestImpl extends GaiaRootImpl implements EnumerationTest {

    private static final long serialVersionUID = 1L;

    private long id;
    /**
     * Null until set, so a new bean holds no enumeration value, while the id starts at 0.
     */
    private MyEnumeration myEnumField;

    @Override public long getId() { return id; }
    @Override public void setId(long id) { this.id = id; }
    @Override public MyEnumeration getMyEnumField() { return myEnumField; }
    @Override public void setMyEnumField(MyEnumeration myEnumField) { this.myEnumField = myEnumField; }
}
