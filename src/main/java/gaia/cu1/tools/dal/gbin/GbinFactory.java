package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides factory ability to get the correct implementation of <code>GbinReader</code> given
 * a file descriptor. This factory will throw an Exception on encountering an unrecognised
 * Gbin format.
 *
 */
public class GbinFactory {
    private static final Logger logger = LoggerFactory.getLogger(GbinFactory.class);
    /** Number of bytes needed to make the gbin version detection. */
    private static final int bytesNeededForDetection = 1024;
    /**
     * Enumerated type for gbin version storage.
     */
    public static enum GbinVersions {
        V1, 
        V2,
        V3,
        V4
    };

    /**
     * Prevent instantiation.
     */
    private GbinFactory() {
    // nothing to do.
    }

    /**
     * Instantiates and returns the default <code>GbinWriter</code>.
     * 
     * @return GbinWriter given by the properties, otherwise one for the configured or default
     *         (V4) format.
     * @throws GaiaException If there is a problem instantiating the writer.
     */
    public static GbinWriter getGbinWriter() throws GaiaException {
        // Check for a property value
        String propImpl = PropertyLoader.getProperty(GbinWriter.class.getName());
        // if we have it, use it
        if (propImpl != null) {
            // When a writer class is configured, the defaultGbinWriteFormat setting below is not
            // consulted.
            return GaiaFactory.getInstance(false, GbinWriter.class);
        }
        // otherwise, take the configured version number
        String outputVersion = PropertyLoader.getProperty(GbinFactory.class.getName() + ".defaultGbinWriteFormat");
        GbinVersions version;
        if (outputVersion == null) {
            // the default
            version = GbinVersions.V4;
        } else {
            // valueOf needs the exact constant name, e.g. "V3"; any other text throws
            // IllegalArgumentException.
            version = GbinVersions.valueOf(outputVersion);
        }
        // delegate to another method
        return getFactory().createGbinWriter(version);
    }

