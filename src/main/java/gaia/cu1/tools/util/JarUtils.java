package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class with methods to help with finding JAR files.
 */
public abstract class JarUtils {

  /**
   * Property key used to indicate whether Java classpath should be used when searching for 
   * files or otherwise class loader.
   */
  public static final String PROPKEY_USE_CLASSPATH = JarUtils.class.getName() + ".useClassPathFlag";

  /** Output logger */
  private static Logger logger = LoggerFactory.getLogger(JarUtils.class);
  
  /**
   * Utility method gets the full path to a given JAR file using the system CLASSPATH
   * property.
   * @param jarFileName the name of the jar file to find
   * @return the jar path
   * @throws GaiaResourceAccessException could not find the jar (was not on CLASSPATH), or
   *         access permission (unreadable) problem
   */
  public static String getJarPath(String jarFileName) throws GaiaResourceAccessException {
    String jarPattern;
    
    if (jarFileName.contains(".jar")) {
      // value already includes the .jar (probably a specific value)
      jarPattern = jarFileName;
      
    } else {
      // value does not include .jar at end so assume it follows patterns
      // in which a version end the name (e.g. myJar-1.2.3.jar)
      // pattern does need more version specifiers after it
      jarPattern = jarFileName + "-.*\\.jar$";

    }
    
    return getJarPath(jarPattern, PropertyLoader.getProperty("java.class.path"));
  }
  /**
   * Utility method gets the CU's own product jar file.
   * @return product jar file, null if running in test mode
   * @throws GaiaResourceAccessException the product name is not defined or the jar file
   *         cannot be found
   */
  public static String getProductJarFile() throws GaiaResourceAccessException {
    // in test mode there is no product jar file

      if (PropertyLoader.getProperty("gaia.cu1.tools.util.solutionId.testMode") != null && 
          PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.util.solutionId.testMode")) {
      return null;
    } else if (JarUtils.getProductName() != null) {
      return JarUtils.getJarPath(JarUtils.getProductName());
    } else {
        throw new GaiaResourceAccessException("Make sure gaia.cu1.tools.productName is defined");
    }
  }

  /**
   * Retrieves the CUs product name from the properties file.  This is the property
   * gaia.cu1.tools.productName or, if undefined, the string before the first '-' in 
   * the property gaia.cu1.tools.util.softwareComponent.
   * @return CUs product name
   */
  public static String getProductName() {
      String productName;

      //first, try gaia.cu1.tools.productName
      productName = PropertyLoader.getProperty("gaia.cu1.tools.productName");
      if (productName == null){
          //if that property returns null, then check in softwareComponent
          productName = PropertyLoader.getProperty("gaia.cu1.tools.util.softwareComponent");
          if (productName != null) {
              int index = productName.indexOf("-");
              if (index > 0) {
                  productName = productName.substring(0, index);
              }
          }
      }
      return productName;

  }
  /**
   * Gets the first entry of the given class path whose file name matches a regular
   * expression.
   * @param jarFileName regular expression matching the jar file name
   * @param classPath the class path to search
   * @return the matching class path entry
   * @throws GaiaResourceAccessException no entry matches
   */
  public static String getJarPath(String jarFileName, String classPath) throws GaiaResourceAccessException {
    String separator;
    if (classPath.contains(";")) {
      // windows file separator
      separator = ";";
    } else {
      // unix file separator
      separator = ":";
    }
    String[] files = classPath.split(separator);
    
    String jarFile = null;

    Pattern p = Pattern.compile(jarFileName);
    
    for (String jf : files) {
      String s = null;
      if (jf.contains(File.separator)) {
        // get just the jar file name from the classpath if it's there
        String[] sc = jf.split(Pattern.quote(File.separator));
        if (sc.length > 0) {
        s = sc[sc.length-1];
        } else {
          continue;
        }
      } else {
        s = jf;
      }
      
      Matcher m = p.matcher(s);
      
      // look for the product name in the path
      if (m.matches()) {
        jarFile = jf;
        break;
      }
    }
    
    if (jarFile != null) {
    return jarFile;
    } else {
      
      throw new GaiaResourceAccessException("Could not find JAR file " + jarFileName +
          " in CLASSPATH=" + classPath);
    }
  }
  
