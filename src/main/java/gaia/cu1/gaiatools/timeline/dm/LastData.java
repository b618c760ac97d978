/*
 * Declares a holder for one minute's time-line updates: the minute as an int and a list of Data.
 */
package gaia.cu1.gaiatools.timeline.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.List;

/**
 * The time-line updates of one minute.
 */
public interface LastData extends GaiaRoot {

    int getUpdateMinute();

    void setUpdateMinute(int updateMinute);

    List<Data> getUpdates();

    void setUpdates(List<Data> updates);
}
