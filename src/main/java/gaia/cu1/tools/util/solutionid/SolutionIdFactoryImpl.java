package gaia.cu1.tools.util.solutionid;

import gaia.cu1.mdb.cu1.solutionid.dm.BurnedSolutionIds;
import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.JarUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

/**
 * Database backed SolutionIdFactory: burns solution IDs and stores and retrieves their metadata.
 */
public class SolutionIdFactoryImpl implements SolutionIdFactory {

    private ObjectFactory<BurnedSolutionIds> csFact;

    private ObjectFactory<SolutionIdMetaData> smFact;

    /**
     * Class types
     */
    private static Class<? extends SolutionIdMetaData> solutionIdMetadataClass;

    /**
     * Decide whether or not to embed the meta data in the same object/table as BurnedSolutionIds.
     */
    private static boolean embededMetaData;

    /**
     * Constant for default value.
     */
    private static long NONE = 0;

    /**
     * The specific name of the solutionId connection pool when needing to get database connections.
     */
    public static final String solutionIdPoolName = "solutionId";

    /**
     * Constructor. Creates the tables if they are missing.
     * 
     * @throws GaiaException
     */
    public SolutionIdFactoryImpl() throws GaiaException {
        // embededMetaData and solutionIdMetadataClass are static, so building another instance
        // replaces both settings for every existing instance as well.
        embededMetaData = PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.util.solutionid.embededMetaData");
        // Get the meta data class
        try {
            SolutionIdFactoryImpl.solutionIdMetadataClass = Class.forName(
                    System.getProperty("gaia.cu1.tools.util.solutionid.SolutionIdMetaData")).asSubclass(
                    SolutionIdMetaData.class);
            // Sets the "<class>.where" system property for the metadata class to "solutionId=?".
            // It is keyed by the configured class name, so it follows whichever class this
            // constructor loaded.
            System.setProperty(solutionIdMetadataClass.getName() + ".where", "solutionId=?");
        } catch (ClassNotFoundException e) {
            // Only ClassNotFoundException becomes a configuration error. A configured class that
            // is not a SolutionIdMetaData subclass fails in asSubclass with a ClassCastException
            // instead.
            throw new GaiaConfigurationException(e.getMessage());
        }

        this.csFact = new ObjectFactory<BurnedSolutionIds>(BurnedSolutionIds.class);
        this.smFact = new ObjectFactory<SolutionIdMetaData>(SolutionIdFactoryImpl.solutionIdMetadataClass);
        /*
         * Create the table if it doesn't exist
         */
        DatabaseStore store = (DatabaseStore) StorePools.getPool(solutionIdPoolName).borrowObject();
        try {
            // Tables are created only for a JdbcStore. Any other store type skips creation and the
            // commit, and the store is still returned to the pool.
            if (store instanceof JdbcStore) {
                ((JdbcStore) store).createTableIfMissing(BurnedSolutionIds.class);
                // When metadata is embedded it lives in the BurnedSolutionIds table, so no
                // separate metadata table is created.
                if (!embededMetaData) {
                    // changes the classpath column of the table definition for this class to CLOB.
                    changeVarcharToClob(SolutionIdFactoryImpl.solutionIdMetadataClass);
                    ((JdbcStore) store).createTableIfMissing(SolutionIdFactoryImpl.solutionIdMetadataClass);
                }
                store.commit();
            }
        } finally {
            StorePools.getPool(solutionIdPoolName).returnObject(store);
        }
    }

