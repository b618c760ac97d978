/*
 * Writes a 2×3 table of doubles as a FITS image into a folder under target. It points the
 * multi-dimensional parameter reader at that folder through system properties and reads the file
 * back by name. It also checks that the reader returns a static string constant of a class looked
 * up by field name. A missing file must raise GaiaDataAccessException with the file name in its
 * message. The folder is deleted in finally.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.GaiaTools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GpdbMultiDimReaderJarImpl;

import java.io.File;

import net.ivoa.fits.Fits;
import nom.tam.fits.BasicHDU;
import nom.tam.util.FitsOutputStream;

import org.junit.Assert;
import org.junit.Test;

/**
 * A multi-dimensional parameter (FITS) file read from the folder configured for it, and a string constant of a class.
 */
public class GpdbMultiDimReaderTest {

    @Test
    public void testFitsFileAndConstant() throws Exception {
        File dir = new File("target/multidim");
        dir.mkdirs();
        double[][] table = { { 1.5, 2.5, 3.5 }, { 4.5, 5.5, 6.5 } };
        // Try-with-resources closes the stream, so the file is fully written before the reader
        // opens it.
        try (FitsOutputStream out = new FitsOutputStream(new java.io.FileOutputStream(new File(dir, "psf.fits")))) {
            nom.tam.fits.Fits f = new nom.tam.fits.Fits();
            f.addHDU(nom.tam.fits.Fits.makeHDU(table));
            f.write(out);
        }
        try {
            // Set as system properties before the reader is constructed.
            System.setProperty("gaia.param.multidim.file", "FILE");
            System.setProperty("gaia.param.multidim.fspath", dir.getPath());
            GpdbMultiDimReaderJarImpl reader = new GpdbMultiDimReaderJarImpl();
            Fits fits = reader.getFile("psf.fits");
            BasicHDU<?> hdu = fits.readHDU();
            // A two-dimensional double image comes back as double[][]; the check compares row 1,
            // {4.5, 5.5, 6.5}, with zero tolerance.
            double[][] read = (double[][]) hdu.getKernel();
            Assert.assertArrayEquals(table[1], read[1], 0.0);
            // The value found by field name must equal the compiled constant.
            Assert.assertEquals(GaiaTools.VERSION, reader.getValue(GaiaTools.class, "VERSION"));
            try {
                reader.getFile("missing.fits");
                Assert.fail("a file that does not exist");
            } catch (GaiaDataAccessException e) {
                Assert.assertTrue(e.getMessage().contains("missing.fits"));
            }
        } finally {
            FileUtils.deleteFile(dir);
        }
    }
}
