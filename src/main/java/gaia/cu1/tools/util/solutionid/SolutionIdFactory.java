package gaia.cu1.tools.util.solutionid;

import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.exception.GaiaException;

/**
 * This is the main factory interface for working with solution ID's: it burns new solution IDs and gives access to their
 * metadata.
 */
public interface SolutionIdFactory {

    /**
     * Gets the next solution ID using default values of executionIdBaseValue=0
     *
     *
     * @return the highest value solution ID +1
     * @throws GaiaException
     *             if there is a problem connected to the underlying database
     */
    long getNextSolutionId() throws GaiaException;

    /**
     * Gets the next solution ID restricted by the parameters provided.<br>
     * Subsequent calls using the same parameters return values starting from the minimum id for
     * <code>nBitsInExecutionId</code> and <code>executionIdBaseValue</code>, increased by 1.<br>
     * All SolutionIds returned this way are in direct sequence, no gaps.
     *
     * @param nBitsInExecutionId
     *            number of bits reserved for execution Id part of solutionId
     * @param executionIdBaseValue
     *            base value of the execution id part
     * @return the highest value solution id + 1
     * @throws GaiaException
     *             if there is a problem connected to the underlying database or all ids in the range are already burned
     */
    long getNextSolutionId(int nBitsInExecutionId, int executionIdBaseValue) throws GaiaException;

    /**
     * Gets the next solution ID restricted by the parameters provided.<br>
     * With <code>increaseBaseValue</code> false this is equivalent to
     * <code>getNextSolutionId(nBitsInExecutionId, getMaxBaseValueUsed(nBitsInExecutionId))</code>, with true the max base
     * value used is increased by 1.
     * @param nBitsInExecutionId
     *            number of bits reserved for execution Id part of solutionId
     * @param increaseBaseValue
     *            flag indicating a base value needs to be increased
     * @return the highest value solution id + 1
     * @throws GaiaException
     *             if there is a problem connected to the underlying database
     */
    long getNextSolutionId(int nBitsInExecutionId, boolean increaseBaseValue) throws GaiaException;

    /**
     * Gets the next solution ID restricted by the parameters provided.
     * This call should be used with caution as it uses the same base value as the one used in the previous run.
     * To increase base value used for solutionId increaseBaseValue param from {@link #getNextSolutionId(int,boolean)} needs to be used.
     * It is preferable to use this version (#getNextSolutionId(int nBitsInExecutionId)) rather than #getNextSolutionId().
     * @param nBitsInExecutionId
     *            number of bits reserved for execution Id part of solutionId
     * @return the highest value solution id + 1
     * @throws GaiaException
     *             if there is a problem connected to the underlying database
     */
    long getNextSolutionId(int nBitsInExecutionId) throws GaiaException;

    /**
     * Gets next available SolutionId
     * @param softwareComponentJarFile
     *            the software component Jar file to use calculate the sw version
     * @return the highest value solution id + 1
     * @throws GaiaException
     *             if there is a problem connected to the underlying database
     */
    public long getNextSolutionId(String softwareComponentJarFile) throws GaiaException;

    /**
     * Gets the next solution ID restricted by the parameters provided.
     *
     * @param nBitsInExecutionId
     *            number of bits reserved for execution Id part of solutionId
     * @param executionIdValue
     *            base value of the execution id part
     * @param softwareComponentJarFile
     *            the software component Jar file to use calculate the sw version
     * @return the highest value solution id + 1 restricted by the parameters provided
     * @throws GaiaException
     *             if there is a problem connected to the underlying database or all ids in the range are already burned
     */
    long getNextSolutionId(int nBitsInExecutionId, int executionIdValue,
            String softwareComponentJarFile) throws GaiaException;

    /**
     * Burns the next nSolids SolutionIds restricted by the parameters
     *
     * @param nSolids
     *            number of solution ids to burn
     * @param nBitsInExecutionId
     *            number of bits reserved for execution Id part of solutionId
     * @param executionIdBaseValue
     *            base value of the execution id part
     * @return the first solution ID of the batch
     * @throws GaiaException
     *             if there is a problem connected to the underlying database or all ids in the range are already burned
     */
    long getNextBatchSolutionId( int nSolids, int nBitsInExecutionId,
            int executionIdBaseValue) throws GaiaException;

