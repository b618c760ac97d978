package gaia.cu1.tools.util.solutionid;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.time.EarthTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.JarUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The solution Id packed into a long, from the most to the least significant part:<br>
 * SW identifier (10 bits)<br>
 * SW version: cycle (5 bits), major (3 bits), minor (3 bits)<br>
 * day number of the execution (15 bits)<br>
 * execution identifier (27 bits)<br>
 *
 */
public class DefaultSolutionIdGenerator extends AbstractSolutionIdGenerator implements SolutionIdGenerator {

  private static final Logger logger = LoggerFactory.getLogger(DefaultSolutionIdGenerator.class);
  
  /**
   * The widths sum to 10+5+3+3+15+27 = 63 bits, so the sign bit stays clear when every field fits.
   * Ids are then non-negative, and their numeric order follows software id, version, day,
   * execution.
   */
  public static int SW_ID_VERSION_SIZE = 10; 
  public static int CYCLE_SW_VERSION_SIZE = 5;
  public static int MAJOR_SW_VERSION_SIZE = 3;
  public static int MINOR_SW_VERSION_SIZE = 3;
  public static int DAY_NUMBER = 15;
  public static int EXECUTIONID_SIZE = 27;
  
  /**
   * Day numbers count whole days from this epoch. The 15-bit field holds days 0 to 32767.
   */
  private static EarthTime referenceEpoch = TimeFactory.newEarthTimeFromJyTcb(2010);

  
  /**
   * The 1st 10 bits will come from the software identifier of the product jar, the next 11 bits
   * for run time version (software version for Gaia) will be filled with the cycle, major and
   * minor version numbers, the next 15 automatic bits will be generated as the day number from
   * the 1st of January of 2010. The last 27 bits will be the executionId provided to this method.
   * The software version is taken from the runtimeJar.
   *
   * @param executionId the execition Id.
   * @return an incremental id for software component version, day number and number of run
   * @throws GaiaResourceAccessException if the necessary properties are not properly defined.
   */
  @Override
  public long makeId(long executionId) throws GaiaResourceAccessException {
    return makeId(executionId, JarUtils.getProductJarFile());
  }

  /**
   * Generates solution ID from the the the SW Identifier Manage per cu,software identifier version and
   * execution id taken from the software version of the runtimeJar.
   * 
   * @param dayNumber day number of the execution
   * @param executionId execution identifier Auto
   * @return long which corresponde to the solution id.
   * @throws GaiaResourceAccessException
   */
  public long makeId(int dayNumber, long executionId) throws GaiaResourceAccessException {
    // getMinId and getMaxId use this overload with days 0 and 32767 and the product jar.
    return makeId(dayNumber, executionId, JarUtils.getProductJarFile());
  }

  /**
   * Generates a execution id. It decompose the execution identifier in a base value
   * representing a kind of sub-domain and an autoincremental part. This method separates the ID
   * space for the MTS/UIT to guarantee an exclusive set of IDs. We still have 27 bits to be
   * distributed between base value and autoincremental.
   * 
   * @param nBitsInExecutionId number of bits used for the executionId (rest go for the base value).
   * @param executionIdBaseValue  base value for the UIT Id (MTS or normal UIT).
   * @param executionId The autoincremental part of the execution Id.
   * @return An execution ID taking into account the two parts that compose the execution Id.
   * @throws GaiaResourceAccessException
   */
  @Override
  public long makeId(int nBitsInExecutionId, long executionIdBaseValue, long executionId)
      throws GaiaResourceAccessException {
    // The day number is today's.
    return makeId(generateDayNumber(), nBitsInExecutionId, executionIdBaseValue, executionId);
  }

  public long makeId(int dayNumber, int nBitsInExecutionId, long executionIdBaseValue, long executionId)
      throws GaiaResourceAccessException {

    return makeId(dayNumber, nBitsInExecutionId, executionIdBaseValue, executionId, JarUtils.getProductJarFile());

  }
  
