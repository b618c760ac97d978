package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;
import java.io.InputStream;

/**
 * Makes the gbin readers and writers of each format version; {@link GbinFactory} uses the implementation named by
 * the property <code>gaia.cu1.tools.dal.gbin.GbinReaderWriterFactory</code>.
 */
public interface GbinReaderWriterFactory {

    GbinWriter createGbinWriter(GbinFactory.GbinVersions version) throws GaiaException;

    <E extends GaiaRoot> GbinReader<E> createGbinReader(File file, GbinFactory.GbinVersions version)
            throws GaiaException;

    <E extends GaiaRoot> GbinReader<E> createGbinReader(InputStream inputStream, GbinFactory.GbinVersions version)
            throws GaiaException;
}
