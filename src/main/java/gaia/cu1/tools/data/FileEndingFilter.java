package gaia.cu1.tools.data;

import java.io.File;
import java.io.FilenameFilter;

/** Just filter the file based on the fileEnding.
 * 
 *
 */
public class FileEndingFilter implements FilenameFilter {
    
    private String fileEnding = ".gbin";
    
    /**
     * Accepts the file if its name ends with the file ending.
     */
    @Override
    public boolean accept(File directory, String fileName) {
        // The match is case-sensitive, so "data.GBIN" is not accepted.
        return fileName.endsWith(fileEnding);
    }

}