  /**
   * The 1st 10 bits will come from the software identifier of the given jar, the next 11 bits
   * for run time version (software version for Gaia) will be filled with appropriate numbers,
   * the next 15 bits will be filled with the day number, the last 27 bits will be the executionId
   * provided to this method.
   *
   * @param executionId the execution Id
   * @param jarPath     the path to the software component jar.
   * @return an incremental id for software component version, day number and number of run
   * @throws GaiaResourceAccessException if property is not defined properly.
   */
  @Override
  public long makeId(long executionId, String jarPath) throws GaiaResourceAccessException {
    long solutionId = 0;
    try {
      // Test mode is checked before jarPath. So in test mode the jar is ignored and the software
      // id is always 0, unlike the overloads that honour gaia.cu1.tools.productName.
      if ((PropertyLoader.getProperty("gaia.cu1.tools.util.solutionId.testMode") != null)
          && PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.util.solutionId.testMode")) {
        solutionId = addComponent(solutionId, 0, SW_ID_VERSION_SIZE);
        solutionId = addExtendedVersion(solutionId, "6.6.6");
      } else {
        if (jarPath == null) {
          logger.error("Error generating solutionId: no value for property gaia.cu1.tools.util.softwareComponent");
          throw new GaiaResourceAccessException("Error generating solutionId: no value for property gaia.cu1.tools.util.softwareComponent");
        }
        solutionId = addComponent(solutionId, getSwIdentifier(jarPath), SW_ID_VERSION_SIZE);
        solutionId = addExtendedVersion(solutionId, getVersion(jarPath));
      }
      // Fields must be added in this order, because each call shifts the earlier ones up.
      solutionId = addComponent(solutionId, generateDayNumber(), DAY_NUMBER);
      solutionId = addComponent(solutionId, executionId, EXECUTIONID_SIZE);
    } catch (Exception e) {
      logger.error("Error generating solutionId", e);
      throw new GaiaResourceAccessException("Error generating solutionId", e);
    }
    return solutionId;
  }
  
  public long makeId(int dayNumber, long executionId, String jarPath) throws GaiaResourceAccessException {
    long solutionId = 0;
    try {
      // Here a non-null jarPath takes precedence over test mode; test mode only applies when no
      // jar is given.
      if ( jarPath != null) {
        solutionId = addComponent(solutionId, getSwIdentifier(jarPath), SW_ID_VERSION_SIZE);
        solutionId = addExtendedVersion(solutionId, getVersion(jarPath));
      } else {
        if ((PropertyLoader.getProperty("gaia.cu1.tools.util.solutionId.testMode") != null)
            && PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.util.solutionId.testMode")) {
          int swId = 0;
          if (PropertyLoader.getProperty("gaia.cu1.tools.productName") != null) {
            swId = SoftwareId.valueOf(PropertyLoader.getProperty("gaia.cu1.tools.productName")).getsoftwareId();
          }
          solutionId = addComponent(solutionId, swId, SW_ID_VERSION_SIZE);
          solutionId = addExtendedVersion(solutionId, "6.6.6");
        } else {
          logger.error("Error generating solutionId: no value for property gaia.cu1.tools.util.softwareComponent");
          throw new GaiaResourceAccessException("Error generating solutionId: no value for property gaia.cu1.tools.util.softwareComponent");
        }
      }
      solutionId = addComponent(solutionId, dayNumber, DAY_NUMBER);
      solutionId = addComponent(solutionId, executionId, EXECUTIONID_SIZE);
    } catch (Exception e) {
      logger.error("Error generating solutionId", e);
      throw new GaiaResourceAccessException("Error generating solutionId", e);
    }
    return solutionId;
  }

  /**
   * Generates a execution id. It decompose the execution identifier in a base value
   * representing a kind of subdomain and a autoincremental part. This method separates the ID
   * space for sub-modules to guarantee an exclusive set of ids. We still have 27 bits to be
   * distributed between base value and autocremental. It generates the processing id itself
   * taking the day relative to the GaiaTime reference epoch.
   *
   * @param nBitsInExecutionId Number of bits in the executionId (rest go for the base value)
   * @param executionIdBaseValue base value of the processing id (for example MTS or normal UIT)
   * @param executionId the part of the processing Id autoincremented.
   * @param jarPath     the path to the jar.
   * @return An execution Id taking into account the two parts that compose the execution Id and
   * the day that the
   * execution takes place.
   * @throws GaiaResourceAccessException if can not access some property to make up the execution Id
   */
  @Override
  public long makeId(int nBitsInExecutionId, long executionIdBaseValue, long executionId,
      String jarPath) throws GaiaResourceAccessException {
    return makeId(generateDayNumber(), nBitsInExecutionId, executionIdBaseValue, executionId, jarPath);
  }
  
