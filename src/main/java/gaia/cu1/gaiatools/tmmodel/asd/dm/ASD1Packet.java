package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * An astrometric service data packet of type 1: an update of the AC shifts of the windows of one CCD row.
 */
public interface ASD1Packet extends PacketRoot {

    /** @return time of the update [OBMT, 50 ns] */
    long getUpdateTime();

    void setUpdateTime(long updateTime);

    /** @return CCD row number (1 to 7) */
    byte getCcdRow();

    void setCcdRow(byte ccdRow);

    /** @return AC shift per CCD strip of the field of view 1 windows [pixels] */
    byte[] getShiftFov1();

    void setShiftFov1(byte[] shiftFov1);

    /** @return the same for field of view 2 */
    byte[] getShiftFov2();

    void setShiftFov2(byte[] shiftFov2);
}
