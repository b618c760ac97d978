/*
 * Writes objects of one data-model type: add hands each object to an insert table created on first
 * use with a batch threshold. Updates and removals go through execute, which first flushes pending
 * inserts so they apply to those objects too. It then reuses one prepared table per distinct SQL
 * string and binds the set values in the persistence manager's column order, followed by the where
 * values. The generated columns are worked out once and shared by the SQL generator and the class
 * configuration, so the generated SQL and the bound parameters both leave them out. close releases
 * every statement and reports added objects that were never written.
 */
package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.update.AbstractObjectUpdater;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the objects of one data-model type into a {@link JdbcStore}. Added objects are batched in a prepared insert
 * (its parameters are bound when an object is added), which is run every <code>&lt;type name&gt;.commit</code> objects
 * (1000 by default) and when flushed. Objects whose table has generated columns are inserted one by one, and the
 * generated values are set into them: the columns are named by <code>&lt;type name&gt;.generatedKeys</code> (a blank
 * value for none), else found in the database meta data unless <code>JdbcObjectUpdater.useGeneratedKeys</code> is
 * false. Updates and removals first write the batched objects, then run at once.
 */
public class JdbcObjectUpdater extends AbstractObjectUpdater {

    /** Objects batched before they are written, when the type has no commit property */
    private static final int DEFAULT_BATCH = 1000;

    /**
     * Chooses which JdbcTimer log method receives a statement's duration.
     */
    private enum Kind {
        INSERT, UPDATE, REMOVE
    }

    /**
     * Logs the duration of the statements of an updater.
     */
    public static class JdbcUpdateTimer {

        private final JdbcTimer timer;

        private final Class<?> definitionClass;

        private final Kind kind;

        JdbcUpdateTimer(JdbcTimer timer, Class<?> definitionClass, Kind kind) {
            this.timer = timer;
            this.definitionClass = definitionClass;
            this.kind = kind;
        }

        public void logTiming(String sql, long start, long end, int count) {
            logTiming(sql, start, end, new int[] { count });
        }

        public void logTiming(String sql, long start, long end, int[] counts) {
            // Only logged when the timer has debug on; the single-count form wraps its count in a
            // one-element array.
            if (timer.isDebugEnabled()) {
                if (kind == Kind.INSERT) {
                    timer.logInsert(end - start, definitionClass, sql, counts);
                } else if (kind == Kind.UPDATE) {
                    timer.logUpdate(end - start, definitionClass, sql, counts);
                } else {
                    timer.logRemove(end - start, definitionClass, sql, counts);
                }
            }
        }
    }

    private final JdbcStore jdbcStore;

    private final SQLUpdateGenerator generator;

    private final JdbcClassConfiguration config;

    /**
     * Generated in the constructor after the generator knows the generated columns, so the insert
     * omits them.
     */
    private final String insertStatement;

    /**
     * Created by the first add, and dropped by rollback and close so that the next add builds a
     * fresh one.
     */
    private UpdateJdbcGaiaTable inserter;

    /** Update and remove statements, by their SQL */
    private final Map<String, UpdateJdbcGaiaTable> statements = new HashMap<String, UpdateJdbcGaiaTable>();

    public JdbcObjectUpdater(Store store, Class<?> refClass) throws GaiaDataAccessException {
        super(store, refClass);
        jdbcStore = (JdbcStore) store;
        generator = new SQLUpdateGenerator(jdbcStore, definitionClass);
        // The generated columns must be set on the generator before the insert statement is
        // generated below.
        ColumnSet generated = generatedColumns();
        generator.setGeneratedColumns(generated);
        config = jdbcStore.getQueryInformationForClass(definitionClass).withGeneratedColumns(generated);
        insertStatement = generator.generateInsertStatement();
    }

