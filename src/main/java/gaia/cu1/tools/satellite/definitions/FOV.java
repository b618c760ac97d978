package gaia.cu1.tools.satellite.definitions;

/**
 * Fields of view: FOV1 and FOV2 are those of telescopes 1 (preceding) and 2 (following); FOV3 and
 * FOV4 are their null-motion counterparts.
 */
public enum FOV {
    FOV1, FOV2, FOV3, FOV4;

    private static final FOV[] ALL = values();

    /** @return the FOV of 0-based index i, null outside */
    public static FOV getFov(int i) {
        return i >= 0 && i < ALL.length ? ALL[i] : null;
    }

    public static boolean validFov(int i) {
        return getFov(i) != null;
    }

    public static int getFovCount() {
        return ALL.length;
    }

    public static FOV[] nominalFov() {
        return new FOV[] { FOV1, FOV2 };
    }

    public static int nominalFovCount() {
        return nominalFov().length;
    }

    public static FOV[] nullMotionFov() {
        return new FOV[] { FOV3, FOV4 };
    }

    public static int nullMotionFovCount() {
        return nullMotionFov().length;
    }

    public byte getIndex() {
        return (byte) ordinal();
    }

    /** @return 0 for telescope 1, 1 for telescope 2 */
    public int getTelescopeIndex() {
        return ordinal() % 2;
    }

    /** @return 1 or 2 */
    public int getTelescopeNumber() {
        return getTelescopeIndex() + 1;
    }

    public boolean isPrecedingTelescope() {
        return getTelescopeIndex() == 0;
    }

    /** @return SM1 for telescope 1, SM2 for telescope 2 */
    public CCD_STRIP getSmCcdStrip() {
        return CCD_STRIP.getSmStrip(getTelescopeIndex());
    }

    public boolean isMotion() {
        return compareTo(FOV2) <= 0;
    }

    public boolean isNullMotion() {
        return !isMotion();
    }
}
