/*
 * Reads version strings from two parameter classes by reflection and per-jar identifiers and
 * versions through JarUtils, caching them in static fields and maps that all instances share. When
 * the solutionId testMode property is true, fixed values replace the jar lookups. A version
 * "cycle.major.minor" is packed into a long by shifting left and OR-ing each part in. It is
 * unpacked by masking the low bits and shifting right inside an ExtendedLong, so fields come out
 * in the reverse of the order they went in. The id-based getters delegate to decodeId, which the
 * subclass supplies.
 */
package gaia.cu1.tools.util.solutionid;

import gaia.cu1.params.GaiaParam;
import gaia.cu1.tools.GaiaTools;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.JarUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base class that implements the SolutionIdGenerator interface. Subclasses need only nbe 
 * concerned with additional methods and are not required to deal with the logic like extracting 
 * information from jar files.
 */
public abstract class AbstractSolutionIdGenerator implements SolutionIdGenerator {
  
  /**
   * Bit widths of the packed fields; cycle, major and minor together take 11 bits.
   */
  public static int SW_ID_VERSION_SIZE = 10;
  public static int CYCLE_SW_VERSION_SIZE = 5;
  public static int MAJOR_SW_VERSION_SIZE = 3;
  public static int MINOR_SW_VERSION_SIZE = 3;
  public static int DAY_NUMBER = 15;

  /**
   * Keyed by the jar path exactly as passed; filled on the first lookup of each path and never
   * cleared here.
   */
  protected static Map<String, String> swVersions = new HashMap<String, String>();
  protected static Map<String, String> swIdentifiers = new HashMap<String, String>();
  /**
   * Filled lazily on first call and kept for the life of the class.
   */
  protected static String gpdbVersion = null;
  protected static String gaiaToolsVersion = null;

  /**
   *  {@inheritDoc}
   */
  @Override
  public String getPpdbVersion() throws GaiaException {
    if (gpdbVersion == null) {
      try {
          // Reads the static field DBVersion; any failure, including a missing field or a
          // non-String value, is wrapped in GaiaConfigurationException.
          gpdbVersion = (String) GaiaParam.class.getField("DBVersion").get(null);
      } catch (Exception e) {
         throw new GaiaConfigurationException(e);
      }
      // Normalizes the text, for example "V20-1" becomes "20-1" and then "20.1".
      if (gpdbVersion.startsWith("V")) {
        gpdbVersion = gpdbVersion.substring(1, gpdbVersion.length());
      }
      if (gpdbVersion.contains("-")) {
        gpdbVersion = gpdbVersion.replaceAll("-", ".");
      }
    }
    return gpdbVersion;
  }

  /**
   *  {@inheritDoc}
   */
  @Override
  public String getGaiaToolsVersion() throws GaiaException {
    if (gaiaToolsVersion == null) {
      try {
          gaiaToolsVersion = (String) GaiaTools.class.getField("VERSION").get(null);
       } catch (Exception e) {
          throw new GaiaConfigurationException(e);
       } 
    }
    return  gaiaToolsVersion;
  }

