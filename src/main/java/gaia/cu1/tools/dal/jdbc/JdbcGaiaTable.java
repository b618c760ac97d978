/*
 * Adapts JDBC to the table interface in two directions. For reading, next advances the wrapped
 * result set and the typed getters convert the column at a 0-based index into a Java value. For
 * writing, addRow and setParameter bind the properties of a data-model object to the statement's
 * parameters without executing it. Values that are not plain JDBC types become bytes in serialize
 * and objects again in deserialize. These use one of three forms: a compressed stream, a full Java
 * stream, or a stream without class descriptors whose descriptors are kept once per column in the
 * static cache and the TableDescriptors. The header and the parameter SQL types are each looked up
 * once and kept, and one row counter serves both directions.
 */
package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.SerializeInformation;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamConstants;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * A {@link GaiaTable} over JDBC: it reads the rows of a result set, or writes rows through the parameters of a
 * prepared statement. Doubles that are not finite are written as NULL, and a NULL double or float is read as NaN.
 * Enumerations and characters are written as text, byte arrays as they are, and other objects (arrays, lists, ...)
 * serialized: compressed if the compression level is above 0, else with their class descriptors, or without them
 * when these are not to be serialized (the descriptors of a column are then kept once by the
 * {@link ClassDescriptorManager} of the {@link TableDescriptors}).
 */
public class JdbcGaiaTable implements GaiaTable {

    /** Largest double Derby takes */
    private static final double DERBY_MAX = 1.79769E308;

    /** Smallest positive double Derby takes */
    private static final double DERBY_MIN = 2.225E-307;

    /** The class descriptors of each stored column, by its record */
    private static final Map<SerializeInformation, Map<String, ObjectStreamClass>> descriptors = Collections
            .synchronizedMap(new WeakHashMap<SerializeInformation, Map<String, ObjectStreamClass>>());

    /** The statement rows are written through */
    protected PreparedStatement myPS;

    /** The columns whose values the database generates (not written) */
    protected ColumnSet generatedColumns;

    /** The tables of the columns, for the class descriptors */
    protected TableDescriptors tableDescriptors;

    /**
     * Null for the writing constructors; next and the getters read only from it.
     */
    private final ResultSet resultSet;

    /**
     * Used in error messages and returned by getSqlStatement; null for tables built on a result
     * set or a store.
     */
    private final String sqlStatement;

    /**
     * Any value above 0 makes serialize deflate at this level, and that takes precedence over
     * serializeClsDesc.
     */
    private final int compLevel;

    /**
     * When false, and a TableDescriptors is set and compLevel is 0, values are written without
     * class descriptors.
     */
    private final boolean serializeClsDesc;

    /**
     * True only for tables built with a statement while JdbcStoreSettings has the filtering on;
     * setParameter then clamps doubles into Derby's range.
     */
    private final boolean derbyFiltering;

    /**
     * Built on the first getHeader call and kept, so the metadata is read once.
     */
    private GaiaTableHeader header;

    /**
     * SQL types of the statement's parameters, indexed from 1 (slot 0 unused), fetched on the
     * first NULL written.
     */
    private int[] parameterTypes;

    /**
     * Increased by next for each row actually read and by addRow for each row bound.
     */
    private int rows;

    /**
     * A table over the rows of a result set.
     */
    public JdbcGaiaTable(ResultSet rs, TableDescriptors in_tableDescriptors) throws GaiaDataAccessException {
        // No statement, so derbyFiltering is false; the compression level and descriptor mode
        // matter only when writing.
        this(null, rs, null, in_tableDescriptors, 0, true, null);
    }

    /**
     * A table that writes rows through the parameters of a statement, which are the columns of the rows in order.
     */
    public JdbcGaiaTable(PreparedStatement ps, String sql, int in_compLevel, boolean in_serializeClsDesc,
            TableDescriptors in_tableDescriptors) {
        // No generated columns, so addRow binds every mapped column of a row.
        this(ps, null, sql, in_tableDescriptors, in_compLevel, in_serializeClsDesc, null);
    }

    /**
     * A table that writes rows of a data-model type through the parameters of a statement.
     */
    public JdbcGaiaTable(PreparedStatement ps, String sql, JdbcClassConfiguration queryInformation)
            throws GaiaDataAccessException {
        // Taking the generated columns from the configuration makes addRow skip them, so parameter
        // numbering matches an insert that omits them.
        this(ps, null, sql, queryInformation.tableDescriptors, queryInformation.compLevel,
                queryInformation.serializeClsDesc, queryInformation.generatedColumns);
    }

