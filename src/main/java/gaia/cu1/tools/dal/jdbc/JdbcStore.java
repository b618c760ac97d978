package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.StoreSettings;
import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.update.AbstractUpdateManager;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A store of data-model objects in an SQL database, over one connection (one transaction at a time; auto-commit
 * only if the connection information asks for it). The table of a type is given by
 * <code>gaia.cu1.tools.table.&lt;definition name&gt;</code>, its columns by the properties read by
 * {@link gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager} and its DDL by {@link JdbcDdlGenerator}. Statements are
 * built from the query properties of the type (see {@link AbstractStore}); where a solution id is given, it binds
 * the placeholder that follows "solutionId" in the where clause, the other arguments binding the others in order.
 * The durations of the statements are logged by a {@link JdbcTimer}. The table attributes of the types are kept in
 * the database too (see {@link JdbcAttributeUpdater}).
 */
public class JdbcStore extends AbstractStore implements DatabaseStore {

    /** The kinds of database */
    public enum DatabaseType {
        DERBY, MYSQL, ORACLE, POSTGRESQL, SQLITE, CACHE
    }

    private static final Logger logger = LoggerFactory.getLogger(JdbcStore.class);

    /** Prefix of the connection properties of the default database */
    static final String DEFAULT_PREFIX = "gaia.cu1.tools.db";

    private static final Pattern SOLUTION_ID = Pattern.compile("(?i)\\bsolutionid\\b");

    private static final JdbcAttributeUpdater attributeUpdater = new JdbcAttributeUpdater();

    /** Logs the durations of the statements of this store */
    final JdbcTimer jdbcTimer;

    private final JdbcConnectionInformation connectionInformation;

    private final DatabaseType databaseType;

    private final JdbcStoreQueryCache queryCache = new JdbcStoreQueryCache(this);

    private final Map<Class<?>, JdbcClassConfiguration> configurations = new ConcurrentHashMap<Class<?>, JdbcClassConfiguration>();

    private final Connection connection;

    private final ClassDescriptorManager descriptorManager;

    /**
     * A store on the default database (properties <code>gaia.cu1.tools.db.url</code>, <code>.driver</code>,
     * <code>.username</code>, <code>.password</code>, <code>.useAutoCommit</code>).
     */
    public JdbcStore() throws GaiaException {
        this(JdbcUtils.connectionInformationFromProperties(DEFAULT_PREFIX));
    }

    /**
     * @param storeName "$default" for the default database, else the name of the store whose database is given by
     *            the properties <code>gaia.cu1.tools.dal.&lt;storeName&gt;.url</code>, ...
     */
    public JdbcStore(String storeName) throws GaiaException {
        this(JdbcUtils.connectionInformationFromProperties("$default".equals(storeName) ? DEFAULT_PREFIX
                : Store.class.getPackage().getName() + "." + storeName));
    }

