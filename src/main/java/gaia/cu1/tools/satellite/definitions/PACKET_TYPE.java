package gaia.cu1.tools.satellite.definitions;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Telemetry packet types with their codes in the 6-bit type field of the main header.
 */
public enum PACKET_TYPE {
    SIF(0), SP1(1), SP2(2), SP3(3), SP4(4), SP5(5), SP6(6), SP7(7), SP8(8), SP9(9),
    ASD1(33), ASD2(34), ASD3(35), ASD4(36), ASD5(37), ASD6(38), ASD7(39);

    private final int code;

    PACKET_TYPE(int code) {
        this.code = code;
    }

    /**
     * @return the type of the header code
     * @throws GaiaException if no type has that code
     */
    public static PACKET_TYPE getPacketType(byte code) throws GaiaException {
        for (PACKET_TYPE type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new GaiaException("Unknown packet type " + code);
    }
}
