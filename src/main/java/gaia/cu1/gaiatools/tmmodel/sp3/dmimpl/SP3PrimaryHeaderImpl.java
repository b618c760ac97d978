/*
 * Stores the three header values of a type 3 star packet, acquisition time, CCD row and AC
 * coordinate, as a mutable bean whose accessors neither convert nor check.
 */
package gaia.cu1.gaiatools.tmmodel.sp3.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3PrimaryHeader;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Bean of {@link SP3PrimaryHeader}.
 */
public class SP3PrimaryHeaderImpl extends GaiaRootImpl implements SP3PrimaryHeader {

    private static final long serialVersionUID = 1L;

    private long refAcquisitionTime;

    /**
     * Kept as passed, with no range check; reads 0 until set, which is outside the interface's 1
     * to 7.
     */
    private byte ccdRow;

    private short ac;

    @Override
    public long getRefAcquisitionTime() {
        return refAcquisitionTime;
    }

    @Override
    public void setRefAcquisitionTime(long refAcquisitionTime) {
        this.refAcquisitionTime = refAcquisitionTime;
    }

    @Override
    public byte getCcdRow() {
        return ccdRow;
    }

    @Override
    public void setCcdRow(byte ccdRow) {
        this.ccdRow = ccdRow;
    }

    @Override
    public short getAc() {
        return ac;
    }

    @Override
    public void setAc(short ac) {
        this.ac = ac;
    }
}