    /**
     * Rewrites the create table statements of the given class so the classpath column is a CLOB.
     *
     * @param solutionIdMetadataClass
     */
    private void changeVarcharToClob(Class<?> solutionIdMetadataClass) {
        // These are the property keys read and rewritten, for example "<class>.Oracle.createTable"
        // and "<class>.MySQL.createTable".
        for (String db : new String[] { "Oracle", "MySQL", "OtherDb" }) {
            String createStmt = PropertyLoader.getProperty(solutionIdMetadataClass.getName() + "." + db
                    + ".createTable");
            // A database with no create statement property is skipped.
            if (createStmt != null) {
                // hack to change the classpath type so it can hold the larger variable length.
                createStmt = createStmt.replaceAll("classpath VARCHAR2\\(4000\\)", "classpath CLOB");
                createStmt = createStmt.replaceAll("CLASSPATH VARCHAR\\(4000\\)", "CLASSPATH CLOB");
                PropertyLoader.setProperty(solutionIdMetadataClass.getName() + "." + db + ".createTable", createStmt);
            }
        }
    }

    /**
     * Generates and burns the next solution ID.
     * 
     * @return the highest value solution id +1
     * @throws GaiaException
     */
    public synchronized long getNextSolutionId() throws GaiaException {
        // Methods that burn ids are synchronized so that two threads on this instance cannot read
        // the same max and store the same id.
        long maxSolutionIdBurned = getMaxSolutionId(GaiaFactory.getSolutionIdUtil().getMinId(),
                GaiaFactory.getSolutionIdUtil().getMaxId());

        // Zero means no id has been burned in the range yet, so numbering starts at the range
        // minimum.
        if (maxSolutionIdBurned == 0) {
            return addNewSolutionId(GaiaFactory.getSolutionIdUtil().getMinId());
        }
        return addNewSolutionId(maxSolutionIdBurned + 1);
    }

    /**
     * Returns the highest burned id within [minId, maxId], or NONE (0) when no row comes back. The
     * pooled store is cast to JdbcStore, so the solutionId pool must hand out JDBC stores.
     */
    private long getMaxSolutionId(long minId, long maxId) throws GaiaException {
        long maxSolutionId = NONE;
        DatabaseStore store = (DatabaseStore) StorePools.getPool(solutionIdPoolName).borrowObject();
        try {
            // Both bounds are inclusive because of "between ? and ?".
            GaiaTable tab = ((JdbcStore) store).executeQueryGT(
                    "select max(id) from " + AbstractStore.getMappedTable(BurnedSolutionIds.class)
                            + " where id between ? and ?", minId, maxId);
            if (tab.next()) {
                maxSolutionId = tab.getLong(0);
            }
            tab.close();
        } finally {
            StorePools.getPool(solutionIdPoolName).returnObject(store);
        }
        return maxSolutionId;

    }

