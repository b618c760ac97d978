package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * An astrometric service data packet of type 7: objects of a CCD row and the reference XP and RVS offsets.
 */
public interface ASD7Packet extends PacketRoot {

    /** @return [OBMT, 50 ns] */
    long getReferenceTime();

    void setReferenceTime(long referenceTime);

    /** @return CCD row number (1 to 7) */
    byte getCcdRow();

    void setCcdRow(byte ccdRow);

    int getRefXpOffset();

    void setRefXpOffset(int refXpOffset);

    int getRefRvsOffset();

    void setRefRvsOffset(int refRvsOffset);

    int[] getObjects();

    void setObjects(int[] objects);
}
