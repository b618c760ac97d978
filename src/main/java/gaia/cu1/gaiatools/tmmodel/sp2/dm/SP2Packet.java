package gaia.cu1.gaiatools.tmmodel.sp2.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A decoded star packet of type 2.
 */
public interface SP2Packet extends GaiaRoot {

    SP2PrimaryHeader getPrimaryHeader();

    void setPrimaryHeader(SP2PrimaryHeader primaryHeader);
}
