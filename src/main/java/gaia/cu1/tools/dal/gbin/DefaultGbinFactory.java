package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;

/**
 * The default implementation of {@link GbinReaderWriterFactory}.  It gets its configuration information
 * (e.g. the class names) from {@link PropertyLoader}.
 */
public class DefaultGbinFactory implements GbinReaderWriterFactory {

    /**
     * Create a gbin writer implementation for the specified version based on the provided
     * properties.  The gbin version is mapped to a writer implementation.
     * 
     * @param version The gbin version for the implementation.
     * @return A gbin writer implementation for the specified version.
     * @throws GaiaException If there was a problem instantiating the class.
     * @see GbinWriter
     * @see GbinReader
     */
    public GbinWriter createGbinWriter(GbinFactory.GbinVersions version) throws GaiaException {
        GbinWriter result;
        // Only V2, V3 and V4 have writers; V1 ends in the exception.
        switch (version){ 
        case V4:
            GbinWriterV4 v4Writer = new GbinWriterV4();
            // The property keys use the V4 class name as prefix, e.g.
            // "gaia.cu1.tools.dal.gbin.GbinWriterV4.resetThreshold". Passing the writer here
            // compiles only because GbinWriterV4 is a GbinWriterV3.
            configureV3or4Writer(GbinWriterV4.class.getName(), v4Writer);
            result = v4Writer;
            break;
        case V3:
            GbinWriterV3 v3Writer = new GbinWriterV3();
            configureV3or4Writer(GbinWriterV3.class.getName(), v3Writer);
            result = v3Writer;
            break;
        case V2:
            // The V2 writer takes no settings from the properties.
            GbinWriterV2 v2Writer = new GbinWriterV2();
            result = v2Writer;
            break;
        default:
            throw new GaiaDataAccessException("No writer is available for gbin format " + version);
        }
        return result;
    }

    /**
     * Create a gbin reader for the provided input file based on the provided properties.
     * 
     * @param file The gbin file.
     * @param version The version of the gbin file.
     * @return A reader for the specified version of gbin file.
     * @throws GaiaException If there was a problem instantiating the class.
     * @see GbinWriter
     * @see GbinReader
     */
    public <E extends GaiaRoot> GbinReader<E> createGbinReader(File file, GbinFactory.GbinVersions version) throws GaiaException {
        switch (version){
        case V4:
            // Configure this Reader
            GbinReaderV4<E> readerV4 = new GbinReaderV4<E>(file);
            configureV3or4Reader(GbinReaderV4.class.getName(), readerV4);
            return readerV4;
        case V3:
            // Configure this Reader
            GbinReaderV3<E> readerV3 = new GbinReaderV3<E>(file);
            configureV3or4Reader(GbinReaderV3.class.getName(), readerV3);
            return readerV3;
        // V1 and V2 readers are found by class name in the properties under
        // "gaia.cu1.tools.dal.gbin.GbinReader.<version>".
        default:
            // reader class taken from the properties
            return createReader(version, file);
        }
    }

    /**
     * Create a gbin reader for the provided input steam based on the provided properties.
     * 
     * @param inputStream The input stream.
     * @param version The version of the gbin file.
     * @return A reader for the specified version of gbin file.
     * @throws GaiaException If there was a problem instantiating the class.
     * @see GbinWriter
     * @see GbinReader
     */
    public <E extends GaiaRoot> GbinReader<E> createGbinReader(final InputStream inputStream, GbinFactory.GbinVersions version) throws GaiaException {
        switch (version) {
        case V4:
            // Configure this Reader
            GbinReaderV4<E> readerV4 = new GbinReaderV4<E>(inputStream);
            configureV3or4Reader(GbinReaderV4.class.getName(), readerV4);
            return readerV4;
        case V3:
            // Configure this Reader
            GbinReaderV3<E> readerV3 = new GbinReaderV3<E>(inputStream);
            configureV3or4Reader(GbinReaderV3.class.getName(), readerV3);
            return readerV3;
        default:
            // reader class taken from the properties
            return createReader(version, inputStream);
        }
    }

