/*
 * Bean backing LastData that pairs a minute number with its list of Data updates.
 */
package gaia.cu1.gaiatools.timeline.dmimpl;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.gaiatools.timeline.dm.LastData;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

import java.util.List;

/**
 * Bean of {@link LastData}.
 */
public class LastDataImpl extends GaiaRootImpl implements LastData {

    private static final long serialVersionUID = 1L;

    private int updateMinute;

    /**
     * Kept by reference and null until set; null and empty lists are stored as given, and the
     * entries are not checked.
     */
    private List<Data> updates;

    @Override
    public int getUpdateMinute() {
        return updateMinute;
    }

    @Override
    public void setUpdateMinute(int updateMinute) {
        this.updateMinute = updateMinute;
    }

    @Override
    public List<Data> getUpdates() {
        return updates;
    }

    @Override
    public void setUpdates(List<Data> updates) {
        this.updates = updates;
    }
}