    /**
     * Gets the next available SolutionId based on executionIdBaseValue in param
     *
     * @param nBitsInExecutionId
     *            number of bits reserved for execution Id part of solutionId
     * @param executionIdBaseValue
     *            base value of the execution id part
     * @return the highest value solution ID + 1 
     * @throws GaiaException
     *             if there is a problem connected to the underlying database
     */
    public synchronized long getNextSolutionId(int nBitsInExecutionId, int executionIdBaseValue) throws GaiaException {
        long minSolutionId = GaiaFactory.getSolutionIdUtil().getMinId(nBitsInExecutionId, executionIdBaseValue);
        long maxSolutionId = GaiaFactory.getSolutionIdUtil().getMaxId(nBitsInExecutionId, executionIdBaseValue);
        long maxSolutionIdBurned = getMaxSolutionId(minSolutionId, maxSolutionId);
        if (maxSolutionIdBurned == 0) {
            return addNewSolutionId(GaiaFactory.getSolutionIdUtil().getMinId(nBitsInExecutionId, executionIdBaseValue));
        }
        // For example, with range minimum 1000 and max burned 1004, the next id is 1005.
        long nextSolutionId = maxSolutionIdBurned + 1;
        // The range is bounded by the execution id bits and base value. Once the top id is burned,
        // this call fails instead of spilling into the next base value's range.
        if (nextSolutionId > maxSolutionId) {
            throw new GaiaConfigurationException("All SolutionIds with nBitsInExecutionId: " + nBitsInExecutionId
                    + " and executionIdBaseValue: " + executionIdBaseValue + " already burned, nextSolutionId: "
                    + nextSolutionId + " maxSolutionId: " + maxSolutionId);
        }
        return addNewSolutionId(nextSolutionId);
    }

    
    /**
     * 
     * This method returns the MAX current used base value for provided executionIdBits for current SW version. 
     * 
     * @param executionIdBits
     * @return Max base value currently used.
     * @throws GaiaException
     */
    public synchronized int getMaxBaseValueUsed(int executionIdBits) throws GaiaException {
        long minSolutionId = GaiaFactory.getSolutionIdUtil().getMinId(executionIdBits, 0L);
        // The query spans base value 0 up to base value 2^bits - 1 (for example 15 for 4 bits), so it
        // finds the highest id burned under any base value.
        long maxSolutionId = GaiaFactory.getSolutionIdUtil().getMaxId(executionIdBits, (int) Math.pow(2, executionIdBits) - 1);
        long maxSolutionIdBurned = getMaxSolutionId(minSolutionId, maxSolutionId);
        // With nothing burned, base value 0 is reported.
        if (maxSolutionIdBurned == 0) {
            return 0;
        }
        String[] decodeId = GaiaFactory.getSolutionIdUtil().decodeId(maxSolutionIdBurned, executionIdBits);
        // the 'n-1'th will hold the base value.
        return Integer.parseInt(decodeId[decodeId.length - 2]);

    }
    
    /**
     * Gets the next solution ID using the max base value used so far, increased by 1 if increaseBaseValue is set.
     * 
     * @return the highest value solution ID +1
     * @throws GaiaException
     *             DM Store Exception in case something went wrong.
     */
    public synchronized long getNextSolutionId(int nBitsInExecutionId, boolean increaseBaseValue) throws GaiaException {
        if (increaseBaseValue) {
            // Taking max used + 1 opens a fresh range that no earlier run has burned into.
            return getNextSolutionId(nBitsInExecutionId, getMaxBaseValueUsed(nBitsInExecutionId) + 1);
        }
        return getNextSolutionId(nBitsInExecutionId, getMaxBaseValueUsed(nBitsInExecutionId));
    }

    /**
     * This method returns SolutionId Based on nBitsInExecutionId param. Method is equivalent to <code>getNextSolutionId(nBitsInExecutionId, false)</code>.<br>
     * This call should be used instead of {@link #getNextSolutionId()} ().<br>
     * If for some reason executionIdBaseValue value should be increased use {@link #getNextSolutionId(int, boolean)} with last parameter = true.
     * 
     * @return SolutionId next based on executionIdBaseValue value from previous run.
     * @throws GaiaException           
     */
    public long getNextSolutionId(int nBitsInExecutionId) throws GaiaException {
        // This method is not synchronized itself, but it delegates to a synchronized overload.
        return getNextSolutionId(nBitsInExecutionId, false);
    }

    /**
     * 
     * @param solutionIdClasspathFile
     *            classpath file from where one takes software version
     * @return next id for system properties used
     * @throws GaiaException
     *             DM Store Exception in case something went wrong.
     */
    public synchronized long getNextSolutionId(String solutionIdClasspathFile) throws GaiaException {
        // The range is derived from the given jar file's software version, not the system one.
        long maxSolutionIdBurned =
            getMaxSolutionId(GaiaFactory.getSolutionIdUtil().getMinId(solutionIdClasspathFile),
                GaiaFactory.getSolutionIdUtil().getMaxId(solutionIdClasspathFile));

        if (maxSolutionIdBurned == 0L) {
            return addNewSolutionId(GaiaFactory.getSolutionIdUtil().getMinId(solutionIdClasspathFile),
                solutionIdClasspathFile);
        }

        return addNewSolutionId(maxSolutionIdBurned + 1, solutionIdClasspathFile);
    }
        
