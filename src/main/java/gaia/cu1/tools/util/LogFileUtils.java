package gaia.cu1.tools.util;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Methods related to log files, such as last log file 
 */
public class LogFileUtils {
  
  private static SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
  
  
  /**
   * Returns the last log file given a list of files in a folder. The last file
   * is ordered by name
   * 
   * @param folder
   *          The folder
   * @param prefix
   *          The file name prefix
   * @param suffix
   *          The file name suffix
   * @return A File representing the last log file
   */
  public static File getLastLogFile(File folder, final String prefix,
    final String suffix) {
    // Check folder and retrieve last file name
    String[] files = folder.list(new FilenameFilter() {

      @Override
      public boolean accept(File folder, String filename) {
        return filename.startsWith(prefix) && filename.endsWith(suffix);
      }
    });
    
    String filename = null;
    File file = null;
    if (files != null && files.length > 0) {
      Arrays.sort(files);
      filename = files[files.length - 1];
      file = new File(folder + "/" + filename);
    }
    return file;
  }
  
  /**
   * Returns the last log file given a list of files in a folder. The last file
   * is ordered by name
   * 
   * @param folder
   *          The folder string
   * @param prefix
   *          The file name prefix
   * @param suffix
   *          The file name suffix
   * @return A File representing the last log file
   */
  public static File getLastLogFile(String folder, final String prefix,
      final String suffix) {
      return getLastLogFile(new File(folder), prefix, suffix);
    }
  
  
  /**
   * Format date.
   * 
   * @param date
   *          The date to be formatted
   * @return The formatted date string
   */
  public static String format(Date date) {
    return df.format(date);
  }

}
