// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.rawdata.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A raw telemetry packet.
 */
public interface Packet extends GaiaRoot {

    /** @return the raw bytes: header, sync word, body */
    byte[] getContent();

    void setContent(byte[] content);
}
