/*
 * Bean for AgisAstroElementary holding one transit id; that interface declares no members, so
 * getTransitId and setTransitId are reached only through this class.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.AgisAstroElementary;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/** Implementation of {@link AgisAstroElementary}. */
public class AgisAstroElementaryImpl extends GaiaRootImpl implements AgisAstroElementary {

    private static final long serialVersionUID = 1L;

    private long transitId;

    public long getTransitId() { return transitId; }
    public void setTransitId(long transitId) { this.transitId = transitId; }
}
