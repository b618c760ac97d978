package gaia.cu1.gaiatools.test.dm;

/** Test data model extending {@link EnumerationTest}, stored in a table of its own. */
public interface ExtendsEnumerationTest extends EnumerationTest {
}
