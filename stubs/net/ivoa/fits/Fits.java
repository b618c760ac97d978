// Stands in for the FITS library of this package name, which can't be had here: a thin adapter over the FITS
// library nom.tam.fits (Maven Central), with the constructors the project calls.
package net.ivoa.fits;

import java.io.InputStream;

import nom.tam.fits.FitsException;

/**
 * A FITS file: its header-data units are read with the methods of {@link nom.tam.fits.Fits}.
 */
public class Fits extends nom.tam.fits.Fits {

    public Fits(String fileName) throws FitsException {
        super(fileName);
    }

    public Fits(InputStream in) throws FitsException {
        super(in);
    }
}
