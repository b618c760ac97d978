/*
 * Bean for a type-7 astrometric service data packet holding a reference time, a CCD row, the
 * reference XP and RVS offsets and an array of objects, on top of the inherited main header and
 * synchro word.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD7Packet;

/**
 * Bean of {@link ASD7Packet}.
 */
public class ASD7PacketImpl extends PacketRootImpl implements ASD7Packet {

    private static final long serialVersionUID = 1L;

    private long referenceTime;

    private byte ccdRow;

    /**
     * Plain ints with no unit conversion or range check here.
     */
    private int refXpOffset;

    private int refRvsOffset;

    /**
     * Kept by reference and null until set; no length or content rule is applied, so an empty
     * array is stored as it is.
     */
    private int[] objects;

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
    public int getRefXpOffset() {
        return refXpOffset;
    }

    @Override
    public void setRefXpOffset(int refXpOffset) {
        this.refXpOffset = refXpOffset;
    }

    @Override
    public int getRefRvsOffset() {
        return refRvsOffset;
    }

    @Override
    public void setRefRvsOffset(int refRvsOffset) {
        this.refRvsOffset = refRvsOffset;
    }

    @Override
    public int[] getObjects() {
        return objects;
    }

    @Override
    public void setObjects(int[] objects) {
        this.objects = objects;
    }
}
