package gaia.cu1.tools.util;

/**
 * Plug-in of {@link GbinFileProcessor} that gets the values of some fields of every object of the files (needs a
 * public no-argument constructor). It may be called from several threads at once.
 */
public interface GaiaRootFieldProcessor {

    /**
     * @param fields the names of the fields
     * @param values the value of each field, in the same order
     */
    void process(String[] fields, Object[] values);

    /**
     * Called once, after the last object of the last file.
     */
    void allGbinFilesProcessed();
}