    /**
     * A non-blank property is split on commas with spaces around them allowed, e.g. " id , seq "
     * gives [id, seq]. A blank property gives none. With no property, the auto-increment columns
     * are used when useGeneratedKeys reads as true. Returns null when no columns result.
     */
    private ColumnSet generatedColumns() throws GaiaDataAccessException {
        String names = PropertyLoader.getProperty(definitionClass.getName() + ".generatedKeys");
        List<String> columns = new ArrayList<String>();
        if (names != null && !names.trim().isEmpty()) {
            columns = Arrays.asList(names.trim().split("\\s*,\\s*"));
        } else if (names == null && PropertyLoader.getPropertyAsBoolean(getClass().getName() + ".useGeneratedKeys")) {
            columns = JdbcUtils.getAutoIncrementColumnNames(definitionClass, jdbcStore);
        }
        if (columns.isEmpty()) {
            return null;
        }
        try {
            return new ColumnSet(definitionClass, columns.toArray(new String[columns.size()]));
        } catch (GaiaDataAccessException e) {
            // Columns found in the metadata that ColumnSet rejects are silently dropped; names
            // given in the property are an error.
            if (names == null) {
                // a generated column with no property: nothing to set
                return null;
            }
            throw new GaiaDataAccessException("Error checking the column names " + columns
                    + " of the generated keys of " + definitionClass.getName(), e);
        }
    }

    private UpdateJdbcGaiaTable table(String sql, Kind kind) throws GaiaDataAccessException {
        // Only inserts of a type with generated columns ask the driver to return keys; every other
        // statement comes from StatementUtility.
        boolean keys = kind == Kind.INSERT && config.generatedColumns != null;
        PreparedStatement ps;
        if (keys) {
            try {
                ps = jdbcStore.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            } catch (SQLException e) {
                throw new GaiaDataAccessException("Failed to create a prepared statement: " + e.getMessage()
                        + " while trying to prepare a statement for the SQL string '" + sql + "'", e);
            }
        } else {
            ps = StatementUtility.createPreparedStatement(sql, jdbcStore.getConnection());
        }
        UpdateJdbcGaiaTable t = new UpdateJdbcGaiaTable(ps, sql, config);
        t.setJdbcUpdateTimer(new JdbcUpdateTimer(jdbcStore.jdbcTimer, definitionClass, kind));
        return t;
    }

    @Override
    public synchronized void add(GaiaRoot row) throws GaiaDataAccessException {
        // The commit property is read each time an inserter is created and must parse as an int,
        // e.g. "500" gives a batch of 500; other text throws NumberFormatException.
        if (inserter == null) {
            inserter = table(insertStatement, Kind.INSERT);
            String commit = PropertyLoader.getProperty(definitionClass.getName() + ".commit");
            inserter.setBatchThreshold(commit == null ? DEFAULT_BATCH : Integer.parseInt(commit.trim()));
        }
        inserter.insertRow(row);
    }

    /**
     * Runs a statement at once, after the batched objects.
     */
    private synchronized int execute(String sql, Kind kind, List<Object> values, List<String> columns)
            throws GaiaDataAccessException {
        // Flushing first makes an update or removal also act on objects still waiting in the
        // batch.
        flush();
        UpdateJdbcGaiaTable t = statements.get(sql);
        if (t == null) {
            t = table(sql, kind);
            statements.put(sql, t);
        }
        for (int i = 0; i < values.size(); i++) {
            // Values beyond the column list (the where values) get a null column name, which
            // setParameter uses only for serialization and error messages.
            t.setParameter(i + 1, values.get(i), i < columns.size() ? columns.get(i) : null);
        }
        return t.executeUpdate();
    }

    /**
     * Adds the values of the columns set by an update to the lists.
     * 
     * @param fieldNames the columns set, or null for all
     * @param row the object the values are taken from, or null to take them from values (in the order of
     *            fieldNames)
     */
    private void setValues(String[] fieldNames, GaiaRoot row, Object[] values, List<Object> out, List<String> cols)
            throws GaiaDataAccessException {
        String[] columns = GaiaRootPersistanceManager.getColNames(definitionClass);
        Method[] getters = GaiaRootPersistanceManager.getDbGetMethodsMap(definitionClass);
        for (int i = 0; i < columns.length; i++) {
            // With fieldNames, each column looks up its position there: for columns [id, ra, dec],
            // fieldNames [dec, ra] and values [v1, v2], ra takes v2 and dec takes v1. Values are
            // emitted in column order, names that are not columns are ignored, and generated
            // columns are always skipped.
            int f = fieldNames == null ? i : Arrays.asList(fieldNames).indexOf(columns[i]);
            if (f >= 0 && (config.generatedColumns == null || !config.generatedColumns.containsColumn(columns[i]))) {
                try {
                    out.add(row != null ? getters[i].invoke(row) : values[f]);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new GaiaDataAccessException("Cannot read " + getters[i] + " of " + row, e);
                }
                cols.add(columns[i]);
            }
        }
    }

