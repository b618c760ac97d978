package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * An astrometric service data packet of type 5: sequences of a CCD row.
 */
public interface ASD5Packet extends PacketRoot {

    /** @return [OBMT, 50 ns] */
    long getReferenceTime();

    void setReferenceTime(long referenceTime);

    /** @return CCD row number (1 to 7) */
    byte getCcdRow();

    void setCcdRow(byte ccdRow);

    byte getNbSequences();

    void setNbSequences(byte nbSequences);

    int[] getSequences();

    void setSequences(int[] sequences);
}
