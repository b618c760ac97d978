/*
 * Adds no fields or methods to GaiaRootImpl; it only gives AstroGeomACLargeCalUnit a concrete,
 * serializable class.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.test.dm.AstroGeomACLargeCalUnit;

/** Implementation of {@link AstroGeomACLargeCalUnit}. */
public class AstroGeomACLargeCalUnitImpl extends GaiaRootImpl implements AstroGeomACLargeCalUnit {

    private static final long serialVersionUID = 1L;
}
