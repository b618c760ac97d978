package gaia.cu1.tools.util.doc;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Lists the files of a directory that a filter accepts.
 */
public final class FileLister {

    private FileLister() {
    }

    /**
     * @param dir the directory
     * @param filter accepts the files to list (sub-directories are searched whatever it says of them)
     * @param recursive whether to search the sub-directories
     * @return the files accepted
     * @throws GaiaDataAccessException if dir is not a readable directory
     */
    public static Collection<File> listFiles(File dir, FilenameFilter filter, boolean recursive)
            throws GaiaDataAccessException {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new GaiaDataAccessException("Cannot list the directory " + dir);
        }
        Collection<File> found = new ArrayList<File>();
        for (File f : files) {
            if (f.isDirectory()) {
                if (recursive) {
                    found.addAll(listFiles(f, filter, true));
                }
            } else if (filter.accept(dir, f.getName())) {
                found.add(f);
            }
        }
        return found;
    }
}
