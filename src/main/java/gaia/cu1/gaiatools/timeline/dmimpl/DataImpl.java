/*
 * Bean backing Data, one time-line record: the data-model class name, revolution number, an array
 * of per-bin counts, a total, a transit-related flag and an update time, each kept exactly as set.
 */
package gaia.cu1.gaiatools.timeline.dmimpl;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Bean of {@link Data}.
 */
public class DataImpl extends GaiaRootImpl implements Data {

    private static final long serialVersionUID = 1L;

    private String dmClassName;

    private int revolutionNumber;

    /**
     * The counts array is stored and returned by reference, not copied, and stays null until
     * setCounts is called.
     */
    private int[] counts;

    /**
     * A separate long that is not computed from counts here; it holds whatever the writer sets
     * and, as a long, can go beyond the int range of a single bin.
     */
    private long nTotal;

    private boolean transitRelated;

    private long updateTime;

    @Override
    public String getDmClassName() {
        return dmClassName;
    }

    @Override
    public void setDmClassName(String dmClassName) {
        this.dmClassName = dmClassName;
    }

    @Override
    public int getRevolutionNumber() {
        return revolutionNumber;
    }

    @Override
    public void setRevolutionNumber(int revolutionNumber) {
        this.revolutionNumber = revolutionNumber;
    }

    @Override
    public int[] getCounts() {
        return counts;
    }

    @Override
    public void setCounts(int[] counts) {
        this.counts = counts;
    }

    @Override
    public long getNTotal() {
        return nTotal;
    }

    @Override
    public void setNTotal(long nTotal) {
        this.nTotal = nTotal;
    }

    @Override
    public boolean getTransitRelated() {
        return transitRelated;
    }

    @Override
    public void setTransitRelated(boolean transitRelated) {
        this.transitRelated = transitRelated;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
