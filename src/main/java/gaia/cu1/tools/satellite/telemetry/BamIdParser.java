package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;

/**
 * Codes and decodes BAM ids, laid out as transit ids (see {@link TransitIdParser}) with the BAM acquisition time in
 * place of the AF1 time.
 */
public final class BamIdParser {

    private BamIdParser() {
    }

    /**
     * @param obmt50 acquisition time [OBMT, 50 ns]
     * @param fov index of the field of view (0 to 3)
     * @param ccdRow CCD row number (1 to 7)
     * @param ac AC coordinate of the window
     */
    public static long generateBamId(long obmt50, byte fov, byte ccdRow, short ac) {
        return TransitIdParser.generateTransitId(obmt50, fov, ccdRow, ac);
    }

    /** @param fov index of the field of view whose pattern is meant (the packet holds both) */
    public static long getBamId(SP4Packet sp4, int fov) {
        return generateBamId(sp4.getRefAcquisitionTime(), (byte) fov, sp4.getCcdRow(), sp4.getAc());
    }

    /** @return acquisition time without its lowest 12 bits [OBMT, 50 ns] */
    public static long getRefObmt50(long bamId) {
        return TransitIdParser.getAf1Obmt50(bamId, 0);
    }

    /** @return acquisition time without its lowest 12 bits [OBMT, ns] */
    public static long getRefObmt(long bamId) {
        return TransitIdParser.getAf1Obmt(bamId, 0);
    }

    public static short getAcCoord(long bamId) {
        return TransitIdParser.getAf1AcCoord(bamId);
    }

    public static byte getCcdRow(long bamId) {
        return TransitIdParser.getCcdRow(bamId);
    }

    public static CCD_ROW getCcdRowEnum(long bamId) {
        return TransitIdParser.getCcdRowEnum(bamId);
    }

    public static byte getFov(long bamId) {
        return TransitIdParser.getFovId(bamId);
    }

    public static FOV getFovEnum(long bamId) {
        return TransitIdParser.getFovEnum(bamId);
    }
}
