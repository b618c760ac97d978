package gaia.cu1.tools.data;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.doc.FileLister;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <P>A file finder that uses the recommended naming convention for the gbin files
 * to pick the ones that are likely to contain the correct class in them.
 * Do some testing to make sure that the file does contain the correct class,
 * filtering those that don't out.
 * </P>
 *
 *
 */
public class GbinFileFinder {
    private static Logger logger = LoggerFactory.getLogger(GbinFileFinder.class);
    
    /**
     * Search for all files ending in ".gbin" from the given location.
     * @param location
     * @return a Collection of {@link java.io.File} that match the fileEnding of this object's FileFilter
     * @throws GaiaDataAccessException
     */
    public Collection<File> getDataFiles(String location) throws GaiaDataAccessException {
        Collection<File> c = FileLister.listFiles(new File(location), new GbinFileFilter(), true);
        return c;
    }
    
    /**
     * This is an inner, non-static class, so it needs an enclosing instance, which is why
     * getDataFiles(String) is an instance method.
     */
    class GbinFileFilter implements FilenameFilter{
        private String fileEnding = ".gbin";
        
        /**
         * Accepts the file if its name ends with the file ending.
         */
        @Override
        public boolean accept(File directory, String fileName) {
            // This is the same case-sensitive check as FileEndingFilter.
            return fileName.endsWith(fileEnding);
        }

    }

    /**
     * Search for all files that match the naming pattern for class in the given location.
     * @param dmClass
     * @param location
     * @return a Collection of File
     * @throws GaiaDataAccessException
     */
    public static Collection<File> getDataFiles(Class<?>dmClass, String location) throws GaiaDataAccessException {
        // The default reads file contents, not just file names.
        return getDataFiles(dmClass,location,false);
    }
    
    /**
     * Search for all files that match the naming pattern for class in the given location.
     * @param dmClass
     * @param location
     * @param byNameOnly just filter on file name, don't use gbin contents
     * @return a Collection of File
     * @throws GaiaDataAccessException
     */
    public static Collection<File> getDataFiles(Class<?>dmClass, String location, boolean byNameOnly) throws GaiaDataAccessException {
        // Building the FileFilter throws IllegalArgumentException when dmClass has no mapped
        // table, before any file is listed.
        Collection<File> c = FileLister.listFiles(new File(location), new FileFilter(dmClass,byNameOnly), true);
        return c;
    }
    
    /**
     * Just match files based on their ending.
     * @param location
     * @return
     * @throws GaiaDataAccessException
     */
    public static Collection<File> getDataFilesByEnding(String location) throws GaiaDataAccessException {
        // This is a static way to list files by ending alone, with no GbinFileFinder instance
        // needed.
        Collection<File> c = FileLister.listFiles(new File(location), new FileEndingFilter(), true);
        return c;
    }
 
    
}