    /**
     * A table with no rows yet: a subclass gives them.
     */
    public JdbcGaiaTable(JdbcStore store, int in_compLevel, boolean in_serializeClsDesc) {
        // The store is not kept; without TableDescriptors, serialize always writes the full form
        // unless a subclass sets the protected fields.
        this(null, null, null, null, in_compLevel, in_serializeClsDesc, null);
    }

    private JdbcGaiaTable(PreparedStatement ps, ResultSet rs, String sql, TableDescriptors td, int level,
            boolean serialize, ColumnSet generated) {
        myPS = ps;
        resultSet = rs;
        sqlStatement = sql;
        tableDescriptors = td;
        compLevel = level;
        serializeClsDesc = serialize;
        generatedColumns = generated;
        // Filtering is decided once here; a table without a statement never filters.
        derbyFiltering = ps != null && JdbcStoreSettings.getDerbyFilteringFlag();
    }

    public String getSqlStatement() {
        return sqlStatement;
    }

    /**
     * @return the rows read
     */
    public ResultSet getResultSet() {
        return resultSet;
    }

    @Override
    public boolean next() throws GaiaDataAccessException {
        try {
            // When the result set is exhausted, more is false and rows stays at the count of rows
            // read.
            boolean more = resultSet.next();
            rows += more ? 1 : 0;
            return more;
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Failed to read the next row of " + sqlStatement, e);
        }
    }

    /**
     * Closes the statement of the table.
     */
    @Override
    public void close() throws GaiaDataAccessException {
        try {
            if (resultSet != null) {
                // The statement is taken before the result set is closed, and it is closed here
                // only if it is not myPS, so no statement is closed twice.
                Statement s = resultSet.getStatement();
                resultSet.close();
                if (s != null && s != myPS) {
                    s.close();
                }
            }
            if (myPS != null) {
                myPS.close();
            }
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Failed to close the statement " + sqlStatement, e);
        }
    }

    /**
     * @return the number of rows read or written so far
     */
    @Override
    public int getNumRows() throws GaiaDataAccessException {
        return rows;
    }

    @Override
    public int getNumCols() throws GaiaDataAccessException {
        return getHeader().getNumCols();
    }

