package gaia.cu1.tools.dal.file;

/**
 * Names of the files of a store kept in a directory (property
 * <code>gaia.cu1.tools.dal.file.FileStore.location</code>): the table, the first and the last id of the range, joined
 * by the separator.
 */
public final class FileStore {

    /** Separator of the parts of a file name */
    public static String fseperator = "_";

    private FileStore() {
    }
}