    /**
     * This method returns SolutionId Based on provided parameters.
     * @param nBitsInExecutionId
     * @param executionIdBaseValue
     * @param solutionIdClasspathFile
     * @return the highest value solution ID + 1
     * @throws GaiaException
     */
    public synchronized long getNextSolutionId(int nBitsInExecutionId, int executionIdBaseValue,
            String solutionIdClasspathFile) throws GaiaException {
        long minSolutionId =
            GaiaFactory.getSolutionIdUtil().getMinId(nBitsInExecutionId, executionIdBaseValue, solutionIdClasspathFile);
        long maxSolutionId =
            GaiaFactory.getSolutionIdUtil().getMaxId(nBitsInExecutionId, executionIdBaseValue, solutionIdClasspathFile);
        long maxSolutionIdBurned = getMaxSolutionId(minSolutionId, maxSolutionId);
        if (maxSolutionIdBurned == 0L) {
            return addNewSolutionId(GaiaFactory.getSolutionIdUtil().getMinId(nBitsInExecutionId, executionIdBaseValue,
                solutionIdClasspathFile), solutionIdClasspathFile);
        }
        long nextSolutionId = maxSolutionIdBurned + 1;
        if (nextSolutionId > maxSolutionId) {
            throw new GaiaConfigurationException("All SolutionIds with nBitsInExecutionId " + nBitsInExecutionId
                    + " executionIdBaseValue already burned, nextSolutionId " + nextSolutionId + " maxSolutionId "
                    + maxSolutionId);
        }
        return addNewSolutionId(nextSolutionId, solutionIdClasspathFile);

    }

    /**
     * Burns the next nSolids SolutionIds based on nBitsInExecutionId and executionIdBaseValue in parameters
     * 
     * @param nSolids
     *            number of solution ids to burn
     * @return the first solution ID of the batch
     * @throws GaiaException
     *             DM Store Exception in case something went wrong.
     */
    public synchronized long getNextBatchSolutionId(int nSolids, int nBitsInExecutionId, int executionIdBaseValue)
            throws GaiaException {
        long minSolutionId = GaiaFactory.getSolutionIdUtil().getMinId(nBitsInExecutionId, executionIdBaseValue);
        long maxSolutionId = GaiaFactory.getSolutionIdUtil().getMaxId(nBitsInExecutionId, executionIdBaseValue);
        long maxSolutionIdBurned = getMaxSolutionId(minSolutionId, maxSolutionId);
        if (maxSolutionIdBurned == 0) {
            return addNewSolutionId(GaiaFactory.getSolutionIdUtil().getMinId(nBitsInExecutionId, executionIdBaseValue),
                    nSolids);
        }  else {
            // This is the last id the batch would take. For example, with max burned 100 and
            // nSolids 5 the batch covers 101..105, and 105 must not exceed maxSolutionId.
            long nextSolutionId = maxSolutionIdBurned + nSolids;
            if (nextSolutionId > maxSolutionId) {
                throw new GaiaConfigurationException("All SolutionIds with nBitsInExecutionId: " + nBitsInExecutionId
                        + " and executionIdBaseValue: " + executionIdBaseValue + " already burned, nextSolutionId: "
                        + nextSolutionId + " maxSolutionId: " + maxSolutionId);
            }
        }
        // Returns the first id of the batch, one above the highest burned.
        return addNewSolutionId(maxSolutionIdBurned + 1, nSolids);
    }
    
    /**
     * Burns the next nSolids SolutionIds using the default id range
     * 
     * @param nSolids
     *            number of solution ids to burn
     * @return the first solution ID of the batch
     * @throws GaiaException
     *             DM Store Exception in case something went wrong.
     */
    public synchronized long getNextBatchSolutionId(int nSolids) throws GaiaException {
        long maxSolutionIdBurned =
            getMaxSolutionId(GaiaFactory.getSolutionIdUtil().getMinId(), GaiaFactory.getSolutionIdUtil()
                .getMaxId());

        if (maxSolutionIdBurned == 0) {
            return addNewSolutionId(GaiaFactory.getSolutionIdUtil().getMinId(), nSolids);
        }

        return addNewSolutionId(maxSolutionIdBurned + 1, nSolids);
    }

