package gaia.cu1.tools.util;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lookups that depend on the host and on the file system: host name and number, files in configured directories,
 * resources on the class path.
 */
public final class SysUtils {

    private static final AtomicInteger NAME_COUNT = new AtomicInteger();

    private SysUtils() {
    }

    /**
     * @return the name of this host, or "localhost" when it can not be resolved
     */
    public static String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    /**
     * The number of this host among the nodes of a cluster: the number the host name ends with (node07 gives 7),
     * 0 for a host name without one.
     * 
     * @return the host number
     */
    public static int getHostId() {
        Matcher m = Pattern.compile("(\\d+)$").matcher(getHostname().split("\\.")[0]);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /**
     * Makes a name that is unique for this process: the base, the host name and a running number.
     * 
     * @param base the first part of the name, e.g. a class name
     * @return the name
     */
    public static String defineName(String base) {
        return base + "@" + getHostname() + "#" + NAME_COUNT.incrementAndGet();
    }

    /**
     * Looks for a file in the directories listed in a property (separated by sep), or in the default directories
     * when the property is not set.
     * 
     * @param propKey key of the property that lists the directories
     * @param defaultDirs directories to search when the property is not set
     * @param sep separator of the directories in the property
     * @param name file name
     * @return the path of the first file found, or null
     */
    public static String locateFile(String propKey, String[] defaultDirs, String sep, String name) {
        String dirList = PropertyLoader.getProperty(propKey);
        String[] dirs = dirList == null ? defaultDirs : dirList.split(Pattern.quote(sep));
        for (String dir : dirs) {
            File f = new File(dir.trim(), name);
            if (f.isFile()) {
                return f.getPath();
            }
        }
        return null;
    }

    /**
     * Looks for a resource on the class path, under each of the given directories.
     * 
     * @param dirs directories relative to the class path root ("." is the root)
     * @param name resource name
     * @return the URL of the first resource found, or null
     */
    public static URL locateResource(String[] dirs, String name) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = SysUtils.class.getClassLoader();
        }
        for (String dir : dirs) {
            URL url = loader.getResource(".".equals(dir) ? name : dir + "/" + name);
            if (url != null) {
                return url;
            }
        }
        return null;
    }
}
