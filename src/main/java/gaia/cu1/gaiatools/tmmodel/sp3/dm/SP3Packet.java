package gaia.cu1.gaiatools.tmmodel.sp3.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A decoded star packet of type 3.
 */
public interface SP3Packet extends GaiaRoot {

    SP3PrimaryHeader getPrimaryHeader();

    void setPrimaryHeader(SP3PrimaryHeader primaryHeader);
}
