// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A SIF telemetry frame: its header fields and sub-packets.
 */
public interface SifPkt extends GaiaRoot {

    int getFrameCounter();

    void setFrameCounter(int frameCounter);

    byte getCcdRow();

    void setCcdRow(byte ccdRow);

    /** @return the number of sub-packets */
    int getSubPackets();

    void setSubPackets(int subPackets);

    SifSubPkt[] getSubPacketsData();

    void setSubPacketsData(SifSubPkt[] subPacketsData);

    void setTimeFirstSubPkt(long timeFirstSubPkt);
}
