// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.rawdata.starpacket.dm;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;

/**
 * A star packet.
 */
public interface StarPacket extends Packet {

    /** @return the reference acquisition time [OBMT, 50 ns] */
    long getRefAcqTimeObmt();
}
