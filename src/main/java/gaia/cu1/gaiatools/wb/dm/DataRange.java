package gaia.cu1.gaiatools.wb.dm;

/**
 * The records of a job: ids from fromId to toId.
 */
public interface DataRange extends DataSpec {

    long getFromId();
    void setFromId(long fromId);

    long getToId();
    void setToId(long toId);
}