    /**
     * 
     * @param nSolids
     *            number new solution ids
     * @param nexecutionIdBits
     *            number of bits reserved for execution Id part of solutionId
     * @param executionBase
     *            base value of the execution id part
     * @param solutionIdClasspathFile
     *            classpath file from where one takes software version
     * @return the first solution ID of the batch
     * @throws GaiaException
     *             DM Store Exception in case something went wrong.
     */
    public synchronized long getNextBatchSolutionId(int nSolids,int nexecutionIdBits, int executionBase, String solutionIdClasspathFile)
            throws GaiaException {
        long minSolutionId =
            GaiaFactory.getSolutionIdUtil().getMinId(nexecutionIdBits, executionBase, solutionIdClasspathFile);
        long maxSolutionId =
            GaiaFactory.getSolutionIdUtil().getMaxId(nexecutionIdBits, executionBase, solutionIdClasspathFile);
        long maxSolutionIdBurned = getMaxSolutionId(minSolutionId, maxSolutionId);
        if (maxSolutionIdBurned == 0) {
            return addNewSolutionId(GaiaFactory.getSolutionIdUtil().getMinId(nexecutionIdBits, executionBase, solutionIdClasspathFile),
                    nSolids, solutionIdClasspathFile);
        }  else {
            long nextSolutionId = maxSolutionIdBurned + nSolids;
            if (nextSolutionId > maxSolutionId) {
                throw new GaiaConfigurationException("All SolutionIds with nBitsInExecutionId: " + nexecutionIdBits
                        + " and executionIdBaseValue: " + executionBase + " already burned, nextSolutionId: "
                        + nextSolutionId + " maxSolutionId: " + maxSolutionId);
            }
        }
        return addNewSolutionId(maxSolutionIdBurned + 1, nSolids, solutionIdClasspathFile);
    }
       
    
    /**
     * 
     * @param nSolids
     *            number new solution ids
     * @param softwareComponentJarFile
     *            classpath file from where one takes software version
     * @return the first solution ID of the batch
     * @throws GaiaException
     *             DM Store Exception in case something went wrong.
     */
    public synchronized long getNextBatchSolutionId(int nSolids, String softwareComponentJarFile) throws GaiaException {
        long maxSolutionIdBurned =
            getMaxSolutionId(GaiaFactory.getSolutionIdUtil().getMinId(softwareComponentJarFile), GaiaFactory
                .getSolutionIdUtil().getMaxId(softwareComponentJarFile));


        if (maxSolutionIdBurned == 0) {
            return addNewSolutionId(GaiaFactory.getSolutionIdUtil().getMinId(softwareComponentJarFile), nSolids,
                    softwareComponentJarFile);
        }


        return addNewSolutionId(maxSolutionIdBurned + 1, nSolids, softwareComponentJarFile);
    }

    /**
     * Single ids use JarUtils.getProductName() as the software component, while the batch path
     * below uses the gaia.cu1.tools.util.softwareComponent property.
     */
    private long addNewSolutionId(long solutionId) throws GaiaException {
        return addNewSolutionId(solutionId, JarUtils.getProductName());
    }



