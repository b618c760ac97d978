package gaia.cu1.tools.satellite.telemetry;

/**
 * Type of the object of a star packet, coded by its ordinal.
 */
public enum SpObjectType {
    /** an object detected on board */
    NOMINAL,
    /** a calibration faint star */
    CFS,
    /** a virtual object (a window without a detected object) */
    VO;

    public byte getCode() {
        return (byte) ordinal();
    }
}
