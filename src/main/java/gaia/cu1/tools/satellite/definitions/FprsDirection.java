package gaia.cu1.tools.satellite.definitions;

/**
 * Directions of the focal plane: along scan (index 0) and across scan (index 1).
 */
public enum FprsDirection {
    AL, AC;

    public int getIndex() {
        return ordinal();
    }

    public boolean isAl() {
        return this == AL;
    }
}