    /**
     * Given a file descriptor, instantiate and return a <code>GbinReader</code>.
     * The file extension is not used to determine the type of reader returned.
     *
     * @param file The full path of the file.
     * @return a reader suitable for the detected gbin version.
     *
     * @throws GaiaException if the file cannot be read or its gbin format is not recognised.
     */
    public static <E extends GaiaRoot> GbinReader<E> getGbinReader(File file) throws GaiaException {
        // Detect Gbin version
        byte[] buffer = new byte[bytesNeededForDetection];
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            try {
                // One read may fill less than the buffer, e.g. for a file shorter than 1024 bytes.
                // The rest of the buffer then stays zero-filled, and the count is not checked.
                fis.read(buffer);              
            } finally {
                // This stream is used only for detection; the reader created below opens the file
                // again.
                fis.close();
            }
        } catch (IOException e) {
            throw new GaiaException(e);
        }
        GbinVersions version = detectVersion(
                new ByteArrayInputStream(buffer));
        // Delegate to the factory
        GbinReader<E> reader = getFactory().createGbinReader(file, version);
        // Return the entity.
        return reader;
    }

    /**
     * Get a GbinReader capable of reading the provided inputStream.
     *
     * @param is The input stream to be read.
     * @return the corresponding <code>GbinReader</code>
     * @throws GaiaException there is a problem reading the input stream.
     */
    public static <E extends GaiaRoot> GbinReader<E> getGbinReader(final InputStream is) throws GaiaException {
        // Detect Gbin version. Wrap in a PushbackInputStream so the detection bytes can be unread
        PushbackInputStream pis = new PushbackInputStream(is, bytesNeededForDetection);
        // The pushback capacity equals the detection size, so every byte read here can be unread
        // and the reader sees the stream from its first byte.
        byte[] detectionBuffer = new byte[bytesNeededForDetection];
        try {
            // n can be below 1024, or -1 for an empty stream, in which case nothing is unread and
            // detection sees only zeros.
            int n = pis.read(detectionBuffer);
            if (n != -1) {
                // Put back the bytes read for detection
                pis.unread(detectionBuffer, 0, n);
            }
        } catch (IOException e) {
            throw new GaiaException("Failed to read bytes to detect Gbin file type", e);
        }
        // Detection runs on a copy of the bytes, so the header tests never consume the stream
        // given to the reader.
        ByteArrayInputStream bais = new ByteArrayInputStream(detectionBuffer);
        GbinVersions version = detectVersion(bais);
        // Delegate to the factory
        GbinReader<E> reader = getFactory().createGbinReader(pis, version);
        return reader;
    }

    /**
     * Instantiate and return an appropriate implementation of {@link GbinReaderWriterFactory}.
     * 
     * @return The GbinReaderWriterFactory.
     * @throws GaiaConfigurationException If there is a problem instantiating the class.
     * @see GbinReaderWriterFactory
     */
    private static GbinReaderWriterFactory getFactory() throws GaiaConfigurationException {
        // get class object
        String readerClassName = PropertyLoader.getProperty(GbinReaderWriterFactory.class.getName());
        Class<?> clazz;
        try {
            clazz = Class.forName(readerClassName);
            logger.debug("Using GbinReaderWriterFactory {}", clazz);
        } catch (ClassNotFoundException e) {
            throw new GaiaConfigurationException("Failed to get the class object for the GbinReaderWriterFactory class '"
                    + readerClassName + "'", e);
        }
        // get instance
        Class<? extends GbinReaderWriterFactory> factoryClass = clazz.asSubclass(GbinReaderWriterFactory.class);
        try {
            // A new factory is created on every call. newInstance needs an accessible no-argument
            // constructor.
            GbinReaderWriterFactory factoryImpl = factoryClass.newInstance();
            return factoryImpl;
        } catch (Exception e) {
            throw new GaiaConfigurationException("Failed to create instance of GbinReaderWriterFactory class '"
                    + readerClassName + "'", e);
        }
    }

    /**
     * Test magic numbers to detect gbin version.
     * 
     * @param bais The bytearrayinputstream to test.
     * @return the gbin version
     * @throws GaiaDataAccessException
     *             if the format is not recognised
     */
    private static GbinVersions detectVersion(ByteArrayInputStream bais) throws GaiaException {

        String gbinv4HeaderTestResult;
        try {
            // A null result means the V4 header matched.
            gbinv4HeaderTestResult = GbinReaderV4.processHeader(bais);
        } catch (IOException e1) {
            throw new GaiaException(e1);
        }
        if (gbinv4HeaderTestResult == null) {
            // We have found a gbinVersion for this section
            return GbinVersions.V4;
        }

        // Rewind for the next test
        bais.reset();

        String gbinv3HeaderTestResult;
        try {
            gbinv3HeaderTestResult = GbinReaderV3.processHeader(bais);
        } catch (IOException e1) {
            throw new GaiaException(e1);
        }
        if (gbinv3HeaderTestResult == null) {
            // We have found a gbinVersion for this section
            return GbinVersions.V3;
        }

        // V3 not detected, continue with original behaviour
        // Rewind for the next test
        bais.reset();

        // The zip check runs only after both the V4 and V3 header tests failed.
        ZipInputStream zis = new ZipInputStream(bais);

        // Without any zip entry the data is taken as V2; a zip whose first
        // entry name starts with "entry" is V1 of the Gbin format.
        ZipEntry entry;
        try {
            entry = zis.getNextEntry();
        } catch (IOException e) {
            throw new GaiaException(e);
        }
        GbinVersions version;
        // No zip entry at all is taken to mean V2.
        if (entry == null) {
            version = GbinVersions.V2;
        } else if (entry.getName() == null || entry.getName().startsWith("entry") == false) {
            throw new GaiaDataAccessException("Unrecognised Gbin file format");
        } else {
            version = GbinVersions.V1;
        }

        if (logger.isDebugEnabled()) {
            logger.debug("gbin version detected: " + version);
        }
        return version;
    }

    /**
     * Opens a file with the default buffering.
     *
     * @param file a File
     * @return an InputStream
     * @throws GaiaDataAccessException If there was a problem opening the file
     */
    public static InputStream openFile(File file) throws GaiaDataAccessException {
        // -1 selects the BufferedInputStream default size.
        return openFile(file, -1);
    }

    /**
     * Opens a file, wrapping it in a buffered input stream unless
     * buffering is disabled.
     *
     * @param file a File
     * @param bufferSize the size of the buffered input stream. If -1, 
     *        the default size will be used. If 0, then no buffering will
     *        be applied. 
     * @return an InputStream
     * @throws GaiaDataAccessException If there was a problem opening the file
     */
    public static InputStream openFile(File file, int bufferSize) throws GaiaDataAccessException {
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new GaiaDataAccessException("Failed to open file " + file.getAbsolutePath(), e);
        }
        // 0 disables buffering and returns the raw file stream.
        if (bufferSize == 0) {
            // No buffering
            return fis;
        }
        BufferedInputStream bis;
        if (bufferSize == -1) {
            bis = new BufferedInputStream(fis);
        } else {
            // Any other size goes straight to BufferedInputStream, which throws
            // IllegalArgumentException for a size of 0 or less, e.g. -2.
            bis = new BufferedInputStream(fis, bufferSize);
        }
        return bis;
    }
}
