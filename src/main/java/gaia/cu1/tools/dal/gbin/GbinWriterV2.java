package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dal.table.GaiaRootTableAttributes;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes gbin files of version 2, which {@link GbinReaderV2} reads: a sequence of chunks, each a Java-serialized
 * byte array (with a stream header of its own) holding a zip stream of one entry. A data entry, named
 * <code>mdb:&lt;version&gt;dpc:&lt;version&gt;rows:&lt;count&gt;</code>, holds the serialized ArrayList of the
 * objects; before it, an entry named <code>gaia.cu1.tools.dal.table.GaiaRootTableAttributes &lt;class&gt;</code>
 * holds the serialized table attributes of each definition that the objects implement.
 */
public class GbinWriterV2 implements GbinWriter {

    public void writeToFile(File file, List<? extends GaiaRoot> objects, boolean append)
            throws GaiaDataAccessException {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file, append))) {
            for (GaiaRootTableAttributes attributes : GbinUtility.getStaticAttributes(objects, false)) {
                writeChunk(out, GaiaRootTableAttributes.class.getName() + " " + attributes.getClassName(), attributes);
            }
            String[] versions = GbinUtility.getDmVersions(objects);
            writeChunk(out, "mdb:" + versions[0] + "dpc:" + versions[1] + "rows:" + objects.size(),
                    new ArrayList<GaiaRoot>(objects));
        } catch (IOException e) {
            throw new GaiaDataAccessException("Cannot write the gbin file " + file, e);
        }
    }

    private static void writeChunk(OutputStream out, String entryName, Object content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entryName));
            ObjectOutputStream entry = new ObjectOutputStream(zip);
            entry.writeObject(content);
            entry.flush();
            zip.closeEntry();
        }
        ObjectOutputStream chunk = new ObjectOutputStream(out);
        chunk.writeObject(bytes.toByteArray());
        chunk.flush();
    }
}
