package gaia.cu1.tools.util.solutionid;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.JarUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class has the responsibility for generating ido id.
 *
 */
public class SolutionIdGeneratorNoDay extends AbstractSolutionIdGenerator implements SolutionIdGenerator
{

    /**
     * makeId builds the id in this order: software id (SW_ID_VERSION_SIZE bits), extended version,
     * then a 42-bit execution field (EXECUTIONID_SIZE), optionally split into base value and run
     * number. decodeId reads the fields back in reverse order, so any change to the order or
     * widths must be made in both.
     */
    private final static Logger logger = LoggerFactory.getLogger(SolutionIdGeneratorNoDay.class);

    // Class size allocation for the SW_ID_VERSION_SIZE is defined in AbstractSolutionIdGenerator

    public static int EXECUTIONID_SIZE = 42;

    /**
     * Generates a solutionId by combining the execution Id, software name, and version
     *
     * @param executionId
     * @return the solutionId
     */
    public long makeId(long executionId) throws GaiaResourceAccessException,
            GaiaConfigurationException {

        // The product jar file name serves as swComponent. A null result fails the null check in
        // makeId(long, String).
        return makeId(executionId, JarUtils.getProductJarFile());
    }

    /**
     * Generates a solutionId by combining the base value execution Id, the execution Id, software name, and version
     *
     * @param executionIdBaseValue
     * @param executionId
     * @return the solutionId
     */
    public long makeId(int nBitsInExecutionId, long executionIdBaseValue, long executionId)
             throws GaiaResourceAccessException, GaiaConfigurationException
    {

        return makeId(nBitsInExecutionId, executionIdBaseValue, executionId, JarUtils.getProductJarFile());
    }