  /**
   * nBitsInExecutionId is the width of the base value field, and the counter gets the remaining 27
   * - nBitsInExecutionId bits. For example, nBits 3, base 5 and exec 100 give a low 27 bits of 5
   * << 24 | 100 = 83886180.
   */
  public long makeId(int dayNumber, int nBitsInExecutionId, long executionIdBaseValue, long executionId,
      String jarPath) throws GaiaResourceAccessException {
    long solutionId = 0;
    try {
      // In this overload test mode takes precedence over jarPath.
      if ((PropertyLoader.getProperty("gaia.cu1.tools.util.solutionId.testMode") != null)
          && PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.util.solutionId.testMode")) {
        int swId = 0;
        if (PropertyLoader.getProperty("gaia.cu1.tools.productName") != null) {
          swId = SoftwareId.valueOf(PropertyLoader.getProperty("gaia.cu1.tools.productName")).getsoftwareId();
        }
        solutionId = addComponent(solutionId, swId, SW_ID_VERSION_SIZE);
        solutionId = addExtendedVersion(solutionId, "6.6.6");
      } else {
        if (jarPath == null) {
          logger.error("Error generating solutionId: no value for property gaia.cu1.tools.util.softwareComponent");
          throw new GaiaResourceAccessException("Error generating solutionId: no value for property gaia.cu1.tools.util.softwareComponent");
        }
        solutionId = addComponent(solutionId, getSwIdentifier(jarPath), SW_ID_VERSION_SIZE);
        solutionId = addExtendedVersion(solutionId, getVersion(jarPath));
      }
      solutionId = addComponent(solutionId, dayNumber, DAY_NUMBER);
      // The base must be below 2^nBits and the counter below 2^(27 - nBits), since addComponent
      // does not mask.
      solutionId = addComponent(solutionId, executionIdBaseValue, nBitsInExecutionId);
      solutionId = addComponent(solutionId, executionId, EXECUTIONID_SIZE - nBitsInExecutionId);
    } catch (Exception e) {
      logger.error("Error generating solutionId", e);
      throw new GaiaResourceAccessException("Error generating solutionId", e);
    }
    return solutionId;
  }

