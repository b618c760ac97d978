package gaia.cu1.gaiatools.tmmodel.sp1.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A decoded star packet of type 1.
 */
public interface SP1Packet extends GaiaRoot {

    SP1PrimaryHeader getPrimaryHeader();

    void setPrimaryHeader(SP1PrimaryHeader primaryHeader);
}
