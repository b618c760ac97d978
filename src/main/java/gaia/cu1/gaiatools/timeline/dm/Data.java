package gaia.cu1.gaiatools.timeline.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * The time line of the objects of one data-model type in one revolution: counts per time bin.
 */
public interface Data extends GaiaRoot {

    String getDmClassName();

    void setDmClassName(String dmClassName);

    int getRevolutionNumber();

    void setRevolutionNumber(int revolutionNumber);

    int[] getCounts();

    void setCounts(int[] counts);

    long getNTotal();

    void setNTotal(long nTotal);

    boolean getTransitRelated();

    void setTransitRelated(boolean transitRelated);

    long getUpdateTime();

    void setUpdateTime(long updateTime);
}
