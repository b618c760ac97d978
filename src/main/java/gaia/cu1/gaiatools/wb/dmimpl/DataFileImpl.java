/*
 * Adds no state to DataSpecImpl: a data file is described only by the id and job id it inherits.
 */
package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.DataFile;

/** Implementation of {@link DataFile}. */
public class DataFileImpl extends DataSpecImpl implements DataFile {

    private static final long serialVersionUID = 1L;
}
