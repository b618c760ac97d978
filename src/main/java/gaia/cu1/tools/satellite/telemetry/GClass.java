package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.tools.exception.GaiaException;

/**
 * The G class of an astrometric window: one code for the window classes of its SM, AF and XP windows. Only four
 * combinations occur; the code is the ordinal of {@link VALUES}.
 */
public class GClass {

    /** The valid combinations of SM, AF and XP window classes, in code order */
    public enum VALUES {
        G0(0, 0, 0), G1(0, 0, 1), G2(1, 1, 1), G3(1, 2, 1);

        /** {SM, AF, XP} window classes */
        private final byte[] classes;

        VALUES(int sm, int af, int xp) {
            classes = new byte[] { (byte) sm, (byte) af, (byte) xp };
        }
    }

    /**
     * @return the code of the window classes
     * @throws GaiaException if the combination is not valid
     */
    public static byte codeGClass(byte smWinClass, byte afWinClass, byte xpWinClass) throws GaiaException {
        for (VALUES v : VALUES.values()) {
            if (v.classes[0] == smWinClass && v.classes[1] == afWinClass && v.classes[2] == xpWinClass) {
                return (byte) v.ordinal();
            }
        }
        throw new GaiaException("No G class for window classes SM " + smWinClass + ", AF " + afWinClass + ", XP "
            + xpWinClass);
    }

    /**
     * @return {SM, AF, XP} window classes
     * @throws GaiaException if the code is not valid
     */
    public static byte[] decodeGClass(byte gClass) throws GaiaException {
        if (gClass < 0 || gClass >= VALUES.values().length) {
            throw new GaiaException("Invalid G class " + gClass);
        }
        return VALUES.values()[gClass].classes.clone();
    }
}
