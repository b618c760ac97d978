/*
 * Inherits the id and enumeration field of EnumerationTestImpl unchanged and adds no data of its
 * own.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.ExtendsEnumerationTest;

/** Implementation of {@link ExtendsEnumerationTest}. */
public class ExtendsEnumerationTestImpl extends EnumerationTestImpl implements ExtendsEnumerationTest {

    private static final long serialVersionUID = 1L;
}
