package gaia.cu1.gaiatools.test.dm;

/** Enumeration of the test data model {@link EnumerationTest}. */
public enum MyEnumeration {
    VALUE1, VALUE2, VALUE3
}