    @Override
    public void update(GaiaRoot row) throws GaiaDataAccessException {
        update(null, row, null, generator.generateUpdateStatement());
    }

    @Override
    public void update(String[] fieldNames, GaiaRoot row) throws GaiaDataAccessException {
        update(fieldNames, row, null, generator.generateUpdateStatement(fieldNames));
    }

    @Override
    public void update(String[] fieldNames, Object[] values, Object[] whereParams) throws GaiaDataAccessException {
        List<Object> out = new ArrayList<Object>();
        List<String> cols = new ArrayList<String>();
        setValues(fieldNames, null, values, out, cols);
        // The where values come after the set values; e.g. two set values then one where value
        // make the where value parameter 3.
        out.addAll(Arrays.asList(whereParams));
        execute(generator.generateUpdateStatement(fieldNames), Kind.UPDATE, out, cols);
    }

    private void update(String[] fieldNames, GaiaRoot row, Object[] values, String sql)
            throws GaiaDataAccessException {
        List<Object> out = new ArrayList<Object>();
        List<String> cols = new ArrayList<String>();
        setValues(fieldNames, row, values, out, cols);
        out.addAll(Arrays.asList(generator.getWhereParameterValues(row)));
        execute(sql, Kind.UPDATE, out, cols);
    }

    @Override
    public void remove(Object obj) throws GaiaDataAccessException {
        execute(generator.generateRemoveStatement(definitionClass, generator.generateWhere()), Kind.REMOVE,
                Arrays.asList(generator.getWhereParameterValues(obj)), new ArrayList<String>());
    }

    @Override
    public void removeRange(Object[] args) throws GaiaDataAccessException {
        execute(generator.generateRemoveStatement(definitionClass, generator.generateWhereRange()), Kind.REMOVE,
                Arrays.asList(args), new ArrayList<String>());
    }

    @Override
    public void removePredicate(String predicate) throws GaiaDataAccessException {
        // A null predicate gives an empty clause rather than a where.
        execute(generator.generateRemoveStatement(definitionClass, predicate == null ? "" : "where " + predicate),
                Kind.REMOVE, new ArrayList<Object>(), new ArrayList<String>());
    }

    @Override
    public synchronized void flush() throws GaiaDataAccessException {
        if (inserter != null) {
            inserter.flush();
        }
    }

    @Override
    public synchronized void rollback() throws GaiaDataAccessException {
        // The inserter is discarded without being flushed first; the update and remove statements
        // stay open.
        if (inserter != null) {
            UpdateJdbcGaiaTable t = inserter;
            inserter = null;
            t.close();
        }
    }

    @Override
    public synchronized void close() throws GaiaDataAccessException {
        // The batch count is read before the tables are dropped; close does not flush, so any
        // objects still batched are reported after every statement is closed.
        int pending = inserter == null ? 0 : inserter.getBatchCount();
        List<UpdateJdbcGaiaTable> tables = new ArrayList<UpdateJdbcGaiaTable>(statements.values());
        if (inserter != null) {
            tables.add(inserter);
        }
        // The fields are cleared before closing, so a failed close leaves no reference to its
        // statements.
        inserter = null;
        statements.clear();
        GaiaDataAccessException failure = null;
        for (UpdateJdbcGaiaTable t : tables) {
            try {
                t.close();
            } catch (GaiaDataAccessException e) {
                // Only the first close failure is kept, and it is thrown in preference to the
                // report of unwritten objects.
                if (failure == null) {
                    failure = new GaiaDataAccessException("Failed to close the statements of "
                            + definitionClass.getName(), e);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
        if (pending > 0) {
            throw new GaiaDataAccessException(pending + " added object(s) of " + definitionClass.getName()
                    + " were not written");
        }
    }
}
