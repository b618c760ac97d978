/*
 * Stores the three header values of a type 2 star packet, acquisition time, CCD row and AC
 * coordinate, as a mutable bean with plain accessors and no conversion.
 */
package gaia.cu1.gaiatools.tmmodel.sp2.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2PrimaryHeader;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Bean of {@link SP2PrimaryHeader}.
 */
public class SP2PrimaryHeaderImpl extends GaiaRootImpl implements SP2PrimaryHeader {

    private static final long serialVersionUID = 1L;

    private long refAcquisitionTime;

    /**
     * Taken as given with no range check; before it is set it reads 0, outside the 1 to 7 the
     * interface gives.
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
