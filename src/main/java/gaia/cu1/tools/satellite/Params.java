/*
 * Focal-plane constants, plus enums that each wrap the constant of the same ordinal in a
 * same-named definitions enum. The private to helpers turn definitions constants, or arrays of
 * them, back into these enums by ordinal. Each constant's field d holds its definitions
 * counterpart, and the instance methods forward to d. So the constant lists here and in the
 * definitions enums must keep the same order. INSTRUMENT has no counterpart: it works out its
 * strips per row from the CCD_ROW methods.
 */
package gaia.cu1.tools.satellite;

import gaia.cu1.params.BasicParam.Satellite;
import gaia.cu1.tools.exception.GaiaException;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Focal-plane constants and enumerations. CCD_GATE, CCD_ROW, CCD_STRIP and FOV mirror the enums
 * of the same names in {@code gaia.cu1.tools.satellite.definitions} constant by constant and
 * delegate to them.
 */
public class Params {

    /** One TDI period in ns */
    public static final long TDI_TO_NANOSEC = Math.round(Satellite.CCD_TDIPERIOD * 1.0e6);

    /** @return the constant of type c with the ordinal of e, null for null */
    private static <E extends Enum<E>> E to(Class<E> c, Enum<?> e) {
        // The mapping is by position only. For example, a definitions constant with ordinal 3
        // becomes the fourth constant of c. If the two enums list their constants in different
        // orders, the result is a wrong constant with no error. If c has fewer constants, an
        // ArrayIndexOutOfBoundsException follows.
        return e == null ? null : c.getEnumConstants()[e.ordinal()];
    }

    /**
     * The cast is unchecked, but Array.newInstance creates an array whose runtime type really is
     * E[], so it holds.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Enum<E>> E[] to(Class<E> c, Enum<?>[] a) {
        E[] r = (E[]) Array.newInstance(c, a.length);
        for (int i = 0; i < a.length; i++) {
            // Null elements stay null, because the single-value helper maps null to null.
            r[i] = to(c, a[i]);
        }
        return r;
    }

    public enum CCD_GATE {
        NOGATE, GATE1, GATE2, GATE3, GATE4, GATE5, GATE6, GATE7, GATE8, GATE9, GATE10, GATE11, GATE12;

        /**
         * ordinal() is already set here, because the Enum constructor runs before field
         * initialisers. If the definitions enum has fewer constants, initialising this enum fails.
         */
        private final gaia.cu1.tools.satellite.definitions.CCD_GATE d =
            gaia.cu1.tools.satellite.definitions.CCD_GATE.values()[ordinal()];

        /**
         * get is an alias of getCcdGate.
         */
        public static CCD_GATE get(int i) {
            return getCcdGate(i);
        }

        public static CCD_GATE getCcdGate(int number) {
            // If the definitions lookup gives null, the result is null too.
            return to(CCD_GATE.class, gaia.cu1.tools.satellite.definitions.CCD_GATE.getCcdGate(number));
        }

        public static CCD_GATE getSmCcdGate() {
            return to(CCD_GATE.class, gaia.cu1.tools.satellite.definitions.CCD_GATE.getSmCcdGate());
        }