  /**
   * Find all file paths within all the jar files in the CLASSPATH that matches a regular
   * expression. Depending on the property {@link #PROPKEY_USE_CLASSPATH}, either the
   * java.class.path property or the URLs of the class loader are used to get the list
   * of JAR files.
   * @param pattern the regular expression.
   * @return array with files that match the expression within the jars in the class path
   * @throws IOException there was a IO error finding files in JAR
   */
  public static String[] findFiles(String pattern) throws IOException {

    ArrayList<String> matches = new ArrayList<String>();

    // assume want only classes if uppercase is used as really not looking for filename things
    // like the ganglia conf
    if (!pattern.equals(pattern.toLowerCase()) && !pattern.contains("*")) {
      // add .class onto end to search for
      pattern += ".class";
    }
    Pattern p = Pattern.compile(pattern);

    boolean useClassPathFlag = PropertyLoader.getPropertyAsBoolean(PROPKEY_USE_CLASSPATH);
    
    if (useClassPathFlag) {
      logger.debug("Looking for property files using java class path");
      
      // use this when tests are run as the property files may not within a jar file but
      // just individual custom files
      String classPath = PropertyLoader.getProperty("java.class.path");
      
      // determine right separator from case when we are running tests
      String separator;
      if (classPath.contains(";")) {
        // windows file separator
        separator = ";";
      } else {
        // unix file separator
        separator = ":";
      }

      String[] files = classPath.split(separator);

      for (String f : files) {            // iterate through the jar/zip files to find the files
        if (f.endsWith(".jar") || f.endsWith(".zip")) {
          JarFile jf;
          try {
            jf = new JarFile(f);
          } catch (IOException e) {
            logger.warn("Exception trying to open jar file '" + f + "': " + e.toString());
            continue;
          }
          try {
            Enumeration<JarEntry> je = jf.entries();

            while (je.hasMoreElements()) {
              JarEntry j = je.nextElement();
              if (p.matcher(j.getName()).matches()) {
                matches.add(j.getName());
              }
            }
          } finally {
            IOUtils.closeQuietly(jf);
          }
          
        }
      }
    } else {
      // use this when deployed as the jar files contain only property files but are in the
      // temp directory so not on CLASSPATH
      logger.debug("Looking for property files using class loader");

      ClassLoader cl = JarUtils.class.getClassLoader();

      if (cl instanceof URLClassLoader) {
        URLClassLoader urlCl = (URLClassLoader) JarUtils.class.getClassLoader();
        URL[] urls = urlCl.getURLs();

        for (URL u : urls) {

          try {
            logger.debug("Looking for files in URL from classloader: " + u.toString());
            URL jarURL;
            if (u.toString().startsWith("jar:")) {
              jarURL = u;
            } else if (u.toString().endsWith(".jar")) {
              jarURL = new URL("jar:" + u.toString() + "!/");
            } else {
              // ignore any URLs that are not jar files
              continue;
            }

            URLConnection uc = (JarURLConnection) jarURL.openConnection();

            JarURLConnection jc = (JarURLConnection) uc;
            JarFile jf;

            jf = jc.getJarFile();

            Enumeration<JarEntry> je = jf.entries();

            while (je.hasMoreElements()) {
              JarEntry j = je.nextElement();
              if (p.matcher(j.getName()).matches()) {
              logger.debug("Adding from URL Jar: " + j.getName());

                matches.add(j.getName());
              }

            }
          } catch (Exception e) {
            logger.warn("Exception looking at url " + u, e);
          }
        }

      }
    }
    
    String[] matchesArr = new String[matches.size()];
    matches.toArray(matchesArr);
    return matchesArr;
  }
  
  /**
   * Utility method to get the classes that match a given regular expression (first parameter)
   * that are on the CLASSPATH.
   * @param pattern regular expression e.g. .*\.xml. If the pattern includes uppercase and doesn't
   * contain asterisks that need expanding, the pattern is assumed to be a class.
   * @return list of classes that match the expression
   * @throws IOException could not read class, probably not on class path
   * @throws ClassNotFoundException class was not on class path
   */
  public static List<Class<?>> getClasses(String pattern) throws IOException, ClassNotFoundException {
    
    String[] matches = findFiles(pattern);
    List<Class<?>> matchClass = new ArrayList<Class<?>>();
    
    for (String classPath : matches) {    
      if (classPath.contains(".class")) {
        String cn = classPath.replaceAll("/", ".");
        cn = cn.replaceAll("\\.class$", "");
        matchClass.add(Class.forName(cn));
      }
    }

    return matchClass;
  }
  
  /**
   * Utility method to find classes in the JAR files of the CLASSPATH.
   * @param pattern regular expression pattern to match the names of the files
   * @return list of classes found
   * @throws GaiaException declared for callers, not thrown
   * @throws IOException there was a problem reading the classes in the JAR file
   * @throws ClassNotFoundException there was a problem getting the class from the loaded classes
   */
  public static ArrayList<Class<?>> findClasses(String pattern)
    throws GaiaException, IOException, ClassNotFoundException {
    
    return (ArrayList<Class<?>>)getClasses(pattern);
  }
  
  /**
   * @return the manifest of the JAR file, refused when it has none
   */
  private static Manifest getManifest(JarFile jarFile, String jarFilePath)
    throws IOException, GaiaResourceAccessException {
    Manifest manifest = jarFile.getManifest();
    if (manifest == null) {
      throw new GaiaResourceAccessException("No manifest in JAR file " + jarFilePath);
    }
    return manifest;
  }

