package gaia.cu1.gaiatools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/** Test data model with an enumeration field. */
public interface EnumerationTest extends GaiaRoot {
    long getId();
    void setId(long id);
    MyEnumeration getMyEnumField();
    void setMyEnumField(MyEnumeration myEnumField);
}