    /**
     * @return the columns read (none for a table that writes)
     */
    @Override
    public GaiaTableHeader getHeader() throws GaiaDataAccessException {
        // A writing table gets an empty header: getNumCols is 0 and every lookup by name fails in
        // index.
        if (header == null) {
            GaiaTableHeader h = new GaiaTableHeader();
            if (resultSet != null) {
                try {
                    ResultSetMetaData md = resultSet.getMetaData();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        // Column labels (the AS names) are used, so getters by name and the
                        // descriptor lookup in deserialize both go by label.
                        h.addColumn(md.getColumnLabel(i), dataType(md.getColumnType(i)), 1);
                    }
                } catch (SQLException e) {
                    throw new GaiaDataAccessException("Failed to read the columns of " + sqlStatement, e);
                }
            }
            header = h;
        }
        return header;
    }

    /**
     * Maps java.sql.Types codes to column types; DECIMAL and NUMERIC are reported as DOUBLE, and
     * any unlisted code (binary, dates, ...) as OBJECT.
     */
    private static DataType dataType(int sqlType) {
        switch (sqlType) {
        case Types.BIT:
        case Types.BOOLEAN:
            return DataType.BOOLEAN;
        case Types.TINYINT:
        case Types.SMALLINT:
            return DataType.SHORT;
        case Types.INTEGER:
            return DataType.INT;
        case Types.BIGINT:
            return DataType.LONG;
        case Types.REAL:
            return DataType.FLOAT;
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.DECIMAL:
        case Types.NUMERIC:
            return DataType.DOUBLE;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.CLOB:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.NCLOB:
            return DataType.STRING;
        default:
            return DataType.OBJECT;
        }
    }

    @Override
    public DataType getColumnType(int column) throws GaiaDataAccessException {
        return getHeader().getColumnType(column);
    }

    /**
     * Turns a name into the 0-based index, failing rather than returning a negative index for an
     * unknown column.
     */
    private int index(String column) throws GaiaDataAccessException {
        int i = getHeader().getColumnIndex(column);
        if (i < 0) {
            throw new GaiaDataAccessException("No column " + column + " in the rows of " + sqlStatement);
        }
        return i;
    }

    @Override
    public String getString(String column) throws GaiaDataAccessException {
        return (String) getObject(index(column), String.class);
    }

    @Override
    public long getLong(String column) throws GaiaDataAccessException {
        return getLong(index(column));
    }

    @Override
    public long getLong(int column) throws GaiaDataAccessException {
        // A SQL NULL reads as 0 here, since JDBC getLong returns 0 for NULL and only doubles and
        // floats map NULL to NaN.
        return (Long) getObject(column, long.class);
    }

    @Override
    public double getDouble(String column) throws GaiaDataAccessException {
        return (Double) getObject(index(column), double.class);
    }

    @Override
    public Object getObject(String column, Class<?> type) throws GaiaDataAccessException {
        return getObject(index(column), type);
    }

    /**
     * @param column the index of the column, from 0
     * @return the value in the current row, as an object of the type
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Object getObject(int column, Class<?> type) throws GaiaDataAccessException {
        // JDBC numbers columns from 1 and this table from 0, so column 0 is JDBC column 1.
        int c = column + 1;
        try {
            if (type == double.class || type == Double.class) {
                double v = resultSet.getDouble(c);
                // wasNull must be asked right after the get; it turns NULL into NaN rather than
                // 0.0, mirroring setParameter, which writes NaN and infinities as NULL.
                return resultSet.wasNull() ? Double.NaN : v;
            } else if (type == float.class || type == Float.class) {
                float v = resultSet.getFloat(c);
                return resultSet.wasNull() ? Float.NaN : v;
            } else if (type == long.class || type == Long.class) {
                // Integer and boolean NULLs come back as the JDBC defaults 0 and false.
                return resultSet.getLong(c);
            } else if (type == int.class || type == Integer.class) {
                return resultSet.getInt(c);
            } else if (type == short.class || type == Short.class) {
                return resultSet.getShort(c);
            } else if (type == byte.class || type == Byte.class) {
                return resultSet.getByte(c);
            } else if (type == boolean.class || type == Boolean.class) {
                return resultSet.getBoolean(c);
            }
            // Only strings, characters and enums are read as text; every other type falls through
            // to the bytes below.
            String s = type == String.class || type == char.class || type == Character.class || type.isEnum()
                    ? resultSet.getString(c) : null;
            if (type == String.class) {
                return s;
            } else if (type == char.class || type == Character.class) {
                // NULL or empty text reads as '\0'; otherwise only the first character is kept,
                // e.g. "xy" reads as 'x'.
                return s == null || s.isEmpty() ? '\0' : s.charAt(0);
            } else if (type.isEnum()) {
                // Trimmed so that padded CHAR values still match a constant; a name not in the
                // enum throws IllegalArgumentException, reported below as a read failure.
                return s == null ? null : Enum.valueOf((Class) type, s.trim());
            }
            byte[] bytes = resultSet.getBytes(c);
            // NULL stays null and byte[] is returned as stored; anything else is deserialized,
            // with the column label used to find stored descriptors.
            return bytes == null || type == byte[].class ? bytes : deserialize(bytes, getHeader().getColumnName(column));
        } catch (SQLException | RuntimeException e) {
            throw new GaiaDataAccessException("Failed to read the column " + getHeader().getColumnName(column)
                    + " as " + type.getName() + " from " + sqlStatement, e);
        }
    }

    private Object deserialize(byte[] bytes, String column) throws GaiaDataAccessException {
        InputStream in = new ByteArrayInputStream(bytes);
        boolean optimized = false;
        try {
            // ObjectStreamDetector tells from the bytes which of the three forms serialize wrote.
            switch (ObjectStreamDetector.getStreamType(bytes)) {
            case Compressed:
                // A deflated ObjectOutputStream stream that carries its own header and
                // descriptors.
                try (ObjectInputStream o = new ObjectInputStream(new InflaterInputStream(in))) {
                    return o.readObject();
                }
            case SerializedDescriptors:
                // A full Java stream, written when no descriptor-free form was possible or
                // allowed.
                return new ObjectInputStream(in).readObject();
            default:
                // The header-less, descriptor-free form; it can only be read with the descriptor
                // map stored for the same column.
                optimized = true;
                Map<String, ObjectStreamClass> known = getDescriptors(column);
                if (known == null) {
                    throw new InvalidClassException("No class descriptors are stored for the column");
                }
                return new DescriptorFreeInput(in, known).readObject();
            }
        } catch (IOException | ClassNotFoundException | GaiaException e) {
            throw new GaiaDataAccessException("An exception occured while trying to read the serialized object"
                    + (optimized ? " (optimized)" : "") + " for column " + column, e);
        }
    }

    /**
     * Finds the column's SerializeInformation record through TableDescriptors, then decodes its
     * descriptor map once and keeps it; returns null when there is no TableDescriptors or no
     * record.
     */
    private Map<String, ObjectStreamClass> getDescriptors(String column) throws GaiaException, IOException,
            ClassNotFoundException {
        SerializeInformation info = tableDescriptors == null ? null
                : tableDescriptors.getDescriptorKeyForColumnLabel(column);
        if (info == null) {
            return null;
        }
        // The cache is static and weakly keyed, so every table shares the decoded maps for as long
        // as their records are referenced.
        Map<String, ObjectStreamClass> known = descriptors.get(info);
        if (known == null) {
            // The record holds a serialized HashMap from class name to descriptor, as
            // storeDescriptors writes it.
            try (ObjectInputStream o = new ObjectInputStream(new ByteArrayInputStream(info.getClassDescriptors()))) {
                @SuppressWarnings("unchecked")
                Map<String, ObjectStreamClass> read = (Map<String, ObjectStreamClass>) o.readObject();
                known = read;
            }
            descriptors.put(info, known);
        }
        return known;
    }

    /**
     * Tries the forms in order: deflated if compLevel is above 0, else descriptor-free when
     * allowed and covered by the column's record, else the full Java stream.
     */
    private byte[] serialize(Object value, String column) throws GaiaDataAccessException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            if (compLevel > 0) {
                Deflater deflater = new Deflater(compLevel);
                try (ObjectOutputStream o = new ObjectOutputStream(new DeflaterOutputStream(bytes, deflater))) {
                    o.writeObject(value);
                } finally {
                    // end() runs in finally, so the deflater's native memory is released even when
                    // writing fails.
                    deflater.end();
                }
                // Read only after the try-with-resources closed the stream, which writes the
                // deflater's final block.
                return bytes.toByteArray();
            }
            if (!serializeClsDesc && tableDescriptors != null) {
                // Writes no stream header and records, in o.written, every class descriptor the
                // value needed.
                DescriptorFreeOutput o = new DescriptorFreeOutput(bytes);
                o.writeObject(value);
                o.close();
                // For the first value of a column with no record, its descriptors become the
                // column's record.
                Map<String, ObjectStreamClass> known = getDescriptors(column);
                if (known == null) {
                    storeDescriptors(column, o.written);
                    known = o.written;
                }
                // The record must cover every class this value used; e.g. with {A, B} stored and
                // {A, C} used, C is missing, so the bytes are dropped and the full form is written
                // instead.
                if (known.keySet().containsAll(o.written.keySet())) {
                    return bytes.toByteArray();
                }
                // classes the stored descriptors lack: the value carries its own
                bytes.reset();
            }
            try (ObjectOutputStream o = new ObjectOutputStream(bytes)) {
                o.writeObject(value);
            }
            return bytes.toByteArray();
        } catch (IOException | ClassNotFoundException | GaiaException e) {
            throw new GaiaDataAccessException("Failed to serialize the value of the column " + column + " for "
                    + sqlStatement, e);
        }
    }

    /**
     * Copies the descriptors into a plain HashMap before serializing them, and puts the map in the
     * shared cache under the new record so that record is not decoded again.
     */
    private void storeDescriptors(String column, Map<String, ObjectStreamClass> written) throws GaiaException,
            IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream o = new ObjectOutputStream(bytes)) {
            o.writeObject(new HashMap<String, ObjectStreamClass>(written));
        }
        SerializeInformation info = new ObjectFactory<SerializeInformation>(SerializeInformation.class).getObject();
        info.setStreamVersion((short) ObjectStreamConstants.PROTOCOL_VERSION_2);
        info.setClassDescriptors(bytes.toByteArray());
        descriptors.put(info, written);
        tableDescriptors.storeDescriptor(info, column);
    }

    /**
     * Writes the object as a row: its mapped properties, except the generated columns, in the order of
     * {@link GaiaRootPersistanceManager#getColNames(Class)}.
     */
    @Override
    public void addRow(GaiaRoot row) throws GaiaDataAccessException {
        // Parallel arrays: getters[i] reads the value of columns[i].
        Method[] getters = GaiaRootPersistanceManager.getDbGetMethodsMap(row.getClass());
        String[] columns = GaiaRootPersistanceManager.getColNames(row.getClass());
        // p counts only bound parameters, so skipped columns leave no gap; e.g. with columns id,
        // ra, dec and id generated, ra is parameter 1 and dec parameter 2.
        int p = 1;
        for (int i = 0; i < columns.length; i++) {
            if (generatedColumns == null || !generatedColumns.containsColumn(columns[i])) {
                try {
                    setParameter(p++, getters[i].invoke(row), columns[i]);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new GaiaDataAccessException("Cannot read " + getters[i] + " of " + row, e);
                }
            }
        }
        // Nothing is executed here; a row counts once all its parameters are bound.
        rows++;
    }

    /**
     * Sets a parameter of the statement to a value to be written into a column.
     * 
     * @param p the index of the parameter, from 1
     */
    void setParameter(int p, Object value, String column) throws GaiaDataAccessException {
        try {
            // d stays 0 for anything but Double and Float, so only those can take the NaN or
            // infinite branch.
            double d = value instanceof Double || value instanceof Float ? ((Number) value).doubleValue() : 0;
            if (value == null || Double.isNaN(d) || Double.isInfinite(d)) {
                // A NULL needs a SQL type, so the declared type of the parameter is used; Float
                // NaN and infinities are also written as NULL.
                myPS.setNull(p, parameterType(p));
            } else if (value instanceof Double) {
                // Only Double is clamped, and zero is kept; e.g. 1e-310 is written as 2.225E-307,
                // and -1.8E308 as -1.79769E308.
                myPS.setDouble(p, derbyFiltering && Math.abs(d) > DERBY_MAX ? Math.copySign(DERBY_MAX, d)
                        : derbyFiltering && d != 0 && Math.abs(d) < DERBY_MIN ? Math.copySign(DERBY_MIN, d) : d);
            } else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                // Finite floats, integers, booleans and strings go to the driver as they are.
                myPS.setObject(p, value);
            } else if (value instanceof Character || value instanceof Enum) {
                // Enums are written by name(), which getObject reads back with Enum.valueOf.
                myPS.setString(p, value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
            } else {
                // byte arrays are stored raw, which getObject returns unchanged when asked for
                // byte[].
                myPS.setBytes(p, value instanceof byte[] ? (byte[]) value : serialize(value, column));
            }
        } catch (SQLException e) {
            throw new GaiaDataAccessException("Failed to set the value of the column " + column + " in "
                    + sqlStatement, e);
        }
    }

    /**
     * All types are fetched on the first call; p must be between 1 and the parameter count.
     */
    private int parameterType(int p) throws SQLException {
        if (parameterTypes == null) {
            int[] types = new int[myPS.getParameterMetaData().getParameterCount() + 1];
            for (int i = 1; i < types.length; i++) {
                types[i] = myPS.getParameterMetaData().getParameterType(i);
            }
            parameterTypes = types;
        }
        return parameterTypes[p];
    }

    /**
     * Writes class descriptors as their names only, and keeps them.
     */
    private static final class DescriptorFreeOutput extends ObjectOutputStream {

        /**
         * Name to descriptor of each class this stream wrote, used to store or check the column's
         * record.
         */
        final Map<String, ObjectStreamClass> written = new HashMap<String, ObjectStreamClass>();

        DescriptorFreeOutput(OutputStream out) throws IOException {
            // The superclass constructor calls writeStreamHeader, which is overridden to write
            // nothing, so the bytes begin with the object itself.
            super(out);
        }

        @Override
        protected void writeStreamHeader() {
        }

        @Override
        protected void writeClassDescriptor(ObjectStreamClass desc) throws IOException {
            // Only the name is written; the reader has to map it back to the same descriptor,
            // which is why each one is kept.
            writeUTF(desc.getName());
            written.put(desc.getName(), desc);
        }
    }

    /**
     * Reads what {@link DescriptorFreeOutput} wrote, with the class descriptors kept for the column.
     */
    private static final class DescriptorFreeInput extends ObjectInputStream {

        private final Map<String, ObjectStreamClass> known;

        DescriptorFreeInput(InputStream in, Map<String, ObjectStreamClass> known) throws IOException {
            // The overridden readStreamHeader reads nothing, matching the header-less writer.
            super(in);
            this.known = known;
        }

        @Override
        protected void readStreamHeader() {
        }

        @Override
        protected ObjectStreamClass readClassDescriptor() throws IOException {
            String name = readUTF();
            ObjectStreamClass desc = known.get(name);
            // An unknown name means the value used a class that the column's record does not
            // describe.
            if (desc == null) {
                throw new InvalidClassException(name, "no class descriptor is stored for it");
            }
            return desc;
        }
    }
}
