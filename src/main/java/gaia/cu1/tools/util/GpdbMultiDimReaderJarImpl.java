/*
 * Opens FITS files either from a filesystem directory or from the classpath, and reads String
 * values from public static fields by reflection. The constructor reads two system properties
 * once, one giving the directory root and the other choosing the source, so getFile follows
 * whatever those properties held when the object was built.
 */
package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import net.ivoa.fits.Fits;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GpdbMultiDimReaderJarImpl implements GpdbMultiDimReader {
    private static Logger logger = LoggerFactory.getLogger(GpdbMultiDimReaderJarImpl.class);

    private MultiDimLocation location;

    private String root;

    public GpdbMultiDimReaderJarImpl() {
        init();
    }

    private void init() {
        this.root = System.getProperty("gaia.param.multidim.fspath");

        String lVal = System.getProperty("gaia.param.multidim.file");

        // The match is exact and case-sensitive; any other value, including an unset property,
        // selects NONE, so every later getFile call throws.
        if ("JAR".equals(lVal)) {
            this.location = MultiDimLocation.JAR;
        } else if ("FILE".equals(lVal)) {
            this.location = MultiDimLocation.FILE;
        } else {
            this.location = MultiDimLocation.NONE;
        }
    }

    @Override
    public Fits getFile(String fileName) throws GaiaDataAccessException {
        Fits f = null;
        switch (this.location) {
            case FILE:
                logger.debug("Opening " + this.root + "/" + fileName + " in local filesystem");
                try {
                    // The path is the configured root and the file name joined by a slash.
                    f = new Fits(this.root + "/" + fileName);
                } catch (Exception e) {
                    throw new GaiaDataAccessException("Could not open FITS file from filesystem: " + this.root + "/"
                            + fileName, e);
                }
                break;
            case JAR:
                logger.debug("Opening " + fileName + " from Classpath");
                try {
                    f = getFileFromClasspath(fileName);
                } catch (Exception e) {
                    throw new GaiaDataAccessException("Could not open FITS file from classpath:" + fileName, e);
                }
                break;
            default:
                throw new GaiaDataAccessException("MultiDim not configured");
        }

        return f;
    }

    @Override
    public String getValue(Class<?> type, String field) throws GaiaDataAccessException {
        try {
            Field classEntry = type.getField(field);
            // Passing null reads a static field. A missing field, a non-static field or a
            // non-String value all end in the GaiaDataAccessException below.
            String value = (String) classEntry.get(null);
            return value;
        } catch (Exception e) {
            throw new GaiaDataAccessException("Cannot find field " + field + " in class "
                    + type.getCanonicalName(), e);
        }
    }

    private Fits getFileFromClasspath(String fileName) throws GaiaDataAccessException {
        // The system class loader resolves the name against the classpath roots and returns null
        // when no resource is found.
        InputStream inStream = ClassLoader.getSystemResourceAsStream(fileName);

        try {
            Fits f = new Fits(inStream);
            return f;
        } catch (Exception e) {
            // The stream is closed here only on failure; on success it is not closed here and goes
            // along with the returned Fits.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException closeEx) {
                    logger.debug("Could not close classpath stream for " + fileName, closeEx);
                }
            }
            throw new GaiaDataAccessException(e);
        }
    }

    public enum MultiDimLocation {
        JAR,
        FILE,
        NONE;
    }

}
