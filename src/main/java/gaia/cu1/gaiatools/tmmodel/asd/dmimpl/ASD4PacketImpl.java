/*
 * Bean for a type-4 astrometric service data packet: a counter time in 50 ns OBMT ticks and a CCD
 * row, added to the header fields of PacketRootImpl.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD4Packet;

/**
 * Bean of {@link ASD4Packet}.
 */
public class ASD4PacketImpl extends PacketRootImpl implements ASD4Packet {

    private static final long serialVersionUID = 1L;

    private long counterTime;

    private byte ccdRow;

    @Override
    public long getCounterTime() {
        return counterTime;
    }

    @Override
    public void setCounterTime(long counterTime) {
        this.counterTime = counterTime;
    }

    @Override
    public byte getCcdRow() {
        return ccdRow;
    }

    @Override
    public void setCcdRow(byte ccdRow) {
        this.ccdRow = ccdRow;
    }
}