    /**
     * Metadata is built before a store is borrowed, so a failure while building it stores nothing.
     */
    private long addNewSolutionId(long solutionId, String solutionIdClasspathFile) throws GaiaException {
        BurnedSolutionIds cs = this.csFact.getObject();
        cs.setId(solutionId);
        SolutionIdMetaData summary = buildSolutionIdMetaData(solutionId, solutionIdClasspathFile);
        /*
         * Now persist it to the database
         */
        DatabaseStore store = (DatabaseStore) StorePools.getPool(solutionIdPoolName).borrowObject();
        try {
            // Embedded: one object carries both the id and its metadata.
            if (embededMetaData) {
                cs.setSolutionIdMetaData(summary);
                store.storeObject(cs);
            } else {
                // Separate tables: both rows are added and then committed together in one commit.
                store.addObject(cs);
                store.addObject(summary);
                store.commit();
            }
        } finally {
            StorePools.getPool(solutionIdPoolName).returnObject(store);
        }
        return solutionId;
    }
    
    private long addNewSolutionId(long solutionId, int nSolids) throws GaiaException {
        return addNewSolutionId(solutionId, nSolids, PropertyLoader
                .getProperty("gaia.cu1.tools.util.softwareComponent"));

    }    

    /**
     * Batch ids always attach the metadata to the BurnedSolutionIds object, whatever
     * embededMetaData is set to, and nothing is added to a separate metadata table.
     */
    private long addNewSolutionId(long solutionId, int nSolids, String solutionIdClasspathFile) throws GaiaException {
        BurnedSolutionIds cs = this.csFact.getObject();
        SolutionIdMetaData solIdMetaData = buildSolutionIdMetaData(solutionId, solutionIdClasspathFile);
        /*
         * Now persist it to the database; only the first id of the batch carries the metadata
         */
        DatabaseStore store = (DatabaseStore) StorePools.getPool(solutionIdPoolName).borrowObject();
        try {
            // Only the first id gets metadata. For example, solutionId 100 with nSolids 3 stores
            // 100 with metadata, and 101 and 102 with null. With nSolids 0 nothing is stored, but
            // solutionId is still returned.
            for (int i = 0; i < nSolids; i++) {
                cs.setId(solutionId + i);
                if (i == 0) {
                    // Metadata was already built for solutionId, and this keeps it tied to the
                    // first id of the batch.
                    solIdMetaData.setSolutionId(solutionId+i);
                    cs.setSolutionIdMetaData(solIdMetaData);
                } else {
                    cs.setSolutionIdMetaData(null);
                }
                store.addObject(cs);
            }
            // A single commit after the loop covers the whole batch.
            store.commit();
        } finally {
            StorePools.getPool(solutionIdPoolName).returnObject(store);
        }
        return solutionId;
    }

    
    /*
     * (non-Javadoc)
     * @see gaia.cu1.tools.util.solutionid.SolutionIdFactory#buildSolutionIdMetaData(long)
     */
    public SolutionIdMetaData buildSolutionIdMetaData(long solutionId) throws GaiaException {
        // The software component comes from the gaia.cu1.tools.util.softwareComponent property.
        return buildSolutionIdMetaData(solutionId, PropertyLoader
                .getProperty("gaia.cu1.tools.util.softwareComponent"));
    }    

    /*
     * (non-Javadoc)
     * @see gaia.cu1.tools.util.solutionid.SolutionIdFactory#buildSolutionIdMetaData(long, java.lang.String)
     */       
    public SolutionIdMetaData buildSolutionIdMetaData(long solutionId, String softwareComponentJarFile) throws GaiaException {
        // create the SolutionSummary object
        ObjectFactory<SolutionIdMetaData> smFact = new ObjectFactory<SolutionIdMetaData>(solutionIdMetadataClass);
        SolutionIdMetaData summary = smFact.getObject();
        summary.setSolutionId(solutionId);
        // This value is the whole JVM classpath, which is why the classpath column is switched to
        // CLOB.
        summary.setClasspath(PropertyLoader.getProperty("java.class.path"));
        summary.setGaiaToolsVersion(GaiaFactory.getSolutionIdUtil().getGaiaToolsVersion());
        summary.setGpdbVersion(GaiaFactory.getSolutionIdUtil().getPpdbVersion());
        summary.setMdbDmVersion(GaiaFactory.getSolutionIdUtil().getMdbVersion());
        // Time of building, in milliseconds since the epoch, not the time the id was stored.
        summary.setGenerationTime(System.currentTimeMillis());
        // The software id and version are derived from the solution id itself.
        summary.setSwId(GaiaFactory.getSolutionIdUtil().getSwIdentifier(solutionId));
        summary.setSwVersion(GaiaFactory.getSolutionIdUtil().getSwVersion(solutionId));
        summary.setProperties(PropertyLoader.getProperties());
        summary.setRunTimeOptions(getRunTimeOptions());
        // Svn info always comes from the product jar, not from softwareComponentJarFile.
        summary.setSvnInfoUrl(GaiaFactory.getSolutionIdUtil().getSvnInfoUrl(JarUtils.getProductJarFile()));
        summary.setSvnStatus(GaiaFactory.getSolutionIdUtil().getSvnStatus(JarUtils.getProductJarFile()));
        return summary;                
    }

