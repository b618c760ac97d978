package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes gbin files of version 3. A file starts with the magic <code>GBIN3</code>; each call adds a header record
 * and its sections. A record is an int length and that many bytes of UTF-8 text, one <code>key=value</code> line
 * per {@link GbinHeaderKeys} key that has a value. The header gives the data-model versions, the type of the first
 * object, whether the objects are of that type only and the reset threshold. A section record (it has a
 * <code>Type</code>) is followed by an int length and its body: the deflated Java serialization of its
 * <code>Count</code> objects, written one by one. One <code>StaticAttributes</code> section holds the registered
 * table attributes of each definition that the objects implement, then a <code>Data</code> section holds the
 * objects. Version 4 adds to the Data section the <code>SolutionId</code>s of its objects.
 */
public class GbinWriterV3 implements GbinWriter {

    private int compressionLevel = Deflater.DEFAULT_COMPRESSION;

    private int resetThreshold = 1000;

    private int outputBufferSize = 8192;

    private boolean justTestFirstObjectForStaticAttributes = false;

    private boolean strict = false;

    /**
     * @param compressionLevel the deflate level, 0-9, or -1 for the default
     */
    public void setCompressionLevel(int compressionLevel) {
        this.compressionLevel = compressionLevel;
    }

    /**
     * @param resetThreshold the number of objects after which the object stream is reset (0: never)
     */
    public void setResetThreshold(int resetThreshold) {
        this.resetThreshold = resetThreshold;
    }

    /**
     * @param outputBufferSize the buffer size of the deflater
     */
    public void setOutputBufferSize(int outputBufferSize) {
        this.outputBufferSize = outputBufferSize;
    }

    /**
     * @param justTestFirstObjectForStaticAttributes whether to write the table attributes of the first object's
     *            definitions only (instead of those of all objects)
     */
    public void setJustTestFirstObjectForStaticAttributes(boolean justTestFirstObjectForStaticAttributes) {
        this.justTestFirstObjectForStaticAttributes = justTestFirstObjectForStaticAttributes;
    }

    /**
     * @param strict whether all objects written in one call must be of the same class
     */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    /**
     * @return the format version
     */
    protected int getVersion() {
        return 3;
    }

    public void writeToFile(File file, List<? extends GaiaRoot> objects, boolean append)
            throws GaiaDataAccessException {
        String type = objects.isEmpty() ? null : objects.get(0).getClass().getName();
        for (GaiaRoot o : objects) {
            if (strict && !o.getClass().getName().equals(type)) {
                throw new GaiaDataAccessException("A strict gbin file holds objects of type " + type + " only, not "
                        + o.getClass().getName());
            }
        }
        boolean newFile = !append || file.length() == 0;
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file, append)))) {
            if (newFile) {
                out.writeBytes(GbinReaderV3.MAGIC + getVersion());
            }
            String[] versions = GbinUtility.getDmVersions(objects);
            StringBuilder header = new StringBuilder();
            add(header, GbinHeaderKeys.mdbVersionKey, versions[0]);
            add(header, GbinHeaderKeys.dpcVersionKey, versions[1]);
            add(header, GbinHeaderKeys.isStrictKey, strict);
            add(header, GbinHeaderKeys.objectTypeKey, type);
            add(header, GbinHeaderKeys.resetThresholdKey, resetThreshold);
            writeRecord(out, header, null);
            for (GaiaRootTableAttributes attributes : GbinUtility.getStaticAttributes(objects,
                    justTestFirstObjectForStaticAttributes)) {
                writeRecord(out, section(GbinHeaderKeys.typeStaticAttribes, 1),
                        Collections.singletonList(attributes));
            }
            StringBuilder data = section(GbinHeaderKeys.typeData, objects.size());
            if (getVersion() > 3) {
                StringBuilder ids = new StringBuilder();
                for (long id : GbinUtility.getSolutionIdList(objects)) {
                    ids.append(ids.length() == 0 ? "" : ",").append(id);
                }
                add(data, GbinHeaderKeys.sectionSolutionIdKey, ids);
            }
            writeRecord(out, data, objects);
        } catch (IOException e) {
            throw new GaiaDataAccessException("Cannot write the gbin file " + file, e);
        }
    }

    private static StringBuilder section(String type, int count) {
        StringBuilder header = new StringBuilder();
        add(header, GbinHeaderKeys.sectionTypeKey, type);
        return add(header, GbinHeaderKeys.sectionCountKey, count);
    }

    private static StringBuilder add(StringBuilder header, String key, Object value) {
        return value == null ? header : header.append(key).append('=').append(value).append('\n');
    }

    /**
     * Writes the header and, if there are objects (a section), the body.
     */
    private void writeRecord(DataOutputStream out, StringBuilder header, List<?> objects) throws IOException {
        byte[] text = header.toString().getBytes(StandardCharsets.UTF_8);
        out.writeInt(text.length);
        out.write(text);
        if (objects != null) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            Deflater deflater = new Deflater(compressionLevel);
            try (ObjectOutputStream oos = new ObjectOutputStream(new DeflaterOutputStream(body, deflater,
                    outputBufferSize))) {
                for (int i = 0; i < objects.size(); i++) {
                    if (resetThreshold > 0 && i > 0 && i % resetThreshold == 0) {
                        oos.reset();
                    }
                    oos.writeObject(objects.get(i));
                }
            } finally {
                deflater.end();
            }
            out.writeInt(body.size());
            body.writeTo(out);
        }
    }
}
