package gaia.cu1.tools.util;

import java.io.File;

/**
 * File system helpers.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file, or a directory with all it holds.
     * 
     * @param file the file or directory
     * @return true if it is gone
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * @see #deleteFile(File)
     */
    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }
}