    /**
     * Inspects and captures the runtime Mbeans attributes
     * 
     * @return String
     * @throws GaiaException
     */
    private String getRunTimeOptions() throws GaiaException {
        // Output is a newline, then tab-indented VM name, vendor, version and each JVM input
        // argument on its own line. It ends with "arguments: " followed by the program arguments,
        // each followed by a space. Null program arguments leave just "arguments: ".
        RuntimeMXBean RuntimemxBean = ManagementFactory.getRuntimeMXBean();
        List<String> aList = RuntimemxBean.getInputArguments();
        StringBuffer sb = new StringBuffer("\n");
        sb.append("\tVmName=" + RuntimemxBean.getVmName() + "\n");
        sb.append("\tVmVendor=" + RuntimemxBean.getVmVendor() + "\n");
        sb.append("\tVmVersion=" + RuntimemxBean.getVmVersion() + "\n");

        for (String key : aList) {
            sb.append("\t" + key + "\n");

        }
        sb.append("arguments: ");
        if (GaiaFactory.getArgumentParser().getArgs() != null) {
            for (String s : GaiaFactory.getArgumentParser().getArgs()) {
                sb.append(s + " ");
            }
        }
        return sb.toString();

    }

    /*
     * (non-Javadoc)
     * @see gaia.cu1.tools.util.solutionid.SolutionIdFactory#getSolutionIdMetaData(long)
     */   
    public SolutionIdMetaData getSolutionIdMetaData(long solutionId) throws GaiaException {
        DatabaseStore store = (DatabaseStore) StorePools.getPool(solutionIdPoolName).borrowObject();
        BurnedSolutionIds[] bs = null;
        try {
            bs = this.csFact.lookup(store, solutionId);
            // A solution id must match exactly one burned row. Zero or several matches are errors.
            if (bs.length == 0) {
                throw new GaiaDataAccessException("No SolutionIdMetaData exists for solutionId " + solutionId);
            } else if (bs.length > 1) {
                throw new GaiaDataAccessException("Found too many (" + bs.length + ")SolutionIdMetaData for solutionId "
                        + solutionId);
            }
            if(!embededMetaData) {
                // A missing metadata row is tolerated here. More than one row is an error.
                SolutionIdMetaData[] sm = this.smFact.lookupBySolutionId(store, solutionId);
                if (sm.length > 1) {
                    throw new GaiaDataAccessException("Found too many (" + sm.length
                            + ")SolutionIdMetaData for solutionId " + solutionId);
                } else if (sm.length > 0) {
                    bs[0].setSolutionIdMetaData(sm[0]);
                }
            }
            // Batch ids after the first, or ids without a metadata row, get metadata built from
            // the current environment and time. It is returned but not stored.
            if (bs[0].getSolutionIdMetaData() == null) {
                bs[0].setSolutionIdMetaData(buildSolutionIdMetaData(solutionId, PropertyLoader
                        .getProperty("gaia.cu1.tools.util.softwareComponent")));
            }
        } finally {
            StorePools.getPool(solutionIdPoolName).returnObject(store);
        }
        return bs[0].getSolutionIdMetaData();
    }

