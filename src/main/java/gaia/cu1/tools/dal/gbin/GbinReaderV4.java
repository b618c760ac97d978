package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads gbin files of version 4 (the format is described in {@link GbinWriterV3} and {@link GbinWriterV4}).
 * 
 * @param <E> the type of the objects read
 */
public class GbinReaderV4<E extends GaiaRoot> extends GbinReaderV3<E> {

    public GbinReaderV4(File file) throws GaiaDataAccessException {
        super(file);
    }

    public GbinReaderV4(InputStream is) throws GaiaDataAccessException {
        super(is);
    }

    /**
     * @param is the start of a stream
     * @return null if it starts with the header of a version 4 file, else why not
     */
    public static String processHeader(InputStream is) throws IOException {
        return processHeader(is, 4);
    }

    @Override
    protected int getVersion() {
        return 4;
    }
}
