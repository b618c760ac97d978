package gaia.cu1.gaiatools.wb.dm;

/**
 * A file of data of a job.
 */
public interface DataFile extends DataSpec {
}
