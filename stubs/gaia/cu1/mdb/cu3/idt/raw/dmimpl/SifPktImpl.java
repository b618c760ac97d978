// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.SifPkt;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SifPkt}.
 */
public class SifPktImpl extends GaiaRootImpl implements SifPkt {

    private static final long serialVersionUID = 1L;

    private long solutionId;

    private int frameCounter;

    private byte ccdRow;

    private int subPackets;

    private SifSubPkt[] subPacketsData;

    private long timeFirstSubPkt;

    @Override
    public long getSolutionId() {
        return solutionId;
    }

    @Override
    public void setSolutionId(long solutionId) {
        this.solutionId = solutionId;
    }

    @Override
    public int getFrameCounter() {
        return frameCounter;
    }

    @Override
    public void setFrameCounter(int frameCounter) {
        this.frameCounter = frameCounter;
    }

    @Override
    public byte getCcdRow() {
        return ccdRow;
    }

    @Override
    public void setCcdRow(byte ccdRow) {
        this.ccdRow = ccdRow;
    }

    @Override
    public int getSubPackets() {
        return subPackets;
    }

    @Override
    public void setSubPackets(int subPackets) {
        this.subPackets = subPackets;
    }

    @Override
    public SifSubPkt[] getSubPacketsData() {
        return subPacketsData;
    }

    @Override
    public void setSubPacketsData(SifSubPkt[] subPacketsData) {
        this.subPacketsData = subPacketsData;
    }

    @Override
    public void setTimeFirstSubPkt(long timeFirstSubPkt) {
        this.timeFirstSubPkt = timeFirstSubPkt;
    }
}
