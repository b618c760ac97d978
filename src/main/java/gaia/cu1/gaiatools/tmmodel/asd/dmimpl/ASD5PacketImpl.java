/*
 * Bean for a type-5 astrometric service data packet holding a reference time, a CCD row, a
 * sequence count and the sequence values, plus the inherited main header and synchro word.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD5Packet;

/**
 * Bean of {@link ASD5Packet}.
 */
public class ASD5PacketImpl extends PacketRootImpl implements ASD5Packet {

    private static final long serialVersionUID = 1L;

    private long referenceTime;

    private byte ccdRow;

    /**
     * Set independently of sequences: nothing here keeps this byte equal to the array's length,
     * and as a signed byte it tops out at 127.
     */
    private byte nbSequences;

    private int[] sequences;

    @Override
    public long getReferenceTime() {
        return referenceTime;
    }

    @Override
    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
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
    public byte getNbSequences() {
        return nbSequences;
    }

    @Override
    public void setNbSequences(byte nbSequences) {
        this.nbSequences = nbSequences;
    }

    @Override
    public int[] getSequences() {
        return sequences;
    }

    @Override
    public void setSequences(int[] sequences) {
        this.sequences = sequences;
    }
}
