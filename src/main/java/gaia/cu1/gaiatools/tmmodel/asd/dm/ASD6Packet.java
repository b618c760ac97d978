package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * An astrometric service data packet of type 6: a change of the gates of a CCD.
 */
public interface ASD6Packet extends PacketRoot {

    /** @return time of the change [OBMT, 50 ns] */
    long getGateTime();

    void setGateTime(long gateTime);

    /** @return CCD row number (1 to 7) */
    byte getCcdRow();

    void setCcdRow(byte ccdRow);

    byte getPemNumber();

    void setPemNumber(byte pemNumber);

    /** @return the gates active before the change, one bit per gate */
    int getOldGateVector();

    void setOldGateVector(int oldGateVector);

    /** @return the gates active after the change */
    int getNewGateVector();

    void setNewGateVector(int newGateVector);
}