  /**
   * Gets the value of a specified attribute from the specified jar File.
   * @param jarFilePath The path to the JAR file
   * @param attributeName The name of the attribute whose value needs to be
   * returned
   * @return The attribute value
   * @throws GaiaResourceAccessException When the GetEntryFromJar could not be
   * found or opened
   */
  public static String getAttributeFromJar(String jarFilePath, String attributeName)
    throws GaiaResourceAccessException {
    
    if (jarFilePath == null) {
      throw new IllegalArgumentException("Null JAR file path");
    }
    
    if (attributeName == null) {
      throw new IllegalArgumentException("Null attribute name");
    }
    
    JarFile jarFile = null;
    try {
      jarFile = new JarFile(jarFilePath);
      Manifest manifest = getManifest(jarFile, jarFilePath);
      Attributes attributes = manifest.getMainAttributes();
      String searchedValue = null;
      for (Object att : attributes.keySet()) {
        logger.debug("Entry:" + att.toString());
        if (att.toString().toLowerCase().equals(attributeName.toLowerCase())) {
          logger.debug("FOUND:" + att.toString());
          searchedValue = attributes.getValue((Attributes.Name) att);
        }
      }
      if (searchedValue == null) {  // attribute not found in main manifest section,
        // look within named sections
        Map<String, Attributes> entries = manifest.getEntries();
        String entryName;
        for(Iterator<String> entryIter = entries.keySet().iterator(); entryIter.hasNext() &&
          searchedValue == null;) {
          entryName = entryIter.next();
          searchedValue = getAttributeFromJar(jarFilePath, attributeName, entryName);
        }
      }
      if (searchedValue == null) {
        throw new GaiaResourceAccessException("Didn't find " + attributeName + " in JAR file " + jarFilePath);
      }
      return searchedValue;
    } catch (IOException e) {
      throw new GaiaResourceAccessException("IO exception opening jar file " + jarFilePath +
        ": " + e.getMessage(), e);
      
    } finally {
      IOUtils.closeQuietly(jarFile);
    }
  }
  
  /**
   * Gets the value of a specified attribute from a jar file's one of its
   * entries in the manifest.
   * @param jarFilePath The path to the JAR file
   * @param attributeName The name of the attribute whose value needs to be
   * returned
   * @param entryName The name of the entry containing the attribute
   * @return The attribute value
   * @throws GaiaResourceAccessException When the GetEntryFromJar could not be
   * found or opened
   */
  public static String getAttributeFromJar(String jarFilePath, String attributeName, String entryName)
    throws GaiaResourceAccessException {

    if (jarFilePath == null) {
      throw new IllegalArgumentException("Null JAR file path");
    }
    if (attributeName == null) {
      throw new IllegalArgumentException("Null attribute name");
    }
    if (entryName == null) {
      throw new IllegalArgumentException("Null entry name");
    }
    
    JarFile jarFile = null;

    String entryNameLowerCase = entryName.toLowerCase();
    String attributeNameLowerCase = attributeName.toLowerCase();
    
    try {
      jarFile = new JarFile(jarFilePath);
      Manifest manifest = getManifest(jarFile, jarFilePath);
      Map<String, Attributes> entries = manifest.getEntries();
      Attributes entry = null;
      for(Iterator<String> entryIter = entries.keySet().iterator(); entryIter.hasNext() &&
        entry == null;) {
        String name = entryIter.next();
        
        if (name.toLowerCase().equals(entryNameLowerCase)) {
          entry = entries.get(name);
        }
      }
      if (entry == null) {
        logger.debug("No such entry: " + entryName);
        return null;
      }
      String value = null;
      for (Iterator<Object> attrIter = entry.keySet().iterator(); attrIter.hasNext() && value == null;) {
        Object attr = attrIter.next();
        String name = attr.toString();
        
        if (name.toLowerCase().equals(attributeNameLowerCase)) {
          value = entry.getValue(name);
        }
      }
      if (value == null) {
        logger.debug("No attiribute " + attributeName + " in entry " + entryName);
      }
      return value;
    } catch (IOException e) {
      throw new GaiaResourceAccessException("IO exception opening jar file " + jarFilePath +
        ": " + e.getMessage(), e);
      
    } finally {
      IOUtils.closeQuietly(jarFile);
    }
  }

  /**
   * @deprecated now find the attributes that aren't just entries
   * @param jarFilePath The path to the JAR file
   * @param attributeName The name of the attribute whose value needs to be
   * returned
   * @return The attribute value
   * @throws GaiaResourceAccessException When the GetEntryFromJar could not be
   * found or opened
   */
  @Deprecated
  public static String getEntryFromJar(String jarFilePath, String attributeName)
    throws GaiaResourceAccessException {
    // just redirect
    return getAttributeFromJar(jarFilePath, attributeName);
  }
  
}
