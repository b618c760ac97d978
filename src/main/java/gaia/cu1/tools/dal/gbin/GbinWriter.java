package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.File;
import java.util.List;

/**
 * Writes data-model objects to a gbin file.
 */
public interface GbinWriter {

    /**
     * @param file the gbin file
     * @param objects the objects, written as one chunk (with the table attributes of their types before it)
     * @param append whether to add the chunk to the end of the file rather than replace the file
     */
    void writeToFile(File file, List<? extends GaiaRoot> objects, boolean append) throws GaiaDataAccessException;
}
