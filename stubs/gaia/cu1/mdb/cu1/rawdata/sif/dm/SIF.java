// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.rawdata.sif.dm;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;

/**
 * A service interface function packet.
 */
public interface SIF extends Packet {

    /** @return the time of the first sample [OBMT, 50 ns] */
    long getObmtFirstSample();

    /** @return the on-board time of the first sample [OBT, 50 ns] */
    long getObtFirstSample();
}