    /**
     * Generates a solutionId by combining the execution Id, software name, and version
     *
     * @param executionId
     * @param swComponent, the software component JAR file name
     * @return the solutionId
     */
    public long makeId(long executionId, String swComponent) throws GaiaResourceAccessException {

        long solutionId = 0;
        // Every failure below is caught and rethrown wrapped in a new GaiaResourceAccessException,
        // including the one for a null component, so callers see the original exception only as
        // the cause.
        try
        {
            // if variable is set for test then set version to 6.6.6
            if (PropertyLoader.getProperty("gaia.cu1.tools.util.solutionId.testMode") != null
                    && PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.util.solutionId.testMode"))
            {

                // Test mode ignores swComponent, so null is accepted there, and uses "6.6.6"
                // instead of the real version. The property is checked for presence first, so an
                // unset property selects normal mode.
                int swId = 0;
                if (PropertyLoader.getProperty("gaia.cu1.tools.productName") != null)
                {

                    // Without productName the software id stays 0. An unknown name makes
                    // SoftwareId.valueOf throw IllegalArgumentException, which the catch below
                    // wraps.
                    swId = SoftwareId.valueOf(PropertyLoader.getProperty("gaia.cu1.tools.productName"))
                            .getsoftwareId();
                }

                solutionId = addComponent(solutionId, swId, SW_ID_VERSION_SIZE);
                solutionId = addExtendedVersion(solutionId, "6.6.6");
            }
            else
            {

                // This check runs only outside test mode. getSwIdentifier and getVersion both need
                // the component.
                if (swComponent == null)
                {
                    logger.error("Error generating solutionId: no value for property "
                            + "gaia.cu1.tools.util.softwareComponent");
                    throw new GaiaResourceAccessException("Error generating solutionId: no value for "
                            + "property gaia.cu1.tools.util.softwareComponent");
                }
                // The software id goes in first, and the version and execution field follow it.
                // decodeId extracts them in the opposite order.
                solutionId = addComponent(solutionId, getSwIdentifier(swComponent), SW_ID_VERSION_SIZE);

                solutionId = addExtendedVersion(solutionId, getVersion(swComponent));
            }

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
     * Generates a solutionId by combining the base value execution Id, the execution Id, software name, and version
     *
     * @param executionIdBaseValue
     * @param executionId
     * @param swComponent, the software component JAR file name
     * @return the solutionId
     */
    public long makeId(int nBitsInExecutionId, long executionIdBaseValue, long executionId, String swComponent)
            throws GaiaResourceAccessException
    {

        // Same as makeId(long, String) except that the execution field is split: the base value
        // takes nBitsInExecutionId bits and the run number the remaining EXECUTIONID_SIZE -
        // nBitsInExecutionId. For example, nBits = 10 gives a 10-bit base (0..1023) and a 32-bit
        // run number (0..4294967295).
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

            // Callers keep nBitsInExecutionId within 0..EXECUTIONID_SIZE, so both widths are
            // non-negative and the two subfields together take exactly 42 bits.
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
     * Gives the minimum value for a solutionId with the current
     * software and software version
     *
     * Assumes an executionIdBaseValue of the size of the entire id
     *
     * @return minimum solutionId
     * @throws Exception
     *             GaiaResourceAccessException
     */
    public long getMinId() throws GaiaResourceAccessException, GaiaConfigurationException {

        // make from minimum execution id
        long minExecutionId = makeId(0L);
        // Execution field 0, with the software id and version of the product jar.
        return minExecutionId;
    }

    /**
     * Gives the minimum value for a solutionId with the current
     * software and software version
     *
     * @param nBitsInExecutionId size of the executionIdBaseValue field in bits
     * @param executionIdBaseValue base value of the execution id
     * @return solutionId
     * @throws Exception
     *             GaiaResourceAccessException
     */
    public long getMinId(int nBitsInExecutionId, long executionIdBaseValue)
            throws GaiaResourceAccessException, GaiaConfigurationException
    {

        // make from minimum execution id
        long minExecutionId = makeId(nBitsInExecutionId, executionIdBaseValue, 0L);
        // Run number 0 under the given base value.
        return minExecutionId;
    }

    /**
     * Gives the maximum value for a solutionId with the current
     * software and software version.
     *
     * @param nBitsInExecutionId size of the executionIdBaseValue field in bits
     * @param executionIdBaseValue base value of the execution id
     * @return solutionId
     * @throws Exception
     *             GaiaResourceAccessException
     */
    public long getMaxId(int nBitsInExecutionId, long executionIdBaseValue)
            throws GaiaResourceAccessException, GaiaConfigurationException
    {

        // maximum run number is (2^executionIdSize -1)
        long MaxExecutionIdRunNumber = (long) Math.pow(2, EXECUTIONID_SIZE - nBitsInExecutionId) - 1;
        // build solutiond id
        long maxExecId = makeId(nBitsInExecutionId, executionIdBaseValue, MaxExecutionIdRunNumber);

        // The run number is all ones in its EXECUTIONID_SIZE - nBitsInExecutionId bits; nBits = 10
        // gives 2^32 - 1 = 4294967295. Math.pow is exact here because powers of two up to 2^53 are
        // exact doubles.
        return maxExecId;
    }

    /**
     * Gives the minimum value for a solutionId with the given
     * software and software version
     *
     * @param nBitsInExecutionId size of the executionIdBaseValue field in bits
     * @param executionIdBaseValue base value of the execution id
     * @param swComponent
     * @return solutionId
     * @throws Exception
     *             GaiaResourceAccessException
     */
    public long getMinId(int nBitsInExecutionId, long executionIdBaseValue, String swComponent)
            throws GaiaResourceAccessException
    {

        // make from minimum execution id
        long minExecutionId = makeId(nBitsInExecutionId, executionIdBaseValue, 0L, swComponent);
        // As getMinId(int, long), but for the named component instead of the product jar.
        return minExecutionId;
    }

    /**
     * Gives the maximum value for a solutionId with the given
     * software and software version
     *
     * @param nBitsInExecutionId size of the executionIdBaseValue field in bits
     * @param executionIdBaseValue base value of the execution id
     * @param swComponent
     * @return solutionId
     * @throws Exception
     *             GaiaResourceAccessException
     */
    public long getMaxId(int nBitsInExecutionId, long executionIdBaseValue, String swComponent)
            throws GaiaResourceAccessException
    {

        // maximum run number is (2^executionIdSize -1)
        long MaxExecutionIdRunNumber = (long) Math.pow(2, EXECUTIONID_SIZE - nBitsInExecutionId) - 1;
        // build solutiond id
        long maxExecId = makeId(nBitsInExecutionId, executionIdBaseValue, MaxExecutionIdRunNumber, swComponent);

        // As getMaxId(int, long), but for the named component.
        return maxExecId;
    }

    /**
     * Gives the minimum value for a solutionId with the given
     * software and software version
     *
     * @param swComponent
     * @return minimum solutionId
     * @throws Exception
     *             GaiaResourceAccessException
     */
    public long getMinId(String swComponent) throws GaiaResourceAccessException {

        // make from minimum exec id
        long minExecutionId = makeId(0L, swComponent);
        return minExecutionId;
    }

    /**
     * Gives the maximum value for a solutionId with the current
     * software and software version
     *
     * @return maximum solutionId
     * @throws Exception
     *             GaiaResourceAccessException
     */
    public long getMaxId() throws GaiaResourceAccessException, GaiaConfigurationException
    {

        // make from maximum execution id
        long maxExecId = makeId((long) Math.pow(2, EXECUTIONID_SIZE) - 1);
        // Execution field all ones: 2^42 - 1 = 4398046511103.
        return maxExecId;
    }

    /**
     * Gives the maximum value for a solutionId generated by the current
     * software (it does not specify the software version)
     *
     * @return maximum solutionId
     * @throws Exception
     *             GaiaResourceAccessException
     */
    public long getMaxIdForSw() throws GaiaResourceAccessException, GaiaConfigurationException
    {

        // make from maximum exec id
        long maxExecIdForSw = makeId((long) Math.pow(2, EXECUTIONID_SIZE) - 1);
        // The software id of the product jar, the version field all ones, so that ids of later
        // versions lie below it, and the execution field 2^42 - 1.
        return maxExecIdForSw | ((1L << (CYCLE_SW_VERSION_SIZE + MAJOR_SW_VERSION_SIZE + MINOR_SW_VERSION_SIZE)) - 1) << EXECUTIONID_SIZE;
    }

    /**
     * Gives the maximum value for a solutionId, independent of
     * which software version it was generated by
     *
     * @return maximum solutionId
     * @throws Exception
     *             GaiaResourceAccessException
     */
    public long getMaxId(String swComponent) throws GaiaResourceAccessException
    {

        // make from maximum exec id
        long maxExecId = makeId((long) Math.pow(2, EXECUTIONID_SIZE) - 1, swComponent);
        // Execution field 2^42 - 1 with the given component's id and current version.
        return maxExecId;
    }

    public String[] decodeId(long solutionId, int nBitsInExecutionId)
    {

        // Each extractComponent call consumes the next field of solutionIdObject, starting with
        // the field makeId added last, so the order of these calls matters.
        ExtendedLong solutionIdObject = new ExtendedLong(solutionId);
        String runId = String.valueOf(extractComponent(solutionIdObject, EXECUTIONID_SIZE
                - nBitsInExecutionId));
        String baseValue = String.valueOf(extractComponent(solutionIdObject, nBitsInExecutionId));       
        String swVersion = extractExtendedVersion(solutionIdObject);
        String swIdentifier = String.valueOf(extractComponent(solutionIdObject, SW_ID_VERSION_SIZE));

        // Order is software id, version, base value, run id. getExecutionIdBaseValue reads index 2
        // and getExecutionId(long, int) reads index 3.
        return new String[] { swIdentifier, swVersion, baseValue, runId };
    }

    public String[] decodeId(long solutionId)
    {

        ExtendedLong solutionIdObject = new ExtendedLong(solutionId);
        // Without a split, the whole 42-bit execution field is read at once.
        String executionId = String.valueOf(extractComponent(solutionIdObject, EXECUTIONID_SIZE));
        String swVersion = extractExtendedVersion(solutionIdObject);
        String swIdentifier = String.valueOf(extractComponent(solutionIdObject, SW_ID_VERSION_SIZE));

        // Index 2 is the execution id, which getExecutionId(long) reads.
        return new String[] { swIdentifier, swVersion, executionId };
    }
    
    public long getExecutionId(long solutionId)
    {
        return Long.parseLong(decodeId(solutionId)[2]);
    }

    public long getExecutionIdBaseValue(long solutionId,int nBitsInExecutionId)
    {
        return Long.parseLong(decodeId(solutionId,nBitsInExecutionId)[2]);
    }

    public int getExecutionIdBaseValueAsInt(long solutionId,int nBitsInExecutionId)
    {
        // Integer.parseInt throws NumberFormatException when the base value exceeds 2147483647,
        // which is possible once nBitsInExecutionId is over 31.
        return Integer.parseInt(decodeId(solutionId,nBitsInExecutionId)[2]);
    }

    public long getExecutionId(long solutionId,int nBitsInExecutionId)
    {
        
        return Long.parseLong(decodeId(solutionId,nBitsInExecutionId)[3]);
    }
 
    /**
     * Decodes the id given with -s/--solutionId and logs its parts. It is not static, so the JVM
     * cannot start it directly.
     */
    public void main(String[] args)
    {

        try
        {

            PropertyLoader.load();

            // Create acquisition arguments parser
            ArgumentParser argumentParser = GaiaFactory.getArgumentParser();
            addOptions(argumentParser);

            // print usage if required
            argumentParser.parse(args);
            // Help text and results go to debug logging, so nothing shows unless debug is enabled
            // for this logger.
            if (argumentParser.getBoolean("help"))
            {
                logger.debug(argumentParser.getHelpString(SolutionIdGeneratorNoDay.class));
                // Exits the whole JVM, not only this method.
                System.exit(0);
            }
            else
            {
                long solutionId = argumentParser.getLong("solutionId");

                // The value logged under "Data Version" is the 42-bit execution field.
                logger.debug("Data Version:      " + getExecutionId(solutionId));
                logger.debug("SW   Identifier:      " + getSwIdentifier(solutionId));
                logger.debug("SW   Version:      " + getSwVersion(solutionId));

            }
        }
        catch (GaiaException e)
        {
            // Failures are only logged, and main returns normally.
            logger.error("Error decoding id ", e);
        }
    }

    private void addOptions(ArgumentParser argumentParser) throws GaiaException
    {

        // Create a switch for usage
        argumentParser.addSwitch("help", Character.valueOf('h'), "help", "Print this message");
        // Option solutionId, short flag -s, long name solutionId, parsed as a long with default
        // "0".
        argumentParser.addFlaggedOption("solutionId", ArgumentParser.ArgumentType.LONG, "0",
                Boolean.valueOf(true), Character.valueOf('s'), "solutionId",
                "solutionId number to be decoded");
    }


    /**
     * Builds an id from explicit values with no property or jar lookup. A non-numeric swId throws
     * NumberFormatException unwrapped, unlike makeId.
     */
    public long makeIdForTestOnly(String swId, String swVersion, long executionId)
    {
        long solutionId = 0;

        solutionId = addComponent(solutionId, Integer.parseInt(swId), SW_ID_VERSION_SIZE);

        solutionId = addExtendedVersion(solutionId, swVersion);

        // execution ID value always goes after SW_ID and version
        solutionId = addComponent(solutionId, executionId, EXECUTIONID_SIZE);

        return solutionId;
    }
    


}
