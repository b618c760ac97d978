package gaia.cu1.tools.satellite.definitions;

import static gaia.cu1.tools.satellite.definitions.CCD_STRIP.*;

import gaia.cu1.params.BasicParam.Satellite;

/**
 * CCD rows of the focal plane, numbered 1 to 7. Every row holds SM1, SM2, AF1 to AF9_WFS, BP and
 * RP; BAM_WFS is the BAM in rows 1 and 2 and the wave-front sensor in row 5; AF9_WFS is the
 * wave-front sensor in row 4, which so has 8 AF strips; rows 4 to 7 hold the RVS strips.
 * A row-strip key is the row number times 100 plus the strip number.
 */
public enum CCD_ROW {
    ROW1, ROW2, ROW3, ROW4, ROW5, ROW6, ROW7;

    private static final CCD_ROW[] ALL = values();

    /** @return the row of 0-based index i, null outside */
    public static CCD_ROW get(int i) {
        return i >= 0 && i < ALL.length ? ALL[i] : null;
    }

    /** @return the row of 1-based number, null outside */
    public static CCD_ROW getCcdRow(int number) {
        return get(number - 1);
    }

    public static boolean validCcdRow(int number) {
        return getCcdRow(number) != null;
    }

    public static int getRowCount() {
        return ALL.length;
    }

    public static int getNominalRowsCount() {
        return Satellite.CCD_NUMBER_AC;
    }

    public static CCD_ROW getCcdRowFromKey(int key) {
        return getCcdRow(key / 100);
    }

    public static CCD_STRIP getCcdStripFromKey(int key) {
        return getCcdStrip(key % 100);
    }

    public static int getRowStripKey(CCD_ROW row, CCD_STRIP strip) {
        return getRowStripKey(row.getCcdRowNumber(), strip.getCcdStripNumber());
    }

    public static int getRowStripKey(int rowNumber, int stripNumber) {
        return rowNumber * 100 + stripNumber;
    }

    public static CCD_STRIP getSmStrip(FOV fov) {
        return fov.getSmCcdStrip();
    }

    public static int getSmStripsCount() {
        return Satellite.SM.CCD_NUMBER_AL;
    }

    public static int getNominalBamStripsCount() {
        return 1;
    }

    /** @return SM strips seen by one FOV */
    public static int getNominalFovSmStripsCount() {
        return 1;
    }

    public static CCD_STRIP[] getNominalSmStrips() {
        return range(SM1, SM2);
    }

    public static CCD_STRIP[] getNominalAfStrips() {
        return range(AF1, AF9_WFS);
    }

    public static int getNominalAfStripsCount() {
        return getNominalAfStrips().length;
    }

    public static CCD_STRIP[] getNominalXpStrips() {
        return range(BP, RP);
    }

    public static int getNominalXpStripsCount() {
        return getNominalXpStrips().length;
    }

    public static int getNominalBpStripsCount() {
        return 1;
    }

    public static int getNominalRpStripsCount() {
        return 1;
    }

    public static CCD_STRIP[] getNominalRvsStrips() {
        return range(RVS1, RVS3);
    }

    public static int getNominalRvsStripsCount() {
        return getNominalRvsStrips().length;
    }

    public static int getNominalStripsCount() {
        return getStripCount();
    }

    /** @return strips one FOV sees in a full row: its SM strip, AF, XP and RVS */
    public static int getNominalFovStripsCount() {
        return getNominalFovSmStripsCount() + getNominalAfStripsCount() + getNominalXpStripsCount()
            + getNominalRvsStripsCount();
    }

    public byte getCcdRowNumber() {
        return (byte) (ordinal() + 1);
    }

    private static int count(CCD_STRIP strip) {
        return strip == null ? 0 : 1;
    }

    /** @return BAM_WFS in rows 1 and 2, else null */
    public CCD_STRIP getBamStrip() {
        return compareTo(ROW2) <= 0 ? BAM_WFS : null;
    }

    public int getBamStripsCount() {
        return count(getBamStrip());
    }

    /** @return AF9_WFS in row 4, BAM_WFS in row 5, else null */
    public CCD_STRIP getWfsStrip() {
        return this == ROW4 ? AF9_WFS : this == ROW5 ? BAM_WFS : null;
    }

    public int getWfsStripsCount() {
        return count(getWfsStrip());
    }

    public CCD_STRIP[] getAfStrips() {
        return getWfsStrip() == AF9_WFS ? range(AF1, AF8) : getNominalAfStrips();
    }

    /** @return the AF strip of 0-based index i in this row, null outside */
    public CCD_STRIP getAfStrip(int i) {
        CCD_STRIP[] af = getAfStrips();
        return i >= 0 && i < af.length ? af[i] : null;
    }

    public int getAfStripsCount() {
        return getAfStrips().length;
    }

    public CCD_STRIP[] getXpStrips() {
        return getNominalXpStrips();
    }

    public int getXpStripsCount() {
        return getXpStrips().length;
    }

    public CCD_STRIP getBpStrip() {
        return BP;
    }

    public int getBpStripsCount() {
        return count(getBpStrip());
    }

    public CCD_STRIP getRpStrip() {
        return RP;
    }

    public int getRpStripsCount() {
        return count(getRpStrip());
    }

    public CCD_STRIP[] getRvsStrips() {
        return hasRvsStrips() ? getNominalRvsStrips() : new CCD_STRIP[0];
    }

    public int getRvsStripsCount() {
        return getRvsStrips().length;
    }

    /** @return the SM strip of the FOV followed by the AF strips of this row */
    public CCD_STRIP[] getFovSmAfStrips(FOV fov) {
        CCD_STRIP[] af = getAfStrips();
        CCD_STRIP[] strips = new CCD_STRIP[af.length + 1];
        strips[0] = fov.getSmCcdStrip();
        System.arraycopy(af, 0, strips, 1, af.length);
        return strips;
    }

    public int getFovSmAfStripsCount() {
        return getNominalFovSmStripsCount() + getAfStripsCount();
    }

    public int getFovSmAfXpStripsCount() {
        return getFovSmAfStripsCount() + getXpStripsCount();
    }

    public int getFovStripsCount() {
        return getFovSmAfXpStripsCount() + getRvsStripsCount();
    }

    /** @return all strips of this row, both SM strips included */
    public int getStripsCount() {
        return getBamStripsCount() + getWfsStripsCount() + getSmStripsCount() + getAfStripsCount()
            + getXpStripsCount() + getRvsStripsCount();
    }

    public boolean hasBamStrips() {
        return getBamStrip() != null;
    }

    public boolean hasSm1Strips() {
        return true;
    }

    public boolean hasSm2Strips() {
        return true;
    }

    public boolean hasAfStrips() {
        return getAfStripsCount() > 0;
    }

    public boolean hasBpStrips() {
        return getBpStrip() != null;
    }

    public boolean hasRpStrips() {
        return getRpStrip() != null;
    }

    /** @return true in rows 4 to 7 */
    public boolean hasRvsStrips() {
        return compareTo(ROW4) >= 0;
    }

    public boolean hasWfsStrips() {
        return getWfsStrip() != null;
    }
}
