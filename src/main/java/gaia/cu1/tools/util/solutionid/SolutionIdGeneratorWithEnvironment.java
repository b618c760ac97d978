/*
 * Builds and decodes packed long solution ids in which a 3-bit environment field is taken out of
 * the parent's 42 execution bits, leaving 39 for the execution id. Each makeId override appends
 * the software id, the version, the environment code and then the execution fields, in that order.
 * The decodeId overrides read them back in reverse, and every getter indexes into the decoded
 * array. Inherited wrappers such as makeId(long) and getMinId() reach these overrides through
 * dynamic dispatch. The sizes are static fields that hide the parent's, so only code declared in
 * this class sees 39.
 */
package gaia.cu1.tools.util.solutionid;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolutionIdGeneratorWithEnvironment
            extends SolutionIdGeneratorNoDay implements SolutionIdGenerator
{

    private final static Logger logger = LoggerFactory.getLogger(SolutionIdGeneratorWithEnvironment.class);

    /**
     * Three bits hold environment codes 0 to 7, and together with the 39 execution bits they fill
     * the same 42 bits the parent gives to its execution id. Both sizes are public and assignable,
     * and ids encoded under one setting decode wrongly under another.
     */
    public static int ENVIRONMENT_SIZE = 3;

    // Class size allocations for the SW_ID_VERSION_SIZE are defined in AbstractSolutionIdGenerator

    public static int EXECUTIONID_SIZE = 39;

    /**
     * Generates a solutionId by combining the execution Id, software name, and version
     *
     * @param executionId
     * @param swComponent, the software component JAR file name
     * @return the solutionId
     */
    public long makeId(long executionId, String swComponent) throws GaiaResourceAccessException
    {
        long solutionId = 0;
        // Every failure inside the try is logged and rethrown as GaiaResourceAccessException with
        // the original as cause. This covers the null-component exception thrown below, an unknown
        // product or environment name and a missing environment property.
        try
        {
            // if variable is set for test then set version to 6.6.6
            if (PropertyLoader.getProperty("gaia.cu1.tools.util.solutionId.testMode") != null
                    && PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.util.solutionId.testMode"))
            {

                // In test mode the swComponent argument is ignored, and a missing product name
                // leaves the software id at 0.
                int swId = 0;
                if (PropertyLoader.getProperty("gaia.cu1.tools.productName") != null)
                {

                    swId = SoftwareId.valueOf(PropertyLoader.getProperty("gaia.cu1.tools.productName"))
                            .getsoftwareId();
                }

                solutionId = addComponent(solutionId, swId, SW_ID_VERSION_SIZE);
                solutionId = addExtendedVersion(solutionId, "6.6.6");

            }
            else
            {

                if (swComponent == null)
                {
                    logger.error("Error generating solutionId: no value for property "
                            + "gaia.cu1.tools.util.softwareComponent");
                    throw new GaiaResourceAccessException("Error generating solutionId: no value for "
                            + "property gaia.cu1.tools.util.softwareComponent");
                }
                solutionId = addComponent(solutionId, getSwIdentifier(swComponent), SW_ID_VERSION_SIZE);

                solutionId = addExtendedVersion(solutionId, getVersion(swComponent));
            }

            // The environment is read in test mode too, so the system property must be set either
            // way; it sits between the version and the execution id.
            solutionId = addComponent(solutionId, getEnvironment(), ENVIRONMENT_SIZE);

            // execution ID value always goes after SW_ID and version
            solutionId = addComponent(solutionId, executionId, EXECUTIONID_SIZE);
        }
        catch (Exception e)
        {
            logger.error("Error generating solutionId", e);
            throw new GaiaResourceAccessException("Error generating solutionId", e);
        }

        return solutionId;
    }

    /**
     * Delegates to the inherited three-argument makeId, which fetches the product jar and
     * dispatches to the four-argument override below, so the environment field is included.
     */
    public long getMinId(int nBitsInExecutionId, long executionIdBaseValue)
            throws GaiaResourceAccessException, GaiaConfigurationException {

        // make from minimum execution id
        long minExecutionId = makeId(nBitsInExecutionId, executionIdBaseValue, 0L);
        return minExecutionId;
    }

    public long getMaxId(int nBitsInExecutionId, long executionIdBaseValue)
            throws GaiaResourceAccessException, GaiaConfigurationException {

        // maximum run number is (2^executionIdSize -1)
        long MaxExecutionIdRunNumber = (long) Math.pow(2, EXECUTIONID_SIZE - nBitsInExecutionId) - 1;
        // build solutiond id
        long maxExecId = makeId(nBitsInExecutionId, executionIdBaseValue, MaxExecutionIdRunNumber);

        return maxExecId;
    }

    /**
     * Restated, as are the three below, so that EXECUTIONID_SIZE resolves to 39.
     */
    public long getMaxId() throws GaiaResourceAccessException, GaiaConfigurationException {
        // 2^39 - 1 = 549755813887, the largest value the 39-bit execution field holds.
        return makeId((long) Math.pow(2, EXECUTIONID_SIZE) - 1);
    }

    /**
     * The shift is ENVIRONMENT_SIZE + EXECUTIONID_SIZE = 3 + 39 = 42, so the all-ones mask lands
     * in the version bits just above the environment field. The software id and environment still
     * come from the product jar and the system property.
     */
    public long getMaxIdForSw() throws GaiaResourceAccessException, GaiaConfigurationException {
        // the version field all ones, for ids of any version
        return makeId((long) Math.pow(2, EXECUTIONID_SIZE) - 1)
                | ((1L << (CYCLE_SW_VERSION_SIZE + MAJOR_SW_VERSION_SIZE + MINOR_SW_VERSION_SIZE)) - 1) << (ENVIRONMENT_SIZE + EXECUTIONID_SIZE);
    }

    public long getMaxId(String swComponent) throws GaiaResourceAccessException {
        return makeId((long) Math.pow(2, EXECUTIONID_SIZE) - 1, swComponent);
    }

    public long getMaxId(int nBitsInExecutionId, long executionIdBaseValue, String swComponent)
            throws GaiaResourceAccessException {
        // With nBitsInExecutionId = 9 the run number gets 39 - 9 = 30 bits, so the largest run
        // number is 2^30 - 1 = 1073741823.
        return makeId(nBitsInExecutionId, executionIdBaseValue,
                (long) Math.pow(2, EXECUTIONID_SIZE - nBitsInExecutionId) - 1, swComponent);
    }

    /**
     * Reads a JVM system property, not PropertyLoader. The value must name an Environment
     * constant, otherwise Enum.valueOf throws IllegalArgumentException, which the makeId catch
     * blocks wrap.
     */
    private int getEnvironment() throws GaiaConfigurationException
    {
        int environmentValue;
        if (System.getProperty("gaia.cu1.tools.util.software.environment") != null)
        {
            environmentValue = Environment.valueOf(
                    System.getProperty("gaia.cu1.tools.util.software.environment")).getEnvironment();
        }
        else
        {
            throw new GaiaConfigurationException("Property gaia.cu1.tools.util.software.environment not set");
        }
        return environmentValue;
    }

    /**
     * Generates a solutionId by combining the base value execution Id, the execution Id, software name, and version
     *
     * @param executionIdBaseValue
     * @param executionId
     * @param swComponent, the software component JAR file name
     * @return the solutionId
     */
    public long makeId(int nBitsInExecutionId, long executionIdBaseValue, long executionId,
            String swComponent) throws GaiaResourceAccessException {

        long solutionId = 0;
        try
        {
            // if variable is set for test then set version to 6.6.6
            if (PropertyLoader.getProperty("gaia.cu1.tools.util.solutionId.testMode") != null
                    && PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.util.solutionId.testMode"))
            {

                int swId = 0;
                if (PropertyLoader.getProperty("gaia.cu1.tools.productName") != null)
                {

                    swId = SoftwareId.valueOf(PropertyLoader.getProperty("gaia.cu1.tools.productName"))
                            .getsoftwareId();
                }

                solutionId = addComponent(solutionId, swId, SW_ID_VERSION_SIZE);
                solutionId = addExtendedVersion(solutionId, "6.6.6");

            }
            else
            {

                if (swComponent == null)
                {
                    logger.error("Error generating solutionId: no value for property "
                            + "gaia.cu1.tools.util.softwareComponent");
                    throw new GaiaResourceAccessException("Error generating solutionId: no value for "
                            + "property gaia.cu1.tools.util.softwareComponent");
                }
                solutionId = addComponent(solutionId, getSwIdentifier(swComponent), SW_ID_VERSION_SIZE);

                solutionId = addExtendedVersion(solutionId, getVersion(swComponent));
            }

            solutionId = addComponent(solutionId, getEnvironment(), ENVIRONMENT_SIZE);

            // The base value and the run number split the 39 execution bits, so their widths
            // always add to 39, and the layout is meaningful only for nBitsInExecutionId from 0 to
            // 39. The base value is written before the run number, and decodeId(long, int) mirrors
            // this by extracting the run number first.
            solutionId = addComponent(solutionId, executionIdBaseValue, nBitsInExecutionId);

            // execution ID value always goes after SW_ID and version
            solutionId = addComponent(solutionId, executionId, EXECUTIONID_SIZE - nBitsInExecutionId);
        }
        catch (Exception e)
        {
            logger.error("Error generating solutionId", e);
            throw new GaiaResourceAccessException("Error generating solutionId", e);
        }

        return solutionId;
    }

    /**
     * Builds an id with no property or jar lookup and no exception wrapping. swId and env must be
     * decimal strings, or Integer.parseInt throws NumberFormatException.
     */
    public long makeIdForTestOnly(String swId, String swVersion, String env, long executionId)
    {
        long solutionId = 0;

        solutionId = addComponent(solutionId, Integer.parseInt(swId), SW_ID_VERSION_SIZE);

        solutionId = addExtendedVersion(solutionId, swVersion);

        solutionId = addComponent(solutionId, Integer.parseInt(env), ENVIRONMENT_SIZE);

        // execution ID value always goes after SW_ID and version
        solutionId = addComponent(solutionId, executionId, EXECUTIONID_SIZE);

        return solutionId;
    }

    /**
     * Fields are extracted in the reverse of the order makeId adds them, starting with the
     * execution id. The result is {software id, version, environment, execution id}.
     */
    public String[] decodeId(long solutionId)
    {

        ExtendedLong solutionIdObject = new ExtendedLong(solutionId);
        String executionId = String.valueOf(extractComponent(solutionIdObject, EXECUTIONID_SIZE));
        String environment = String.valueOf(extractComponent(solutionIdObject, ENVIRONMENT_SIZE));
        String swVersion = extractExtendedVersion(solutionIdObject);
        String swIdentifier = String.valueOf(extractComponent(solutionIdObject, SW_ID_VERSION_SIZE));

        return new String[] { swIdentifier, swVersion, environment, executionId };
    }

    /**
     * Returns {software id, version, environment, base value, run number}. nBitsInExecutionId must
     * equal the value used when the id was made, or the base value and run number split at the
     * wrong bit.
     */
    public String[] decodeId(long solutionId, int nBitsInExecutionId)
    {

        ExtendedLong solutionIdObject = new ExtendedLong(solutionId);
        String runId = String.valueOf(extractComponent(solutionIdObject, EXECUTIONID_SIZE
                - nBitsInExecutionId));
        String baseValue = String.valueOf(extractComponent(solutionIdObject, nBitsInExecutionId));
        String environment = String.valueOf(extractComponent(solutionIdObject, ENVIRONMENT_SIZE));
        String swVersion = extractExtendedVersion(solutionIdObject);
        String swIdentifier = String.valueOf(extractComponent(solutionIdObject, SW_ID_VERSION_SIZE));

        return new String[] { swIdentifier, swVersion, environment, baseValue, runId };
    }

    /**
     * Index 2 is the environment in both decodeId layouts, so both overloads read the same slot.
     */
    public int getEnvironment(long solutionId, int nBitsInExecutionId)
    {
        return Integer.parseInt(decodeId(solutionId, nBitsInExecutionId)[2]);
    }

    public int getEnvironment(long solutionId)
    {
        return Integer.parseInt(decodeId(solutionId)[2]);
    }

    /**
     * These overrides use indexes one higher than the parent's because the environment now
     * occupies slot 2.
     */
    @Override
    public long getExecutionIdBaseValue(long solutionId, int nBitsInExecutionId)
    {
        return Long.parseLong(decodeId(solutionId, nBitsInExecutionId)[3]);
    }

    /**
     * Integer.parseInt throws NumberFormatException when the base value exceeds the int range,
     * which becomes possible once nBitsInExecutionId is above 31.
     */
    @Override
    public int getExecutionIdBaseValueAsInt(long solutionId, int nBitsInExecutionId)
    {
        return Integer.parseInt(decodeId(solutionId, nBitsInExecutionId)[3]);
    }

    @Override
    public long getExecutionId(long solutionId, int nBitsInExecutionId)
    {
        return Long.parseLong(decodeId(solutionId, nBitsInExecutionId)[4]);
    }
    
    /**
     * The inherited main also reaches this method, so the execution id it prints is taken from
     * index 3 of this layout.
     */
    public long getExecutionId(long solutionId)
    {
        return Long.parseLong(decodeId(solutionId)[3]);
    }

}
