package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.tools.satellite.sws.SwsInfo;

/**
 * Codes the shape of a truncated window, one byte per AL sample: the AL offset in the high 4 bits and the count of
 * AC pixels minus one in the low 4; -1 marks an erased sample.
 */
public class WindowTruncation {

    private static final byte ERASED = -1;

    /**
     * @param al AL offset (0 to 7)
     * @param ac count of AC pixels (1 to 16)
     * @return the code, the erased code if al is negative or ac is 0
     */
    public static byte codeTruncatedSample(byte al, byte ac) {
        return al < 0 || ac == 0 ? ERASED : (byte) (al << 4 | (ac - 1));
    }

    /** @return {AL offset, count of AC pixels}, {0, 0} for an erased sample */
    public static byte[] decodeTruncatedSample(byte code) {
        return isErasedSample(code) ? new byte[2]
            : new byte[] { (byte) ((code & 0xF0) >> 4), (byte) ((code & 0x0F) + 1) };
    }

    public static boolean isErasedSample(byte code) {
        return code == ERASED;
    }

    public static byte codeErasedSample() {
        return ERASED;
    }

    /** @return whether any sample of the shape is offset AL or narrower than the window's AC pixels */
    public static boolean isTruncatedWindow(byte[] winGeom, SwsInfo swsInfo) {
        for (byte code : winGeom) {
            byte[] sample = decodeTruncatedSample(code);
            if (sample[0] != 0 || sample[1] != swsInfo.getAcPixels()) {
                return true;
            }
        }
        return false;
    }
}