    /*
     * (non-Javadoc)
     * @see gaia.cu1.tools.util.solutionid.SolutionIdFactory#getSolutionIdMetaData(long, java.lang.String)
     */   
    public SolutionIdMetaData getSolutionIdMetaData(long solutionId, String dmClassName) throws GaiaException {
        DatabaseStore store = (DatabaseStore) StorePools.getPool(solutionIdPoolName).borrowObject();
        BurnedSolutionIds[] bs = null;
        try {
            bs = this.csFact.lookup(store, solutionId);
            if (bs.length == 0) {
                throw new GaiaDataAccessException("No SolutionIdMetaData exists for solutionId " + solutionId);
            } else if (bs.length > 1) {
                throw new GaiaDataAccessException("Found too many (" + bs.length + ")SolutionIdMetaData for solutionId "
                        + solutionId);
            }

            Class<? extends SolutionIdMetaData> metadataClass = null;
            try {
                // The class is loaded on every call, and its "<class>.where" property is set
                // before the lookup. A name that is not a SolutionIdMetaData subclass throws
                // ClassCastException, which is not wrapped.
                metadataClass = Class.forName(dmClassName).asSubclass(SolutionIdMetaData.class);
                System.setProperty(metadataClass.getName() + ".where", "solutionId=?");
            } catch (ClassNotFoundException e) {
                throw new GaiaConfigurationException(e);
            }
            ObjectFactory<SolutionIdMetaData> mdFact = new ObjectFactory<SolutionIdMetaData>(metadataClass);
            SolutionIdMetaData[] sm = mdFact.lookupBySolutionId(store, solutionId);
            if (sm.length > 1) {
                throw new GaiaDataAccessException("Found too many (" + sm.length + ")SolutionIdMetaData for solutionId "
                        + solutionId);
            } else if (sm.length > 0) {
                // Returning from inside try still runs the finally, so the store goes back to the
                // pool.
                return sm[0];
            } else {
                // Unlike getSolutionIdMetaData(long), missing metadata is an error here and is
                // never built on the fly.
                throw new GaiaDataAccessException("No metadata found for solutionId " + solutionId + " and dmClassName "
                        + dmClassName);
            }
        } finally {
            StorePools.getPool(solutionIdPoolName).returnObject(store);
        }
    }

    /*
     * (non-Javadoc)
     * @see gaia.cu1.tools.util.solutionid.SolutionIdFactory#updateSolutionIdMetaData(gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData)
     */   
    public void updateSolutionIdMetaData(SolutionIdMetaData newSidMeta) throws GaiaException {
        DatabaseStore store = (DatabaseStore) StorePools.getPool(solutionIdPoolName).borrowObject();
        BurnedSolutionIds[] sm = null;
        try {
            // The burned id must exist exactly once before anything is updated.
            sm = this.csFact.lookup(store, newSidMeta.getSolutionId());
            if (sm.length == 0) {
                throw new GaiaDataAccessException("No SolutionIdMetaData exists for solutionId "
                        + newSidMeta.getSolutionId());
            } else if (sm.length > 1) {
                throw new GaiaDataAccessException("Found too many (" + sm.length + ")SolutionIdMetaData for solutionId "
                        + newSidMeta.getSolutionId());
            }
            // Embedded: the metadata is replaced on the BurnedSolutionIds row. Otherwise the
            // metadata row itself is updated.
            if(embededMetaData) {
                sm[0].setSolutionIdMetaData(newSidMeta);
                store.updateObject(sm[0]);
            } else {
                store.updateObject(newSidMeta);
            }
            store.commit();
        } finally {
            StorePools.getPool(solutionIdPoolName).returnObject(store);
        }
    }


}
