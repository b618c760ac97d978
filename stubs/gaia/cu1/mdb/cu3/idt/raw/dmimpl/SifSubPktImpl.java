// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.raw.dmimpl;

import gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SifSubPkt}.
 */
public class SifSubPktImpl extends GaiaRootImpl implements SifSubPkt {

    private static final long serialVersionUID = 1L;

    private int sequenceCounter;

    private int dataLength;

    private byte[] data;

    private long dataAddress;

    private long time;

    @Override
    public int getSequenceCounter() {
        return sequenceCounter;
    }

    @Override
    public void setSequenceCounter(int sequenceCounter) {
        this.sequenceCounter = sequenceCounter;
    }

    @Override
    public int getDataLength() {
        return dataLength;
    }

    @Override
    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public long getDataAddress() {
        return dataAddress;
    }

    @Override
    public void setDataAddress(long dataAddress) {
        this.dataAddress = dataAddress;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }
}
