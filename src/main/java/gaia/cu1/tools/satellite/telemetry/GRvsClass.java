package gaia.cu1.tools.satellite.telemetry;

/**
 * The class of an RVS window.
 */
public class GRvsClass {

    /** RVS window classes, in code order */
    public enum VALUES {
        R0, R1, R2
    }
}
