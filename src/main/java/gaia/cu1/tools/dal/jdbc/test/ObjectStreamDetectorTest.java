package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.TcbTcg;
import gaia.cu1.gaiatools.test.dmimpl.TcbTcgImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.ObjectStreamDetector;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Testing correct interpretation of class descriptors in runtime data bytes based
 * on compression level and serialization of class descriptors
 */
public class ObjectStreamDetectorTest extends GaiaJunit4TestCase {

    private static final Logger logger = LoggerFactory.getLogger(ObjectStreamDetectorTest.class);

    private TestDatabase testDatabase;
    private JdbcStore jdbcStore;
    final static String HEXES = "0123456789ABCDEF";

    @Test
    public void compressedAndSerializedClassDescriptors() throws Exception {
        // non-0 compression and serialization of class descriptors
        runTest(5, true, ObjectStreamDetector.StreamType.Compressed);
    }

    @Test
    public void compressedAndNoClassDescriptors() throws Exception {
        // non-0 compression and no serialization of class descriptors
        runTest(5, false, ObjectStreamDetector.StreamType.Compressed);
    }

    @Test
    public void serializedClassDescriptors() throws Exception {
        // compression level 0 meaning no compression, class descriptors are serialized
        runTest(0, true, ObjectStreamDetector.StreamType.SerializedDescriptors);
    }

    @Test
    public void nonSerializedClassDescriptors() throws Exception {
        // compression level 0 meaning no compression, class descriptors are not serialized
        runTest(0, false, ObjectStreamDetector.StreamType.NonSerializedDescriptors);
    }

    @Before
    public void setup() throws IOException, GaiaException {
        testDatabase = TestDatabase //
                .temporaryDatabase();
        jdbcStore = testDatabase.jdbcStore();
    }

    /**
     * The store is committed, reset, closed and shut down before the database files are disposed.
     */
    @After
    public void cleanup() throws GaiaException {
        jdbcStore.commit();
        jdbcStore.reset();
        jdbcStore.close();
        jdbcStore.shutdown();
        testDatabase.dispose();
    }

    /**
     * The properties must be set before the table is dropped and recreated. The table takes its
     * compression level when it is created, and the per-class TcbTcg key sets that level.
     */
    private void runTest(int compressLevel, boolean serializeClsDesc, ObjectStreamDetector.StreamType expectedStreamType) throws Exception {
        logger.debug("Writing data with compressLevel=" + compressLevel + ", serializeClsDesc=" + serializeClsDesc);
        // set properties according to given parameters
        PropertyLoader.setProperty("gaia.cu1.tools.dal.Store.compressLevel", Integer.toString(compressLevel));
        PropertyLoader.setProperty("gaia.cu1.tools.dal.Store.serializeClsDesc", Boolean.toString(serializeClsDesc));
        PropertyLoader.setProperty(TcbTcg.class.getName() + ".compressLevel", Integer.toString(compressLevel));

        // create table (with compression level set to given compressLevel)
        if (jdbcStore.hasTable(TcbTcg.class)) {
            jdbcStore.dropTable(TcbTcg.class);
        }
        jdbcStore.createTableIfMissing(TcbTcg.class);

        // create simple object to be stored in db
        TcbTcg t = new TcbTcgImpl();
        t.setT(new double[][]{{0.1234, 0.5678}, {0.9876, 0.5432}});
        jdbcStore.addObject(t);
        jdbcStore.commit();

        // reading back TCB binary data
        ObjectFactory<TcbTcg> oFactory = new ObjectFactory<TcbTcg>(TcbTcg.class);
        // Reading the objects back through the factory checks that the stored bytes still
        // deserialize before the raw bytes are examined.
        GaiaTable gt = jdbcStore.load(TcbTcg.class);
        try {
            while (gt.next()) {
                oFactory.getObject(gt);
            }
        } finally {
            gt.close();
        }

        // get the raw binary data from the database
        Connection conn = jdbcStore.getConnection();
        String sql = String.format("SELECT %s FROM %s", //
                GaiaRootPersistanceManager.getMappedColumnName(TcbTcg.class, "t"), //
                jdbcStore.getTableName(TcbTcg.class));
        PreparedStatement p = conn.prepareStatement(sql);
        byte[] bytes;
        try {
            ResultSet rs = p.executeQuery();
            // The table was just recreated and holds the single object added above, so only the
            // first row is read.
            rs.next();
            bytes = rs.getBytes(1);
        } finally {
            p.close();
        }
        logger.debug("Read bytes are: " + getHex(bytes));

        // checking if class descriptors in binary data are detected as expected
        ObjectStreamDetector.StreamType detectedType = ObjectStreamDetector.getStreamType(bytes);
        logger.debug("Detected type: " + detectedType);
        Assert.assertTrue("Detected type is not what was expected", expectedStreamType.equals(detectedType));
    }

    /**
     * Renders each byte as two hex digits and a space, for example 0xAC becomes "AC ". Masking
     * before the shift keeps the index in 0..15 for negative bytes too. Null input returns null.
     */
    public static String getHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        final StringBuilder hex = new StringBuilder(3 * raw.length);
        for (final byte b : raw) {
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F))).append(' ');
        }
        return hex.toString();
    }
}
