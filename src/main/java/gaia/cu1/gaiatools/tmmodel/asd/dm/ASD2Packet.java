package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * An astrometric service data packet of type 2: the prescan samples of a CCD.
 */
public interface ASD2Packet extends PacketRoot {

    /** @return time of the first prescan sample [OBMT, 50 ns] */
    long getPrescanTime();

    void setPrescanTime(long prescanTime);

    /** @return CCD row number (1 to 7) */
    byte getCcdRow();

    void setCcdRow(byte ccdRow);

    byte getPemNumber();

    void setPemNumber(byte pemNumber);

    /** @return the duration of the acquisition [TDI periods] */
    int getDuration();

    void setDuration(int duration);

    int getSample1();

    void setSample1(int sample1);

    int getSample2();

    void setSample2(int sample2);

    byte getTdi6Phase();

    void setTdi6Phase(byte tdi6Phase);

    int[] getPrescanData();

    void setPrescanData(int[] prescanData);
}
