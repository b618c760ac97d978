package gaia.cu1.tools.satellite.definitions;

import gaia.cu1.tools.exception.GaiaException;

import java.util.Arrays;

/**
 * CCD strips (columns) of the focal plane in scan order. Strip numbers run from 1 (BAM_WFS) to 17
 * (RVS3); BAM_WFS and AF9_WFS serve as BAM or wave-front sensor in some rows (see {@link CCD_ROW}).
 */
public enum CCD_STRIP {
    BAM_WFS, SM1, SM2, AF1, AF2, AF3, AF4, AF5, AF6, AF7, AF8, AF9_WFS, BP, RP, RVS1, RVS2, RVS3;

    private static final CCD_STRIP[] ALL = values();

    /** @return the strip of 0-based index i, null outside */
    public static CCD_STRIP get(int i) {
        return i >= 0 && i < ALL.length ? ALL[i] : null;
    }

    /** @return the strip of 1-based number, null outside */
    public static CCD_STRIP getCcdStrip(int number) {
        return get(number - 1);
    }

    public static boolean validCcdStrip(int number) {
        return getCcdStrip(number) != null;
    }

    public static int getStripCount() {
        return ALL.length;
    }

    /** @return the SM strip seen by the FOV */
    public static CCD_STRIP getSmStrip(FOV fov) {
        return fov.getSmCcdStrip();
    }

    /** The strip getters below take a 0-based index within the group and give null outside it. */
    public static CCD_STRIP getSmStrip(int i) {
        return get(SM1, SM2, i);
    }

    public static CCD_STRIP getAfStrip(int i) {
        return get(AF1, AF9_WFS, i);
    }

    public static CCD_STRIP getXpStrip(int i) {
        return get(BP, RP, i);
    }

    public static CCD_STRIP getRvsStrip(int i) {
        return get(RVS1, RVS3, i);
    }

    public static CCD_STRIP getWfsStrip(int i) {
        return i == 0 ? BAM_WFS : i == 1 ? AF9_WFS : null;
    }

    private static CCD_STRIP get(CCD_STRIP first, CCD_STRIP last, int i) {
        return i >= 0 && i <= last.ordinal() - first.ordinal() ? ALL[first.ordinal() + i] : null;
    }

    /** @return the strips from first to last */
    static CCD_STRIP[] range(CCD_STRIP first, CCD_STRIP last) {
        return Arrays.copyOfRange(ALL, first.ordinal(), last.ordinal() + 1);
    }

    public int getCcdStripNumber() {
        return ordinal() + 1;
    }

    /**
     * @return index of the strip in AC-shift tables: 0 for SM and AF1 (the reference of the window
     *         AC coordinate), then one per strip from AF2 on
     * @throws GaiaException for BAM_WFS
     */
    public int getAcShiftCcdStripIndex() throws GaiaException {
        return Math.max(0, getAlPhasingCcdStripIndex() - AF1.getAlPhasingCcdStripIndex());
    }

    /**
     * @return index of the strip in AL-phasing tables, which start at SM1
     * @throws GaiaException for BAM_WFS
     */
    public int getAlPhasingCcdStripIndex() throws GaiaException {
        if (isBam()) {
            throw new GaiaException("No phasing or AC shift for strip " + this);
        }
        return ordinal() - SM1.ordinal();
    }

    private boolean in(CCD_STRIP first, CCD_STRIP last) {
        return compareTo(first) >= 0 && compareTo(last) <= 0;
    }

    public boolean isBam() {
        return this == BAM_WFS;
    }

    public boolean isWfs() {
        return this == BAM_WFS || this == AF9_WFS;
    }

    public boolean isSm() {
        return in(SM1, SM2);
    }

    public boolean isSm1() {
        return this == SM1;
    }

    public boolean isSm2() {
        return this == SM2;
    }

    public boolean isAf() {
        return in(AF1, AF9_WFS);
    }

    public boolean isAf1() {
        return this == AF1;
    }

    public boolean isAf29() {
        return in(AF2, AF9_WFS);
    }

    public boolean isXp() {
        return in(BP, RP);
    }

    public boolean isBp() {
        return this == BP;
    }

    public boolean isRp() {
        return this == RP;
    }

    public boolean isRvs() {
        return in(RVS1, RVS3);
    }
}