    public JdbcStore(JdbcConnectionInformation info) throws GaiaException {
        super(new JdbcStoreSettings());
        connectionInformation = info;
        databaseType = typeOf(info.getUrl());
        jdbcTimer = JdbcTimer.timerForStore(info);
        PropertyConfiguration.checkProperties(databaseType);
        if (JdbcUtils.isEmbeddedDerby(info.getDriver())) {
            JdbcUtils.initDerby(info);
        }
        connection = getNewConnection();
        boolean opened = false;
        try {
            init();
            descriptorManager = ClassDescriptorManagerFactory.getClassDescriptorManager(info);
            try {
                createTableIfMissing(SerializeInformation.class);
                commit();
            } catch (GaiaDataAccessException e) {
                logger.warn("Cannot create the table of the class descriptors in " + info.getUrl(), e);
                rollback();
            }
            opened = true;
        } finally {
            if (!opened) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    logger.debug("Cannot close the connection to " + info.getUrl(), e);
                }
            }
        }
        try {
            attributeUpdater.load(this);
        } catch (GaiaException e) {
            logger.warn("Cannot read the table attributes kept in " + info.getUrl(), e);
        }
    }

    private static DatabaseType typeOf(String url) throws GaiaDataAccessException {
        for (DatabaseType t : DatabaseType.values()) {
            if (url.toLowerCase().startsWith("jdbc:" + t.name().toLowerCase())) {
                return t;
            }
        }
        throw new GaiaDataAccessException("Unknown kind of database: " + url);
    }

    @Override
    protected AbstractUpdateManager createUpdateManager() {
        return new JdbcUpdateManager();
    }

    public Connection getConnection() throws GaiaDataAccessException {
        return connection;
    }

    /**
     * @return a new connection to the database of the store
     */
    public Connection getNewConnection() throws GaiaDataAccessException {
        Connection c = DbConnector.getDatabaseConnection(connectionInformation.getUrl(),
                connectionInformation.getDriver(), connectionInformation.getUsername(),
                connectionInformation.getPassword());
        try {
            c.setAutoCommit(Boolean.TRUE.equals(connectionInformation.getUseAutoCommit()));
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Cannot set the auto-commit of " + connectionInformation.getUrl(), e);
        }
        return c;
    }

    public JdbcConnectionInformation getConnectionInformation() {
        return connectionInformation;
    }

    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    public DatabaseType getDbType() {
        return databaseType;
    }

    public void setAutoCommit(boolean autoCommit) throws GaiaDataAccessException {
        try {
            connection.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Cannot set the auto-commit", e);
        }
    }

    public String getCurrentSchema() throws GaiaDataAccessException {
        return JdbcUtils.getCurrentSchema(connection, jdbcTimer);
    }

    public DatabaseMetaData getDatabaseMetaData() throws GaiaDataAccessException {
        return JdbcUtils.getMetaData(this);
    }

    /**
     * @return the current schema of the store
     */
    public TableSchemaIdentifier getSchemaIdentifier() throws GaiaDataAccessException {
        return new TableSchemaIdentifier(null, getCurrentSchema(), null, true);
    }

    /**
     * @return the table of the type in the current schema (its name matched ignoring case)
     */
    public TableSchemaIdentifier getTableIdentifier(Class<?> dmClass) throws GaiaDataAccessException {
        return getSchemaIdentifier().forTable(getTableName(dmClass), true);
    }

    @Override
    public String getTableName(Class<?> classRef) throws GaiaDataAccessException {
        return getMappedTable(classRef);
    }

    /**
     * @return how the rows of the type are read and written (kept until the statements are reset)
     */
    public JdbcClassConfiguration getQueryInformationForClass(Class<?> dmClass) throws GaiaDataAccessException {
        Class<?> d = ObjectFactory.getDefinitionClass(dmClass);
        JdbcClassConfiguration c = configurations.get(d);
        if (c == null) {
            StoreSettings s = storeSettings.getSettings(d);
            String fetch = PropertyLoader.getProperty(d.getName() + ".rowFetchSize");
            c = new JdbcClassConfiguration(d, TableDescriptors.forTable(getTableName(d), descriptorManager),
                    s.getCompLevel(), s.getSerializeClsDesc(), null, fetch == null ? -1 : Integer.parseInt(fetch.trim()));
            configurations.put(d, c);
        }
        return c;
    }

    // ---- tables

    @Override
    public boolean hasTable(Class<?> classRef) throws GaiaDataAccessException {
        return MetaUtils.doesTableExist(getDatabaseMetaData(), getTableIdentifier(classRef));
    }

    @Override
    public void createTableIfMissing(Class<?> classRef) throws GaiaDataAccessException {
        if (!hasTable(classRef)) {
            createTable(connection, classRef, databaseType, jdbcTimer);
        }
    }

    /**
     * Creates the table of the type in the current schema of the connection if it does not exist.
     */
    public static void createTableIfNotExists(Connection conn, Class<?> classRef) throws GaiaDataAccessException {
        DatabaseMetaData meta = JdbcUtils.getMetaData(conn, JdbcTimer.defaultTimer());
        TableSchemaIdentifier table = new TableSchemaIdentifier(null, MetaUtils.getCurrentSchema(conn, meta),
                getMappedTable(classRef), true);
        if (!MetaUtils.doesTableExist(meta, table)) {
            try {
                createTable(conn, classRef, typeOf(meta.getURL()), JdbcTimer.defaultTimer());
            } catch (SQLException e) {
                throw new GaiaDataAccessException("Cannot get the URL of the database", e);
            }
        }
    }

    private static void createTable(Connection conn, Class<?> classRef, DatabaseType type, JdbcTimer timer)
            throws GaiaDataAccessException {
        for (String sql : new JdbcDdlGenerator(type).getCreateStatements(classRef)) {
            long start = System.currentTimeMillis();
            try {
                StatementUtility.executeSqlUpdate(conn, JdbcUtils.substituteTableName(sql, classRef,
                        getMappedTable(classRef)));
            } catch (GaiaDataAccessException e) {
                throw new GaiaDataAccessException("Failed to create the table of " + classRef.getName() + " with "
                        + sql, e);
            }
            if (timer.isDebugEnabled()) {
                timer.logGeneral(System.currentTimeMillis() - start, sql, classRef, "(table creation)");
            }
        }
    }

    @Override
    public void dropTable(Class<?> classRef) throws GaiaDataAccessException {
        executeSQL("DROP TABLE " + getTableName(classRef));
    }

    /**
     * Removes all the rows of the table of the type.
     */
    public void truncate(Class<?> classRef) throws GaiaDataAccessException {
        executeSQL("DELETE FROM " + getTableName(classRef));
    }

    // ---- plain SQL

    @Override
    public int executeSQL(String sql, Object... params) throws GaiaDataAccessException {
        return executeSQL(connection, sql, params);
    }

    /**
     * Runs an update on another connection.
     */
    public int executeSQL(Connection conn, String sql, Object... params) throws GaiaDataAccessException {
        long start = System.currentTimeMillis();
        int n = StatementUtility.executeSqlUpdate(conn, sql, params).value;
        if (jdbcTimer.isDebugEnabled()) {
            jdbcTimer.logGeneral(System.currentTimeMillis() - start, sql, params, "update");
        }
        return n;
    }

    public int executeSqlUpdate(String sql) throws GaiaDataAccessException {
        return executeSQL(sql);
    }

    @Override
    public GaiaTable executeQueryGT(String sql, Object... params) throws GaiaDataAccessException {
        return query(connection, null, null, sql, params);
    }

    /**
     * Runs a query on another connection.
     */
    public GaiaTable executeQueryGT(Connection conn, String sql, Object... params) throws GaiaDataAccessException {
        return query(conn, null, null, sql, params);
    }

    /**
     * Runs a query whose rows are read as a type is configured (e.g. its row fetch size).
     */
    public GaiaTable executeQueryGTClass(JdbcClassConfiguration queryInformation, String sql, Object... params)
            throws GaiaDataAccessException {
        return query(connection, queryInformation.dmClass, queryInformation, sql, params);
    }

    /**
     * @return the result of a query; closing its statement is up to the caller
     */
    public ResultSet executeQuerySQL(String sql, Object... params) throws GaiaDataAccessException {
        return StatementUtility.executeSqlQuery(connection, sql, params).value;
    }

    private GaiaTable query(Connection conn, Class<?> dmClass, JdbcClassConfiguration c, String sql,
            Object... params) throws GaiaDataAccessException {
        long start = System.currentTimeMillis();
        PreparedStatement ps = StatementUtility.createStatementAndSetParameters(conn, sql, params);
        try {
            if (c != null && c.rowFetchSize >= 0) {
                ps.setFetchSize(c.rowFetchSize);
            }
        } catch (SQLException e) {
            StatementUtility.closeStatement(ps, e);
            throw new GaiaDataAccessException("Cannot set the fetch size of " + sql, e);
        }
        ResultSet rs = StatementUtility.executeSqlQueryAndCloseIfException(ps, sql);
        if (jdbcTimer.isDebugEnabled()) {
            jdbcTimer.logQuery(System.currentTimeMillis() - start, dmClass, sql, params);
        }
        return new JdbcGaiaTable(rs, c != null ? c.tableDescriptors
                : TableDescriptors.forSqlStatement(sql, descriptorManager));
    }

    private GaiaTable query(Class<?> dmClass, String sql, Object... params) throws GaiaDataAccessException {
        return query(connection, dmClass, getQueryInformationForClass(dmClass), sql, params);
    }

    // ---- reads

    @Override
    public GaiaTable search(Class<?> classRef, String predicate) throws GaiaDataAccessException {
        return search(classRef, predicate, new Object[0]);
    }

    /**
     * @param params the values of the placeholders of the predicate
     */
    public GaiaTable search(Class<?> classRef, String predicate, Object... params) throws GaiaDataAccessException {
        Class<?> d = ObjectFactory.getDefinitionClass(classRef);
        return query(d, queryCache.getSearchStmt(d, predicate), params);
    }

    @Override
    public GaiaTable lookup(Class<?> classRef, Object... ids) throws GaiaDataAccessException {
        Class<?> d = ObjectFactory.getDefinitionClass(classRef);
        return query(d, ids.length == 0 ? queryCache.getLookupNoIdStatement(d) : queryCache.getLookupStatement(d), ids);
    }

    @Override
    public GaiaTable lookup(long solutionId, Class<?> classRef, Object... ids) throws GaiaException {
        Class<?> d = ObjectFactory.getDefinitionClass(classRef);
        if (ids.length == 0) {
            return query(d, queryCache.getLookupBySolutionIdStatement(d), solutionId);
        }
        return query(d, queryCache.getLookupStatement(d), withSolutionId(getWhereProperty(d, "id = ?"), true,
                solutionId, ids));
    }

    @Override
    public GaiaTable getRange(Class<?> classRef, Object from, Object to) throws GaiaDataAccessException {
        Class<?> d = ObjectFactory.getDefinitionClass(classRef);
        return query(d, queryCache.getRangeStatement(d), from, to);
    }

    @Override
    public GaiaTable getRange(long solutionId, Class<?> classRef, long from, long to) throws GaiaException {
        Class<?> d = ObjectFactory.getDefinitionClass(classRef);
        return query(d, queryCache.getRangeStatement(d), withSolutionId(getWhereRangeProperty(d,
                "id between ? and ?"), true, solutionId, from, to));
    }

    /**
     * @return the parameters of a where clause: the solution id for the placeholder that follows "solutionId", the
     *         others in order (all of them if the clause has no solution id and it is not required)
     */
    private static Object[] withSolutionId(String where, boolean required, long solutionId, Object... others)
            throws GaiaConfigurationException {
        String[] parts = where.split("\\?", -1);
        Object[] params = new Object[parts.length - 1];
        int k = 0;
        boolean found = false;
        for (int i = 0; i < params.length; i++) {
            if (!found && SOLUTION_ID.matcher(parts[i]).find()) {
                params[i] = solutionId;
                found = true;
            } else {
                params[i] = k < others.length ? others[k++] : null;
            }
        }
        if (!found && required) {
            throw new GaiaConfigurationException(
                    "You are doing a lookup using the solutionId but the where doesn't include solutionId: " + where);
        }
        return found ? params : others;
    }

    @Override
    public long getCount(Class<?> classRef, long from, long to) throws GaiaDataAccessException {
        Class<?> d = ObjectFactory.getDefinitionClass(classRef);
        return count(d, queryCache.getCountStatement(d), from, to);
    }

    @Override
    public long getCount(long solutionId, Class<?> classRef, long from, long to) throws GaiaException {
        Class<?> d = ObjectFactory.getDefinitionClass(classRef);
        return count(d, queryCache.getCountStatement(d), withSolutionId(getWhereRangeProperty(d,
                "id between ? and ?"), false, solutionId, from, to));
    }

    @Override
    public long getCount(Class<?> classRef, String predicate) throws GaiaDataAccessException {
        Class<?> d = ObjectFactory.getDefinitionClass(classRef);
        return count(d, queryCache.getCountStatement(d, predicate));
    }

    private long count(Class<?> dmClass, String sql, Object... params) throws GaiaDataAccessException {
        long start = System.currentTimeMillis();
        long n = StatementUtility.executeLongQuery(connection, sql, params).value;
        if (jdbcTimer.isDebugEnabled()) {
            jdbcTimer.logCount(System.currentTimeMillis() - start, dmClass, n, sql, params);
        }
        return n;
    }

    // ---- transactions and life cycle

    /**
     * Writes the added objects and the table attributes that changed (of the types whose tables the database holds)
     * and commits the transaction.
     */
    @Override
    public void commit() throws GaiaDataAccessException {
        List<GaiaRootTableAttributes> attributes;
        try {
            attributes = attributeUpdater.addChanged(this);
        } catch (GaiaException e) {
            throw new GaiaDataAccessException("Failed to write the table attributes to "
                    + connectionInformation.getUrl(), e);
        }
        super.commit();
        commitConnection();
        for (GaiaRootTableAttributes a : attributes) {
            a.resetChangeFlag();
        }
    }

    /**
     * Writes the added objects of a type and commits the transaction.
     */
    @Override
    public void commit(Class<?> aClass) throws GaiaDataAccessException {
        super.commit(aClass);
        commitConnection();
    }

    private void commitConnection() throws GaiaDataAccessException {
        long start = System.currentTimeMillis();
        try {
            if (!connection.getAutoCommit()) {
                connection.commit();
            }
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Failed to commit to " + connectionInformation.getUrl(), e);
        }
        if (jdbcTimer.isDebugEnabled()) {
            jdbcTimer.logCommit(System.currentTimeMillis() - start);
        }
    }

    /**
     * Drops the added objects not written yet and rolls the transaction back.
     */
    @Override
    public void rollback() throws GaiaDataAccessException {
        super.rollback();
        long start = System.currentTimeMillis();
        try {
            if (!connection.getAutoCommit()) {
                connection.rollback();
            }
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Failed to roll back " + connectionInformation.getUrl(), e);
        }
        if (jdbcTimer.isDebugEnabled()) {
            jdbcTimer.logRollback(System.currentTimeMillis() - start);
        }
    }

    /**
     * Writes the added objects, without committing.
     */
    public void flush() throws GaiaDataAccessException {
        updMgr.commit();
    }

    /**
     * Writes the added objects of a type, without committing.
     */
    public void flush(Class<?> dmClass) throws GaiaDataAccessException {
        updMgr.commit(dmClass);
    }

    @Override
    public void resetCachedStatements() throws GaiaConfigurationException {
        super.resetCachedStatements();
        queryCache.reset();
        configurations.clear();
    }

    /**
     * Resets the store and its class descriptors.
     */
    @Override
    public void reset() throws GaiaException {
        reset(true);
    }

    /**
     * @param resetDescriptors whether the class descriptors are read again too
     */
    public void reset(boolean resetDescriptors) throws GaiaException {
        super.reset();
        if (resetDescriptors) {
            descriptorManager.reset();
        }
    }

    /**
     * Closes the statements and the connection; the work not committed is rolled back.
     * 
     * @throws GaiaDataAccessException also if added objects were not written
     */
    @Override
    public void close() throws GaiaDataAccessException {
        try {
            ((JdbcUpdateManager) updMgr).close();
        } finally {
            try {
                if (!connection.isClosed()) {
                    if (!connection.getAutoCommit()) {
                        connection.rollback();
                    }
                    connection.close();
                }
            } catch (SQLException e) {
                throw new GaiaDataAccessException("Failed to close the connection to " + connectionInformation.getUrl(), e);
            }
        }
    }

    /**
     * Closes the store (if it is open) and shuts an embedded Derby database down.
     */
    @Override
    public void shutdown() throws GaiaDataAccessException {
        try {
            if (!connection.isClosed()) {
                close();
            }
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Failed to close the connection to " + connectionInformation.getUrl(), e);
        }
        if (JdbcUtils.isEmbeddedDerby(connectionInformation.getDriver())) {
            try {
                JdbcUtils.shutDownDerby(connectionInformation);
            } catch (GaiaDataAccessException e) {
                logger.debug("Derby database not shut down", e);
            }
        }
    }
}