    /**
     * Applies the inflate settings found in the properties to a V3 or V4 reader.
     * 
     * @param className the property key prefix
     * @param instance the reader to configure
     */
    protected void configureV3or4Reader(String className, GbinReaderV3<?> instance) {
        // A value of -1 from getPropertyAsInt is treated as not set and leaves the reader's own
        // default, so -1 itself can never be applied.
        String key = className + ".inflateInputBufferSize";
        int inflateInputBufferSize = PropertyLoader.getPropertyAsInt(key);
        if (inflateInputBufferSize != -1) {
            instance.setInflateInputBufferSize(inflateInputBufferSize);
        }
        key = className + ".inflateBlockSize";
        int inflateBlockSize = PropertyLoader.getPropertyAsInt(key);
        if (inflateBlockSize != -1) {
            instance.setInflateBlockSize(inflateBlockSize);
        }
    }

    protected void configureV3or4Writer(String className, GbinWriterV3 instance) {
        String key = className + ".compressionLevel";
        // The compression level is checked by key presence rather than by -1, so any int,
        // including -1, is passed to the writer when the key exists.
        if (PropertyLoader.getProperty(key) != null) {
            int compressionLevel = PropertyLoader.getPropertyAsInt(key);
            instance.setCompressionLevel(compressionLevel);
        }

        key = className + ".resetThreshold";
        int resetThreshold = PropertyLoader.getPropertyAsInt(key);
        if (resetThreshold != -1) {
            instance.setResetThreshold(resetThreshold);
        }

        key = className + ".outputBufferSize";
        int outputBufferSize = PropertyLoader.getPropertyAsInt(key);
        if (outputBufferSize != -1) {
            instance.setOutputBufferSize(outputBufferSize);
        }

        key = className + ".justTestFirstObjectForStaticAttributes";
        // Boolean settings are applied only when the key exists; otherwise the writer keeps its
        // default.
        if (PropertyLoader.getProperty(key) != null) {
            boolean justTestFirstObjectForStaticAttributes = PropertyLoader.getPropertyAsBoolean(key);
            instance.setJustTestFirstObjectForStaticAttributes(justTestFirstObjectForStaticAttributes);
        }

        key = className + ".strict";
        if (PropertyLoader.getProperty(key) != null) {
            boolean strict = PropertyLoader.getPropertyAsBoolean(key);
            instance.setStrict(strict);
        }
    }

    /**
     * Create a instance of file reader suitable for the given version of Gbin.
     * 
     * @throws GaiaException
     */
    protected <E extends GaiaRoot> GbinReader<E> createReader(GbinFactory.GbinVersions version, Object inputSource)
            throws GaiaException {
        // Get the impl class name
        Class<? extends GbinReader<E>> readerClass = getReaderClass(version);
        // Now we need the constructor accepting a File or InputStream argument
        Constructor<? extends GbinReader<E>> constructor;
        try {
            // Check the input source object before we create constructor parameters
            Class<?> parameterType;
            // getConstructor matches declared parameter types exactly, so a subclass such as a
            // PushbackInputStream must be mapped to InputStream.class. Any other source type is
            // rejected.
            if (inputSource instanceof File) {
                parameterType = File.class;
            } else if (inputSource instanceof InputStream) {
                parameterType = InputStream.class;
            } else {
                throw new GaiaException("Invalid input source");
            }
            constructor = readerClass.getConstructor(parameterType);
        } catch (NoSuchMethodException e1) {
            throw new GaiaException("Unable to locate constructor accepting file/inputstream argument for class "
                    + readerClass.getName());
        }
        // Instantiate the class
        try {
            // An exception thrown by the reader's constructor, such as an unreadable file, arrives
            // wrapped and is reported as an instantiation failure.
            GbinReader<E> reader = constructor.newInstance(inputSource);
            return reader;
        } catch (Exception e) {
            throw new GaiaException("Failed to instantiate reader class '" + readerClass.getName() + "'", e);
        }
    }

    private <E extends GaiaRoot> Class<? extends GbinReader<E>> getReaderClass(GbinFactory.GbinVersions version)
            throws GaiaException {
        // get the class
        String readerClassName = PropertyLoader.getProperty(GbinReader.class.getName() + "." + version.toString());
        Class<?> clazz;
        try {
            // ok as long as the type < E extends GaiaRoot, this won't throw an exception, but should just be some untyped warnings 
            clazz = Class.forName(readerClassName);
        } catch (ClassNotFoundException e) {
            throw new GaiaException("Failed to get reader class with name '" + readerClassName + "'", e);
        }
        // asSubclass checks at run time only that the class implements GbinReader. The element
        // type E cannot be checked, hence the suppressed warning.
        @SuppressWarnings("unchecked")
        Class<? extends GbinReader<E>> readerClass = (Class<? extends GbinReader<E>>) clazz.asSubclass(GbinReader.class);
        return readerClass;
    }

}
