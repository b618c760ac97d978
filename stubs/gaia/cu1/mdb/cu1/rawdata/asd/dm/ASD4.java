// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu1.rawdata.asd.dm;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;

/**
 * An auxiliary science data packet, type 4.
 */
public interface ASD4 extends Packet {

    /** @return [OBMT, 50 ns] */
    long getCounterTimeObmt();
}