    /**
     * Burns the next nSolids SolutionIds using the software version of the given jar file
     *
     * @param nSolids
     *            number of solution ids to burn
     * @param softwareComponentJarFile
     *            name of the jar file we want the SW version for
     * @return the first solution ID of the batch
     * @throws GaiaException
     *             if there is a problem connected to the underlying database
     */
    long getNextBatchSolutionId( int nSolids,
            String softwareComponentJarFile) throws GaiaException;


    /**
     * Burns the next nSolids SolutionIds using system software version and executionIdBaseValue=0.
     *
     * @param nSolids
     *            number of solution ids to burn
     * @return the first solution ID of the batch
     * @throws GaiaException
     *             DM Store Exception in case something went wrong.
     */
    long getNextBatchSolutionId(int nSolids) throws GaiaException;

    /**
     * Burns the next nSolids SolutionIds restricted by the parameters, using the software version of the given jar file
     *
     * @param nSolids
     *            number of solution ids to burn
     * @param nBitsInExecutionId
     *            number of bits reserved for execution Id part of solutionId
     * @param executionIdBaseValue
     *            base value of the execution id part
     * @param softwareComponentJarFile
     *            name of the jar file we want the SW version for
     * @return the first solution ID of the batch
     * @throws GaiaException
     *             if there is a problem connected to the underlying database or all ids in the range are already burned
     */
    long getNextBatchSolutionId(int nSolids,
            int nBitsInExecutionId, int executionIdBaseValue, String softwareComponentJarFile) throws GaiaException;

    /**
     * This method returns the MAX current used base value for provided executionIdBits for current SW version. 
     * @param executionIdBits
     *            number of bits reserved for execution Id part of solutionId
     * @return Max base value currently used.
     * @throws GaiaException
     *             if there is a problem connected to the underlying database
     */
    public int getMaxBaseValueUsed(int executionIdBits) throws GaiaException;

    /**
     * Builds the  SolutionIdMetaData without persisting.
     *
     * @param solutionId
     *            the current solutionId
     * @return SolutionIdMetaData
     * @throws GaiaException
     *             if the metadata cannot be built
     */
    SolutionIdMetaData buildSolutionIdMetaData(long solutionId) throws GaiaException;

    /**
     * Builds the  SolutionIdMetaData without persisting.
     * @param solutionId
     *            the current solutionId
     * @param softwareComponentJarFile
     *            name of the jar file we want the SW version for
     * @return SolutionIdMetaData
     * @throws GaiaException
     *             if the metadata cannot be built
     */
    public SolutionIdMetaData buildSolutionIdMetaData(long solutionId, String softwareComponentJarFile) throws GaiaException;


    /**
     * Returns SolutionIdMetaData based on solutionId present in parameter
     *
     * @param solutionId
     *            the solutionId to look up
     * @return SolutionIdMetaData
     * @throws GaiaException
     *             if none or more than one burned id is found
     */
    SolutionIdMetaData getSolutionIdMetaData(long solutionId) throws GaiaException;


    /**
     * Returns SolutionIdMetaData based on solutionId and dm class name in parameters
     *
     * @param solutionId
     *            the solutionId to look up
     * @param dmClassName
     *            name of the SolutionIdMetaData class to look up
     * @return SolutionIdMetaData
     * @throws GaiaException
     *             if none or more than one entry is found, or the class is unknown
     */
    SolutionIdMetaData getSolutionIdMetaData(long solutionId, String dmClassName) throws GaiaException;

    /**
     * Updates SolutionIdMetaData based on parameter newSidMeta. One can use {@link #getSolutionIdMetaData(long, String)} to identify the SolutionIdMetaData to
     * update using this method. Only 1 SolutionIdMetaData is allowed for a particular solutionId.
     *
     * @param newSidMeta
     *            updated SolutionIdMetaData
     *
     * @throws GaiaException
     *             if none or more than one burned id is found
     */
    void updateSolutionIdMetaData(SolutionIdMetaData newSidMeta) throws GaiaException;
}
