package gaia.cu1.gaiatools.wb.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Lower and upper bound of a range.
 */
public interface Bound extends GaiaRoot {

    long getLow();
    void setLow(long low);

    long getHigh();
    void setHigh(long high);
}