  /**
   *  {@inheritDoc}
   */
  @Override
  public String getMdbVersion() throws GaiaResourceAccessException {
    // A fixed value is returned; no jar or parameter is consulted.
    String mdbVersion = "SB-15.2-TR-r100862";
    return mdbVersion;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getVersion(String jarFileName) throws GaiaResourceAccessException {
    // Test mode needs the property to be both present and true; it then returns "6.6.6" without
    // touching the cache.
    if ((PropertyLoader.getProperty("gaia.cu1.tools.util.solutionId.testMode") != null)
        && PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.util.solutionId.testMode")) {
      return "6.6.6";
    }else{
      // On a miss the "version" attribute is read and stored; a null result is stored too, so the
      // next call reads the jar again.
      if (swVersions.get(jarFileName) == null) {
        swVersions.put(jarFileName, getVersionFromJar(jarFileName));
        return swVersions.get(jarFileName);
      } else {
        return swVersions.get(jarFileName);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getSwIdentifier(String jarFilePath)
      throws GaiaResourceAccessException {
    if ((PropertyLoader.getProperty("gaia.cu1.tools.util.solutionId.testMode") != null)
        && PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.util.solutionId.testMode")) {
      if (PropertyLoader.getProperty("gaia.cu1.tools.productName") != null) {
        // Looks up the enum constant whose name matches productName exactly, for example "AGIS"
        // gives 320; an unknown name makes valueOf throw IllegalArgumentException.
        return SoftwareId.valueOf(PropertyLoader.getProperty("gaia.cu1.tools.productName")).getsoftwareId();
      } else {
        return 0;
      }
    }else{
      if (swIdentifiers.get(jarFilePath) == null) {
        swIdentifiers.put(jarFilePath, getSwIdentifierFromJar(jarFilePath));
      }
    }    
    // The productId attribute is stored as text and parsed on every call; a missing or non-numeric
    // value makes parseInt throw NumberFormatException.
    return Integer.parseInt(swIdentifiers.get(jarFilePath));
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String getSvnInfoUrl(String jarFilePath) throws GaiaResourceAccessException {
    try{
      // Any failure becomes a message string instead of an exception, so callers get text either
      // way.
      return JarUtils.getAttributeFromJar(jarFilePath, "Svn-Url");
    }catch (Exception e){
      return "No svnInfo found in " + jarFilePath;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSvnStatus(String jarFilePath) throws GaiaResourceAccessException {
    try{
      return JarUtils.getAttributeFromJar(jarFilePath, "Svn-Revision");
    }catch (Exception e){
      return "No svnStatus found in " + jarFilePath;
    }
  }

  private String getSwIdentifierFromJar(String jarFilePath)
      throws GaiaResourceAccessException {
    return JarUtils.getAttributeFromJar(jarFilePath, "productId");
  }

  private String getVersionFromJar(String jarFilePath)
      throws GaiaResourceAccessException {
    return JarUtils.getAttributeFromJar(jarFilePath, "version");
  }


  /**
   * Adds the extended version to the solution id.
   */
  protected long addExtendedVersion(long solutionId, String version) {
    // For "3.2.1" starting from 0: (0<<5)|3 = 3, then (3<<3)|2 = 26, then (26<<3)|1 = 209.
    int[] versionComponents = getVersionComponents(version);
    return addVersion(solutionId, versionComponents, new int[] {
        CYCLE_SW_VERSION_SIZE, MAJOR_SW_VERSION_SIZE, MINOR_SW_VERSION_SIZE });
  }

  private long addVersion(long solutionId, int[] versionComponents, int[] compSize) {
    solutionId = addComponent(solutionId, versionComponents[0], compSize[0]);
    solutionId = addComponent(solutionId, versionComponents[1], compSize[1]);
    solutionId = addComponent(solutionId, versionComponents[2], compSize[2]);
    return solutionId;
  }

  protected long addComponent(long solutionId, long component, int shiftBits) {
    // No mask is applied, so the component must fit in shiftBits bits, or it overlaps the field
    // packed before it.
    return (solutionId << shiftBits) | component;
  }


  private long nextComponent(long solutionId, int shiftBits) {
    return solutionId >>> shiftBits;
  }

  /**
   * Decodes the software version from the predefined extended version slots in the id.
   * @param solutionIdObject
   * @return
   */
  protected String extractExtendedVersion(ExtendedLong solutionIdObject) {
    // Widths are listed minor first because extraction reads from the least significant end, the
    // reverse of addExtendedVersion.
    return extractVersion(solutionIdObject, new int[] {
        MINOR_SW_VERSION_SIZE, MAJOR_SW_VERSION_SIZE, CYCLE_SW_VERSION_SIZE });
  }


  private String extractVersion(ExtendedLong solutionIdObject, int[] compSize) {
    long minorSwVersion = extractComponent(solutionIdObject, compSize[0]);
    long majorSwVersion = extractComponent(solutionIdObject, compSize[1]);
    long cycleSwVersion = extractComponent(solutionIdObject, compSize[2]);
    // Continuing the example, 209 yields minor 1 and leaves 26, then major 2 and leaves 3, then
    // cycle 3, giving "3.2.1".
    return cycleSwVersion + "." + majorSwVersion + "." + minorSwVersion;
  }

  /**
   * Decodes a component from the solution id.
   * @param solutionIdObject the solution id
   * @param shiftBits size of the component to decode in  bits
   * @return
   */
  @Override
  public long extractComponent(ExtendedLong solutionIdObject, int shiftBits) {
    // For 3 bits the mask is 7. Each call removes the field it returns from the ExtendedLong, so
    // repeated calls read successive fields upward.
    long mask = (long) Math.pow(2, shiftBits) - 1;
    long component = solutionIdObject.longValue() & mask;
    solutionIdObject.setValue(solutionIdObject.longValue() >>> shiftBits);
    return component;
  }

  private int[] getVersionComponents(String version) {
    int[] intComponent = new int[3];
    // The argument is a regex, so the dot is escaped to split on a literal "."; only the first
    // three parts are used.
    String[] versionComp = version.split("\\.");
    for (int i = 0; ((i < intComponent.length) && (i < versionComp.length)); i++) {
      int dash = versionComp[i].indexOf('-');
      // A suffix after a dash is dropped, so "3-SNAPSHOT" gives 3. Missing parts stay 0, so "4.1"
      // gives [4, 1, 0]. Other non-numeric text throws NumberFormatException.
      if (dash > 0) {
        intComponent[i] = Integer.parseInt(versionComp[i].substring(0, dash));
      } else {
        intComponent[i] = Integer.parseInt(versionComp[i]);
      }
    }
    return intComponent;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSwIdentifier(long solutionId) {
    // Takes index 0 of the array that decodeId returns.
    return decodeId(solutionId)[0];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSwVersion(long solutionId) {
    return decodeId(solutionId)[1];
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getExecutionId(long solutionId) {
    // Parses index 2 of decodeId's array as a long.
    return Long.parseLong(decodeId(solutionId)[2]);
  }

}
