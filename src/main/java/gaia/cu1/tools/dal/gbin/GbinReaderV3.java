/*
 * Reads a version 3 gbin stream made of records. Each record is a length-prefixed block of
 * key=value text lines, and a record that has a section type is followed by a length-prefixed
 * body. The constructors check the magic straight away. Each read() then moves on to the next
 * section that holds objects; on the way it applies the table-attribute sections it meets to the
 * attributes registered for their class. getGbinMetaData() and getCount() go through all the
 * remaining records without deserializing them, so once either is called, read() has nothing left
 * to read.
 */
package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dal.file.GaiaRootFileAttributeUpdater;
import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Reads gbin files of version 3 (the format is described in {@link GbinWriterV3}). The table attributes found in
 * the file replace the registered ones of their definition.
 * 
 * @param <E> the type of the objects read
 */
public class GbinReaderV3<E extends GaiaRoot> extends BaseReader<E> {

    /** The start of the magic, followed by the version number. */
    static final String MAGIC = "GBIN";

    /**
     * Receives the table attributes of every attribute section that read() meets.
     */
    private final GaiaRootFileAttributeUpdater attributeUpdater = new GaiaRootFileAttributeUpdater();

    /**
     * Set by readMagic when the object is built; all the record and body reads go through it.
     */
    private DataInputStream in;

    /**
     * Passed to each InflaterInputStream that readBody builds; it must be set before the section
     * it should apply to is read.
     */
    private int inflateInputBufferSize = 512;

    /**
     * The buffer size of the BufferedInputStream placed between the inflater and the object stream
     * in readBody.
     */
    private int inflateBlockSize = 8192;

    /**
     * Reading the magic in the constructor means a stream that is not version 3 fails here, before
     * any read.
     */
    public GbinReaderV3(File file) throws GaiaDataAccessException {
        super(file);
        readMagic();
    }

    public GbinReaderV3(InputStream is) throws GaiaDataAccessException {
        super(is);
        readMagic();
    }

    /**
     * @param is the start of a stream
     * @return null if it starts with the header of a version 3 file, else why not
     */
    public static String processHeader(InputStream is) throws IOException {
        return processHeader(is, 3);
    }

    static String processHeader(InputStream is, int version) throws IOException {
        // Reads the magic plus a single version digit, for example the 5 bytes "GBIN3"; ISO-8859-1
        // maps each byte to one char, and a shorter stream gives fewer chars, which then fail to
        // match.
        String magic = new String(is.readNBytes(MAGIC.length() + 1), StandardCharsets.ISO_8859_1);
        return magic.equals(MAGIC + version) ? null : "No gbin v" + version + " header";
    }

    /**
     * @return the format version
     */
    protected int getVersion() {
        // processHeader compares against this value, so a subclass that overrides it checks its
        // own magic.
        return 3;
    }

    /**
     * @param inflateInputBufferSize the buffer size of the inflater
     */
    public void setInflateInputBufferSize(int inflateInputBufferSize) {
        this.inflateInputBufferSize = inflateInputBufferSize;
    }

    /**
     * @param inflateBlockSize the size of the blocks read from the inflater
     */
    public void setInflateBlockSize(int inflateBlockSize) {
        this.inflateBlockSize = inflateBlockSize;
    }

    /**
     * Must run before any other read, because readRecord and read() use the stream it wraps.
     */
    private void readMagic() throws GaiaDataAccessException {
        in = new DataInputStream(getInputStream());
        String problem;
        try {
            problem = processHeader(in, getVersion());
        } catch (IOException e) {
            throw new GaiaDataAccessException(e);
        }
        if (problem != null) {
            throw new GaiaDataAccessException(problem);
        }
    }

