// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cdb.fpa.dm;

/**
 * Performance figures of a CCD.
 */
public interface Performance extends FpaParameter {

    /** @return the mode the figures hold for */
    PemMode getPemMode();

    /** @return the gain [photoelectrons per volt] */
    double getGain();
}