        /**
         * These gate properties all come from the wrapped constant d.
         */
        public int getGateNumber() { return d.getGateNumber(); }
        public double getFiducialLine() { return d.getFiducialLine(); }
        public int getGateLength() { return d.getGateLength(); }
        public long getIntegrationTimeAsNanoSecs() { return d.getIntegrationTimeAsNanoSecs(); }
        public double getIntegrationTimeAsSecs() { return d.getIntegrationTimeAsSecs(); }
    }

    public enum CCD_ROW {
        ROW1, ROW2, ROW3, ROW4, ROW5, ROW6, ROW7;

        private final gaia.cu1.tools.satellite.definitions.CCD_ROW d =
            gaia.cu1.tools.satellite.definitions.CCD_ROW.values()[ordinal()];

        private static CCD_ROW row(gaia.cu1.tools.satellite.definitions.CCD_ROW r) {
            // This is the only way definitions rows are turned back into CCD_ROW.
            return to(CCD_ROW.class, r);
        }

        /**
         * Both lookups delegate, then map the result back by ordinal.
         */
        public static CCD_ROW get(int i) { return row(gaia.cu1.tools.satellite.definitions.CCD_ROW.get(i)); }
        public static CCD_ROW getCcdRow(int number) { return row(gaia.cu1.tools.satellite.definitions.CCD_ROW.getCcdRow(number)); }

        /** @return the row of the CCD row field (bits 12 to 14) of a transit or BAM id */
        public static CCD_ROW getCcdRow(long id) {
            // The cast binds before the mask, so id is shifted, truncated to int and then reduced
            // to three bits (0..7). For example, id 0x3000 shifted by 12 gives 3, which selects
            // getCcdRow(3). Being an int, the expression calls the int overload rather than this
            // one.
            return getCcdRow((int) (id >> 12) & 7);
        }

        public static CCD_ROW getCcdRowFromKey(int key) { return row(gaia.cu1.tools.satellite.definitions.CCD_ROW.getCcdRowFromKey(key)); }
        /**
         * The strip comes from the definitions lookup and is mapped into CCD_STRIP.
         */
        public static CCD_STRIP getCcdStripFromKey(int key) { return CCD_STRIP.strip(gaia.cu1.tools.satellite.definitions.CCD_ROW.getCcdStripFromKey(key)); }
        /**
         * The wrapped constants are passed, so the key is the one the definitions enum computes.
         */
        public static int getRowStripKey(CCD_ROW row, CCD_STRIP strip) { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getRowStripKey(row.d, strip.d); }
        public static int getRowStripKey(int row, int strip) { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getRowStripKey(row, strip); }
        /**
         * This gives the same result as fov.getSmCcdStrip().
         */
        public static CCD_STRIP getSmStrip(FOV fov) { return fov.getSmCcdStrip(); }
        public static boolean validCcdRow(int number) { return gaia.cu1.tools.satellite.definitions.CCD_ROW.validCcdRow(number); }
        public static int getRowCount() { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getRowCount(); }
        public static int getNominalRowsCount() { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalRowsCount(); }
        public static int getSmStripsCount() { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getSmStripsCount(); }
        public static int getNominalBamStripsCount() { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalBamStripsCount(); }
        public static int getNominalFovSmStripsCount() { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalFovSmStripsCount(); }
        /**
         * Strip arrays are converted element by element, so each call returns a new array.
         */
        public static CCD_STRIP[] getNominalSmStrips() { return CCD_STRIP.strips(gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalSmStrips()); }
        public static CCD_STRIP[] getNominalAfStrips() { return CCD_STRIP.strips(gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalAfStrips()); }
        public static int getNominalAfStripsCount() { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalAfStripsCount(); }
        public static CCD_STRIP[] getNominalXpStrips() { return CCD_STRIP.strips(gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalXpStrips()); }
        public static int getNominalXpStripsCount() { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalXpStripsCount(); }
        public static int getNominalBpStripsCount() { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalBpStripsCount(); }
        public static int getNominalRpStripsCount() { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalRpStripsCount(); }
        public static CCD_STRIP[] getNominalRvsStrips() { return CCD_STRIP.strips(gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalRvsStrips()); }
        public static int getNominalRvsStripsCount() { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalRvsStripsCount(); }
        public static int getNominalStripsCount() { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalStripsCount(); }
        public static int getNominalFovStripsCount() { return gaia.cu1.tools.satellite.definitions.CCD_ROW.getNominalFovStripsCount(); }

        public byte getCcdRowNumber() { return d.getCcdRowNumber(); }
        /**
         * Strip results pass through CCD_STRIP.strip, so a null from d stays null.
         */
        public CCD_STRIP getBamStrip() { return CCD_STRIP.strip(d.getBamStrip()); }
        public int getBamStripsCount() { return d.getBamStripsCount(); }
        public CCD_STRIP getWfsStrip() { return CCD_STRIP.strip(d.getWfsStrip()); }
        public int getWfsStripsCount() { return d.getWfsStripsCount(); }
        public CCD_STRIP getAfStrip(int i) { return CCD_STRIP.strip(d.getAfStrip(i)); }
        public CCD_STRIP[] getAfStrips() { return CCD_STRIP.strips(d.getAfStrips()); }
        public int getAfStripsCount() { return d.getAfStripsCount(); }
        public CCD_STRIP[] getXpStrips() { return CCD_STRIP.strips(d.getXpStrips()); }
        public int getXpStripsCount() { return d.getXpStripsCount(); }
        public CCD_STRIP getBpStrip() { return CCD_STRIP.strip(d.getBpStrip()); }
        public int getBpStripsCount() { return d.getBpStripsCount(); }
        public CCD_STRIP getRpStrip() { return CCD_STRIP.strip(d.getRpStrip()); }
        public int getRpStripsCount() { return d.getRpStripsCount(); }
        public CCD_STRIP[] getRvsStrips() { return CCD_STRIP.strips(d.getRvsStrips()); }
        public int getRvsStripsCount() { return d.getRvsStripsCount(); }
        /**
         * The definitions method receives the wrapped FOV constant.
         */
        public CCD_STRIP[] getFovSmAfStrips(FOV fov) { return CCD_STRIP.strips(d.getFovSmAfStrips(fov.d)); }
        public int getFovSmAfStripsCount() { return d.getFovSmAfStripsCount(); }
        public int getFovSmAfXpStripsCount() { return d.getFovSmAfXpStripsCount(); }
        public int getFovStripsCount() { return d.getFovStripsCount(); }
        public int getStripsCount() { return d.getStripsCount(); }
        public boolean hasBamStrips() { return d.hasBamStrips(); }
        public boolean hasSm1Strips() { return d.hasSm1Strips(); }
        public boolean hasSm2Strips() { return d.hasSm2Strips(); }
        public boolean hasAfStrips() { return d.hasAfStrips(); }
        public boolean hasBpStrips() { return d.hasBpStrips(); }
        public boolean hasRpStrips() { return d.hasRpStrips(); }
        public boolean hasRvsStrips() { return d.hasRvsStrips(); }
        public boolean hasWfsStrips() { return d.hasWfsStrips(); }
    }

    public enum CCD_STRIP {
        BAM_WFS, SM1, SM2, AF1, AF2, AF3, AF4, AF5, AF6, AF7, AF8, AF9_WFS, BP, RP, RVS1, RVS2, RVS3;

        private final gaia.cu1.tools.satellite.definitions.CCD_STRIP d =
            gaia.cu1.tools.satellite.definitions.CCD_STRIP.values()[ordinal()];

        /**
         * Although private, this is reachable from CCD_ROW and FOV, because they share the same
         * enclosing class.
         */
        private static CCD_STRIP strip(gaia.cu1.tools.satellite.definitions.CCD_STRIP s) {
            return to(CCD_STRIP.class, s);
        }

        private static CCD_STRIP[] strips(gaia.cu1.tools.satellite.definitions.CCD_STRIP[] s) {
            return to(CCD_STRIP.class, s);
        }

        /**
         * Each static lookup delegates, then maps back by ordinal.
         */
        public static CCD_STRIP get(int i) { return strip(gaia.cu1.tools.satellite.definitions.CCD_STRIP.get(i)); }
        public static CCD_STRIP getCcdStrip(int number) { return strip(gaia.cu1.tools.satellite.definitions.CCD_STRIP.getCcdStrip(number)); }
        public static boolean validCcdStrip(int number) { return gaia.cu1.tools.satellite.definitions.CCD_STRIP.validCcdStrip(number); }
        public static int getStripCount() { return gaia.cu1.tools.satellite.definitions.CCD_STRIP.getStripCount(); }
        /**
         * This is the same as CCD_ROW.getSmStrip: both ask the FOV.
         */
        public static CCD_STRIP getSmStrip(FOV fov) { return fov.getSmCcdStrip(); }
        public static CCD_STRIP getSmStrip(int i) { return strip(gaia.cu1.tools.satellite.definitions.CCD_STRIP.getSmStrip(i)); }
        public static CCD_STRIP getAfStrip(int i) { return strip(gaia.cu1.tools.satellite.definitions.CCD_STRIP.getAfStrip(i)); }
        public static CCD_STRIP getXpStrip(int i) { return strip(gaia.cu1.tools.satellite.definitions.CCD_STRIP.getXpStrip(i)); }
        public static CCD_STRIP getRvsStrip(int i) { return strip(gaia.cu1.tools.satellite.definitions.CCD_STRIP.getRvsStrip(i)); }
        public static CCD_STRIP getWfsStrip(int i) { return strip(gaia.cu1.tools.satellite.definitions.CCD_STRIP.getWfsStrip(i)); }

        public int getCcdStripNumber() { return d.getCcdStripNumber(); }
        public int getAcShiftCcdStripIndex() throws GaiaException { return d.getAcShiftCcdStripIndex(); }
        public int getAlPhasingCcdStripIndex() throws GaiaException { return d.getAlPhasingCcdStripIndex(); }
        /**
         * The search is done by INSTRUMENT, not by the definitions enum.
         */
        public INSTRUMENT getInstrument(CCD_ROW row) { return INSTRUMENT.getInstrument(row, this); }
        /**
         * Each predicate is answered by the wrapped constant.
         */
        public boolean isBam() { return d.isBam(); }
        public boolean isWfs() { return d.isWfs(); }
        public boolean isSm() { return d.isSm(); }
        public boolean isSm1() { return d.isSm1(); }
        public boolean isSm2() { return d.isSm2(); }
        public boolean isAf() { return d.isAf(); }
        public boolean isAf1() { return d.isAf1(); }
        public boolean isAf29() { return d.isAf29(); }
        public boolean isXp() { return d.isXp(); }
        public boolean isBp() { return d.isBp(); }
        public boolean isRp() { return d.isRp(); }
        public boolean isRvs() { return d.isRvs(); }
    }

    public enum FOV {
        FOV1, FOV2, FOV3, FOV4;

        private final gaia.cu1.tools.satellite.definitions.FOV d =
            gaia.cu1.tools.satellite.definitions.FOV.values()[ordinal()];

        public static FOV get(int i) {
            return getFov(i);
        }

        public static FOV getFov(int i) {
            // A null result from the definitions lookup stays null.
            return to(FOV.class, gaia.cu1.tools.satellite.definitions.FOV.getFov(i));
        }

        /** @return the FOV of the FOV field (bits 15 and 16) of a transit or BAM id */
        public static FOV getFov(long id) {
            // Shifting by 15 and keeping two bits gives 0..3. For example, id 0x10000 gives 2,
            // which selects getFov(2).
            return getFov((int) (id >> 15) & 3);
        }

        public static boolean validFov(int i) { return gaia.cu1.tools.satellite.definitions.FOV.validFov(i); }
        public static int getFovCount() { return gaia.cu1.tools.satellite.definitions.FOV.getFovCount(); }
        /**
         * This returns a new array, converted by ordinal.
         */
        public static FOV[] nominalFov() { return to(FOV.class, gaia.cu1.tools.satellite.definitions.FOV.nominalFov()); }
        public static int nominalFovCount() { return gaia.cu1.tools.satellite.definitions.FOV.nominalFovCount(); }
        public static FOV[] nullMotionFov() { return to(FOV.class, gaia.cu1.tools.satellite.definitions.FOV.nullMotionFov()); }
        public static int nullMotionFovCount() { return gaia.cu1.tools.satellite.definitions.FOV.nullMotionFovCount(); }

        /**
         * The number is the definitions index, not the ordinal of this constant.
         */
        public int getFovNumber() { return d.getIndex(); }
        /** @return index of the nominal FOV of the same telescope */
        public int getNominalFov() { return d.getTelescopeIndex(); }
        /** @return telescope number, 1 or 2 */
        public int getTelescope() { return d.getTelescopeNumber(); }
        /**
         * A null strip from d stays null.
         */
        public CCD_STRIP getSmCcdStrip() { return CCD_STRIP.strip(d.getSmCcdStrip()); }
        public boolean isMotion() { return d.isMotion(); }
        public boolean isNullMotion() { return d.isNullMotion(); }
    }

    /**
     * Instruments of the focal plane; per row, each reads the strips that {@link #getCcdStrips}
     * gives.
     */
    public enum INSTRUMENT {
        /**
         * Declaration order fixes the indices that get accepts: BAM is 0 and RVS is 7.
         */
        BAM, WFS, SM1, SM2, AF, BP, RP, RVS;

        public static INSTRUMENT get(int i) {
            // Any index outside 0..7 gives null rather than an exception; for example, get(8) and
            // get(-1) both give null.
            return i >= 0 && i < values().length ? values()[i] : null;
        }

        public static INSTRUMENT getInstrument(int i) {
            return get(i);
        }

        public static boolean validInstrument(int i) {
            // This is valid exactly when get finds a constant.
            return get(i) != null;
        }

        public static int getInstrumentCount() {
            return values().length;
        }

        /** @return the instrument that reads the strip in the row, null if none */
        public static INSTRUMENT getInstrument(CCD_ROW row, CCD_STRIP strip) {
            // Instruments are tried in declaration order and the first one listing the strip wins.
            // Each test builds a new strip array.
            for (INSTRUMENT instrument : values()) {
                if (Arrays.asList(instrument.getCcdStrips(row)).contains(strip)) {
                    return instrument;
                }
            }
            return null;
        }

        /** @return the strips of this instrument in the row, empty if none */
        public CCD_STRIP[] getCcdStrips(CCD_ROW row) {
            // SM1 and SM2 give their strip whatever the row. The other cases depend on what the
            // row reports.
            switch (this) {
            case BAM: return one(row.getBamStrip());
            case WFS: return one(row.getWfsStrip());
            case SM1: return one(CCD_STRIP.SM1);
            case SM2: return one(CCD_STRIP.SM2);
            case AF: return row.getAfStrips();
            case BP: return one(row.getBpStrip());
            case RP: return one(row.getRpStrip());
            // Only RVS reaches the default case.
            default: return row.getRvsStrips();
            }
        }

        private static CCD_STRIP[] one(CCD_STRIP strip) {
            // A null strip becomes an empty array, so callers can search the result without a null
            // check.
            return strip == null ? new CCD_STRIP[0] : new CCD_STRIP[] { strip };
        }

        /**
         * @return index of the strip among this instrument's strips of a row that holds it (0 for
         *         either WFS strip), -1 if no row does
         */
        public int getCcdStripIndex(CCD_STRIP strip) {
            // Rows are scanned in declaration order, and the position in the first row that lists
            // the strip is returned.
            for (CCD_ROW row : CCD_ROW.values()) {
                int i = Arrays.asList(getCcdStrips(row)).indexOf(strip);
                if (i >= 0) {
                    return i;
                }
            }
            // This covers strips that no row lists for this instrument.
            return -1;
        }
    }
}
