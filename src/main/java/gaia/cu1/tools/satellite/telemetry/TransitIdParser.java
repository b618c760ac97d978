package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3Packet;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3PrimaryHeader;
import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.SpectroObservation;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.ObmtUtils;

/**
 * Decodes transit ids: bits 17 and up hold the AF1 acquisition time in OBMT units of 50 ns, without its lowest 12
 * bits (the residual), then come 2 bits of field of view, 3 of CCD row and 12 of AC coordinate.
 */
public final class TransitIdParser {

    /** Time step of the transit ids [OBMT, ns]: 4096 units of 50 ns */
    public static final long TRANSITID_OBMT_RESOLUTION = 0x1000L * ObmtUtils.OBMT50_TO_OBMT_FACTOR;

    private static final long OBMT_MASK = 0x3FFFFFFFFFFL;

    private static final long LOW_BITS = 0x1FFFFL;

    /** One revolution of the nominal scanning law [ns] */
    private static final long REVOLUTION = 21600L * 1000000000L;

    public TransitIdParser() {
    }

    /**
     * @param obmt50 the AF1 acquisition time [OBMT, 50 ns]
     * @param fov index of the field of view (0 to 3)
     * @param ccdRow CCD row number (1 to 7)
     * @param ac AC coordinate of the AF1 window
     */
    public static long generateTransitId(long obmt50, byte fov, byte ccdRow, short ac) {
        return ((obmt50 >>> 12) & OBMT_MASK) << 17 | (fov & 3L) << 15 | (ccdRow & 7L) << 12 | (ac & 0xFFFL);
    }

    /** @param fov index of the field of view of the packet's star */
    public static long getTransitId(SP1Packet sp1, int fov) {
        SP1PrimaryHeader h = sp1.getPrimaryHeader();
        return generateTransitId(h.getRefAcquisitionTime(), (byte) fov, h.getCcdRow(), h.getAc());
    }

    public static long getTransitId(SP2Packet sp2, int fov) {
        SP2PrimaryHeader h = sp2.getPrimaryHeader();
        return generateTransitId(h.getRefAcquisitionTime(), (byte) fov, h.getCcdRow(), h.getAc());
    }

    public static long getTransitId(SP3Packet sp3, int fov) {
        SP3PrimaryHeader h = sp3.getPrimaryHeader();
        return generateTransitId(h.getRefAcquisitionTime(), (byte) fov, h.getCcdRow(), h.getAc());
    }

    /**
     * @param residual the lowest 12 bits of the time [OBMT, 50 ns]
     * @return the AF1 acquisition time [OBMT, 50 ns]
     */
    public static long getAf1Obmt50(long transitId, long residual) {
        return ((transitId >>> 17) << 12) | residual;
    }

    /**
     * @param residual the lowest 12 bits of the time [OBMT, 50 ns]
     * @return the AF1 acquisition time [OBMT, ns]
     */
    public static long getAf1Obmt(long transitId, long residual) {
        return getAf1Obmt50(transitId, residual) * ObmtUtils.OBMT50_TO_OBMT_FACTOR;
    }

    /** @return the AF1 acquisition time [OBMT, 50 ns] of the observation */
    public static long getAf1Obmt50(AstroObservation obs) {
        return getAf1Obmt50(obs.getTransitId(), obs.getResRefTime());
    }

    public static long getAf1Obmt50(PhotoObservation obs) {
        return getAf1Obmt50(obs.getTransitId(), obs.getResRefTime());
    }

    public static long getAf1Obmt50(SpectroObservation obs) {
        return getAf1Obmt50(obs.getTransitId(), obs.getResRefTime());
    }

    /** @return the AF1 acquisition time [OBMT, ns] of the observation */
    public static long getAf1Obmt(AstroObservation obs) {
        return getAf1Obmt(obs.getTransitId(), obs.getResRefTime());
    }

    public static long getAf1Obmt(PhotoObservation obs) {
        return getAf1Obmt(obs.getTransitId(), obs.getResRefTime());
    }

    public static long getAf1Obmt(SpectroObservation obs) {
        return getAf1Obmt(obs.getTransitId(), obs.getResRefTime());
    }

    /** @return index of the field of view (0 to 3) */
    public static byte getFovId(long transitId) {
        return (byte) ((transitId >> 15) & 3);
    }

    public static FOV getFovEnum(long transitId) {
        return FOV.getFov(getFovId(transitId));
    }

    /** @return CCD row number (1 to 7) */
    public static byte getCcdRow(long transitId) {
        return (byte) ((transitId >> 12) & 7);
    }

    public static CCD_ROW getCcdRowEnum(long transitId) {
        return CCD_ROW.getCcdRow(getCcdRow(transitId));
    }

    /** @return AC coordinate of the AF1 window */
    public static short getAf1AcCoord(long transitId) {
        return (short) (transitId & 0xFFF);
    }

    /**
     * @param startObmt start [OBMT, ns]
     * @param endObmt end, excluded [OBMT, ns]
     * @return the first and last transit id of the transits in the time range (the start id twice if the range is
     *         empty)
     */
    public static long[] fromTimeToTransitIdRange(long startObmt, long endObmt) {
        long start = ((startObmt / TRANSITID_OBMT_RESOLUTION) & OBMT_MASK) << 17;
        long end = endObmt > startObmt
            ? (((endObmt - 1) / TRANSITID_OBMT_RESOLUTION) & OBMT_MASK) << 17 | LOW_BITS : start;
        return new long[] { start, end };
    }

    /**
     * @return "RRRRR-BBBBBBBBB-F-R-AAAA": revolution (6 h) of the AF1 time, time step within it, FOV number (1 to
     *         4), CCD row and AC coordinate
     */
    public static String toString(long transitId) {
        long obmt = getAf1Obmt(transitId, 0);
        return String.format("%05d-%09d-%d-%d-%04d", obmt / REVOLUTION,
            obmt % REVOLUTION / TRANSITID_OBMT_RESOLUTION, getFovId(transitId) + 1, getCcdRow(transitId),
            getAf1AcCoord(transitId));
    }
}