  /*
   * Generates the current day number (days elapsed since the 2010 reference epoch) to be added
   * in the solutionId
   */
  public static int generateDayNumber() {
    // The result is whole days since the epoch, truncated by the int cast. Values over 32767 do
    // not fit the 15-bit field.
    return (int) TimeFactory.newEarthTime("now")
        .getElapsedDurationSince(referenceEpoch).asDays();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getMinId() throws GaiaResourceAccessException {
    // This resolves to makeId(int, long), giving day 0, execution 0 and the product jar.
    return makeId(0, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getMinId(int nBitsInExecutionId, long executionIdBaseValue) throws GaiaResourceAccessException {
    // This uses today's day number, not 0, so the lower bound moves with the date, as getMaxId's
    // upper bound does.
    return makeId(nBitsInExecutionId, executionIdBaseValue, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getMaxId(int nBitsInExecutionId, long executionIdBaseValue) throws GaiaResourceAccessException {
    // Today's day number and counter 2^(27 - nBits) - 1, which fills its field with ones. For
    // example, nBits 3 gives a counter of 16777215.
    return makeId(
        generateDayNumber(),
        nBitsInExecutionId,
        executionIdBaseValue,
        (long) Math.pow(2, EXECUTIONID_SIZE - nBitsInExecutionId) - 1
    );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getMinId(int nBitsInExecutionId, long executionIdBaseValue, String softwareComponentJarFile) throws GaiaResourceAccessException {
    // Today's day number, as in the two-argument getMinId.
    return makeId(generateDayNumber(), nBitsInExecutionId, executionIdBaseValue, 0, softwareComponentJarFile);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getMaxId(int nBitsInExecutionId, long executionIdBaseValue, String softwareComponentJarFile) throws GaiaResourceAccessException {
    return makeId(
        generateDayNumber(),
        nBitsInExecutionId,
        executionIdBaseValue,
        (long) Math.pow(2, EXECUTIONID_SIZE - nBitsInExecutionId) - 1,
        softwareComponentJarFile);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getMinId(String softwareComponent) throws GaiaResourceAccessException {
    // This resolves to makeId(int, long, String), giving day 0, execution 0 and the given jar.
    return makeId(0, 0, softwareComponent);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getMaxId() throws GaiaResourceAccessException {
    // 32767 and 134217727 (2^27 - 1) are the largest day and execution values. This resolves to
    // makeId(int, long) with the product jar.
    return makeId(
        (int) Math.pow(2, DAY_NUMBER) - 1,
        (long) Math.pow(2, EXECUTIONID_SIZE) - 1
    );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getMaxIdForSw() throws GaiaResourceAccessException {
    // This gives the same value as getMaxId().
    return makeId(
        (int) Math.pow(2, DAY_NUMBER) - 1,
        (long) Math.pow(2, EXECUTIONID_SIZE) - 1
    );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getMaxId(String softwareComponentJarFile) throws GaiaResourceAccessException {
    return makeId(
        (int) Math.pow(2, DAY_NUMBER) - 1,
        (long) Math.pow(2, EXECUTIONID_SIZE) - 1,
        softwareComponentJarFile);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String[] decodeId(long solutionId, int nBitsInExecutionId) {
    // Fields are read from the least significant end, so runId comes first. nBitsInExecutionId
    // must match the value used when the id was made. The result is {swId, version, day, base,
    // run}.
    ExtendedLong solutionIdObject = new ExtendedLong(solutionId);
    String runId = String
        .valueOf(extractComponent(solutionIdObject, EXECUTIONID_SIZE - nBitsInExecutionId));
    String baseValue = String
        .valueOf(extractComponent(solutionIdObject, nBitsInExecutionId));
    String dayNumber = String.valueOf(extractComponent(solutionIdObject, DAY_NUMBER));
    String swVersion = extractExtendedVersion(solutionIdObject);
    String swIdentifier = String
        .valueOf(extractComponent(solutionIdObject, SW_ID_VERSION_SIZE));
    return new String[]{ swIdentifier, swVersion, dayNumber, baseValue, runId };
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String[] decodeId(long solutionId) {
    // The result is {swId, version, day, executionId}. For ids made with a base value, executionId
    // holds base and counter together.
    ExtendedLong solutionIdObject = new ExtendedLong(solutionId);
    String executionId = String.valueOf(extractComponent(solutionIdObject, EXECUTIONID_SIZE));
    String dayNumber = String.valueOf(extractComponent(solutionIdObject, DAY_NUMBER));
    String swVersion = extractExtendedVersion(solutionIdObject);
    String swIdentifier = String
        .valueOf(extractComponent(solutionIdObject, SW_ID_VERSION_SIZE));
    return new String[]{ swIdentifier, swVersion, dayNumber, executionId };
  }

  public int getDayNumber(long solutionId) {
    return Integer.parseInt(decodeId(solutionId)[2]);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getExecutionId(long solutionId) {
    // A 27-bit value always fits in an int.
    return Integer.parseInt(decodeId(solutionId)[3]);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getExecutionIdBaseValue(long solutionId, int nBitsInExecutionIdForUit) {
    return Long.parseLong(decodeId(solutionId, nBitsInExecutionIdForUit)[3]);
  }
  @Override
  public int getExecutionIdBaseValueAsInt(long solutionId, int nBitsInExecutionIdForUit) {
    // The base field is at most 27 bits wide, so it fits in an int.
    return Integer.parseInt(decodeId(solutionId, nBitsInExecutionIdForUit)[3]);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long getExecutionId(long solutionId, int nBitsInExecutionIdForUit) {
    return Long.parseLong(decodeId(solutionId, nBitsInExecutionIdForUit)[4]);
  }

  /**
   * Decodes a solution Id.
   */
  @Override
  public void main(String[] args) {
    try {
      PropertyLoader.load();
      ArgumentParser parser = GaiaFactory.getArgumentParser();
      addOptions(parser);
      parser.parse(args);

      // Help and decoded fields go to the debug logger, so they appear only when debug logging is
      // on for this class.
      if (parser.getBoolean("help")) {
        logger.debug(parser.getHelpString(DefaultSolutionIdGenerator.class));
        System.exit(0);
      } else {
        long solutionId = parser.getLong("solutionId");
        logger.debug("Data Version:      " + getExecutionId(solutionId));
        logger.debug("SW   Identifier:      " + getSwIdentifier(solutionId));
        logger.debug("SW   Version:      " + getSwVersion(solutionId));
      }
    } catch (GaiaException e) {
      logger.error("Error decoding id ", e);
    }
  }

  private void addOptions(ArgumentParser parser) throws GaiaException {
    parser.addSwitch("help", 'h', "help", "Print this message");
    // solutionId is declared required, with default "0".
    parser.addFlaggedOption("solutionId", ArgumentParser.ArgumentType.LONG, "0", true, 's', "solutionId",
        "solutionId number to be decoded");
  }

  /**
   * This skips test mode and the jar lookup, and NumberFormatException from a non-numeric swId
   * escapes unwrapped. Values must fit their widths, since nothing is masked.
   */
  public long makeIdForTestOnly(String swId, String swVersion, int dayNumber,
      long executionId) {
    long solutionId = 0;
    solutionId = addComponent(solutionId, Integer.parseInt(swId), SW_ID_VERSION_SIZE);
    solutionId = addExtendedVersion(solutionId, swVersion);
    solutionId = addComponent(solutionId, dayNumber, DAY_NUMBER);
    solutionId = addComponent(solutionId, executionId, EXECUTIONID_SIZE);
    return solutionId;
  }

}
