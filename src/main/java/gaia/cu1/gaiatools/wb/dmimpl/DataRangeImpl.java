/*
 * Adds the first and last record ids of a job's range to the id and job id inherited from
 * DataSpecImpl.
 */
package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.DataRange;

/** Implementation of {@link DataRange}. */
public class DataRangeImpl extends DataSpecImpl implements DataRange {

    private static final long serialVersionUID = 1L;

    /**
     * Independent values that start at 0; nothing here requires fromId to be at or below toId.
     */
    private long fromId;
    private long toId;

    @Override public long getFromId() { return fromId; }
    @Override public void setFromId(long fromId) { this.fromId = fromId; }
    @Override public long getToId() { return toId; }
    @Override public void setToId(long toId) { this.toId = toId; }
}
