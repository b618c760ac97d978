/*
 * Declares reading a FITS file by name and reading the String value of a named field of a class.
 */
package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import net.ivoa.fits.Fits;

public interface GpdbMultiDimReader {

    public Fits getFile(String fileName) throws GaiaDataAccessException;

    public String getValue(Class<?> type, String field) throws GaiaDataAccessException;

}
