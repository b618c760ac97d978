package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * An astrometric service data packet of type 4: a counter time of a CCD row.
 */
public interface ASD4Packet extends PacketRoot {

    /** @return [OBMT, 50 ns] */
    long getCounterTime();

    void setCounterTime(long counterTime);

    /** @return CCD row number (1 to 7) */
    byte getCcdRow();

    void setCcdRow(byte ccdRow);
}
