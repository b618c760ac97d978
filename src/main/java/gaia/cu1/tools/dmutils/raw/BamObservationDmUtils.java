/*
 * Declares accessors for a BamObservation's FOV, AC coordinate, CCD row and switch
 * acknowledgement, giving FOV and CCD row both as raw bytes and as enums, plus deprecated
 * bit-layout constants.
 */
package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.BamObservation;
import gaia.cu1.tools.dmutils.DmUtils;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.ObmtUtils;

/**
 * Provides common utility functionality for BamObservation data model objects.
 *
 */
public interface BamObservationDmUtils extends DmUtils {

    /**
     * Shifting by these offsets and masking places AC in bits 0–11 (0xFFF), CCD row in bits 12–14
     * (offset 12, mask 0b111) and FOV in bits 15–16 (offset 15, mask 0b11).
     */
    @Deprecated
    public final long BAMID_BIT_MASK_OBMT50 = 0x3FFFFFFFFFFL << 12;

    @Deprecated
    public final byte BAMID_BIT_MASK_FOV = 0b11;

    @Deprecated
    public final short BAMID_BIT_MASK_AC = 0xFFF;

    @Deprecated
    public final byte BAMID_BIT_MASK_CCDROW = 0b111;

    @Deprecated
    public final byte BAMID_BIT_OFFSET_CCDROW = 12;

    @Deprecated
    public final byte BAMID_BIT_OFFSET_FOV = 15;

    @Deprecated
    public final byte BAMID_BIT_OFFSET_OBMT50 = 5;

    /**
     * 0x1000 is 4096, or 2^12, which matches the twelve low bits that BAMID_BIT_MASK_OBMT50 leaves
     * clear through its shift of 12.
     */
    @Deprecated
    public final long BAMID_OBMT_RESOLUTION = 0x1000L * ObmtUtils.OBMT50_TO_OBMT_FACTOR;


    byte getFovId(BamObservation obs);


    FOV getFovEnum(BamObservation obs);


    short getAcCoord(BamObservation obs);


    byte getCcdRow(BamObservation obs);


    CCD_ROW getCcdRowEnum(BamObservation obs);


    boolean hasSwitchComAck(BamObservation obs);

}