    /**
     * @return the keys and values of the next record, null at the end of the stream
     */
    private Map<String, String> readRecord() throws IOException {
        // The first length byte is read with read() so that a clean end of stream can be told
        // apart from a truncated one.
        int b = in.read();
        if (b < 0) {
            return null;
        }
        // Big-endian 32-bit length from one byte, one unsigned byte and one unsigned short; for
        // example, bytes 00 00 01 2C give 300.
        byte[] text = new byte[b << 24 | in.readUnsignedByte() << 16 | in.readUnsignedShort()];
        in.readFully(text);
        Map<String, String> record = new HashMap<String, String>();
        for (String line : new String(text, StandardCharsets.UTF_8).split("\n")) {
            int eq = line.indexOf('=');
            // Lines with no '=' or an empty key are skipped; a key that appears again replaces its
            // earlier value.
            if (eq > 0) {
                record.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        return record;
    }

    /**
     * Reads the sections up to the next Data section with objects, applying the table attributes on the way.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected boolean read() throws GaiaDataAccessException {
        try {
            for (Map<String, String> record = readRecord(); record != null; record = readRecord()) {
                String type = record.get(GbinHeaderKeys.sectionTypeKey);
                // A record with no section type is a file header, and no body follows it; read()
                // does not need it, unlike getGbinMetaData.
                if (type == null) {
                    continue;
                }
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                // The section count says how many serialized objects the compressed body holds.
                ArrayList<Object> objects = readBody(body, Integer.parseInt(record.get(GbinHeaderKeys.sectionCountKey)));
                if (GbinHeaderKeys.typeStaticAttribes.equals(type)) {
                    // An attribute section is applied, and then the loop goes on, since it carries
                    // no data objects.
                    GaiaRootTableAttributes attributes = (GaiaRootTableAttributes) objects.get(0);
                    attributeUpdater.setTableAttributes(attributes.getClassName(), attributes);
                } else if (!objects.isEmpty()) {
                    setContents((ArrayList<E>) (ArrayList<?>) objects);
                    return true;
                }
            }
            return false;
        } catch (IOException | GaiaException e) {
            throw new GaiaDataAccessException("Cannot read the gbin file", e);
        } catch (ClassNotFoundException e) {
            // The message names the missing class, since a serialized object cannot be rebuilt
            // without its class on the classpath.
            throw new GaiaDataAccessException("Class " + e.getMessage()
                    + " not found - are the correct mdb/dpc jar files included in the classpath?");
        }
    }

    /**
     * The body is a deflate-compressed Java serialization stream holding count objects, which are
     * read in order.
     */
    private ArrayList<Object> readBody(byte[] body, int count) throws IOException, ClassNotFoundException {
        ArrayList<Object> objects = new ArrayList<Object>(count);
        Inflater inflater = new Inflater();
        try (ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new InflaterInputStream(
                new ByteArrayInputStream(body), inflater, inflateInputBufferSize), inflateBlockSize))) {
            for (int i = 0; i < count; i++) {
                objects.add(ois.readObject());
            }
        } finally {
            // The inflater is passed in explicitly, so closing the stream does not end it; ending
            // it here frees its native memory even when reading fails.
            inflater.end();
        }
        return objects;
    }

    @Override
    public long getCount() throws GaiaDataAccessException {
        // Reads the rest of the stream to sum up the section counts, so it should only be called
        // once reading is done or not needed.
        return getGbinMetaData().getTotalElementCount();
    }

    /**
     * Reads the headers of the rest of the stream.
     */
    @Override
    public GbinMetaData getGbinMetaData() throws GaiaDataAccessException {
        List<GbinMetaData.ChunkMetaData> chunks = new ArrayList<GbinMetaData.ChunkMetaData>();
        try {
            // Holds the latest file-header record; every data chunk takes its mdb and dpc versions
            // and its object type from the header that came before it.
            Map<String, String> header = new HashMap<String, String>();
            for (Map<String, String> record = readRecord(); record != null; record = readRecord()) {
                String type = record.get(GbinHeaderKeys.sectionTypeKey);
                if (type == null) {
                    header = record;
                    continue;
                }
                // The body is skipped without being inflated, so no data-model class has to be
                // loaded.
                in.skipNBytes(in.readInt());
                GbinMetaData.ChunkMetaData chunk = new GbinMetaData.ChunkMetaData();
                if (GbinHeaderKeys.typeStaticAttribes.equals(type)) {
                    chunk.className = GbinMetaData.ATTRIBUTE_CHUNK;
                    chunk.solutionIdList = new long[0];
                } else {
                    chunk.mdbVersion = header.get(GbinHeaderKeys.mdbVersionKey);
                    chunk.dpcVersion = header.get(GbinHeaderKeys.dpcVersionKey);
                    chunk.numElements = Long.parseLong(record.get(GbinHeaderKeys.sectionCountKey));
                    // An empty chunk is given no class name, even though the header names an
                    // object type.
                    chunk.className = chunk.numElements == 0 ? null : header.get(GbinHeaderKeys.objectTypeKey);
                    String ids = record.get(GbinHeaderKeys.sectionSolutionIdKey);
                    if (ids != null) {
                        // The solution ids are comma-separated; for example, "5,7" gives [5, 7],
                        // and an empty value gives an empty array.
                        chunk.solutionIdList = ids.isEmpty() ? new long[0]
                                : Arrays.stream(ids.split(",")).mapToLong(Long::parseLong).toArray();
                    }
                }
                chunks.add(chunk);
            }
        } catch (IOException e) {
            throw new GaiaDataAccessException("Cannot read the gbin file", e);
        }
        // The version is the one this reader checked in the magic.
        return new GbinMetaData(getVersion(), chunks);
    }
}
