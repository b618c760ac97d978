package gaia.cu1.tools.satellite.definitions;

import gaia.cu1.params.BasicParam.Satellite;
import gaia.cu1.tools.satellite.Params;

/**
 * TDI gates of a CCD; a gate shortens the integration to its length in TDI lines.
 */
public enum CCD_GATE {
    NOGATE, GATE1, GATE2, GATE3, GATE4, GATE5, GATE6, GATE7, GATE8, GATE9, GATE10, GATE11, GATE12;

    private static final CCD_GATE[] ALL = values();

    /** @return the gate of the number (0 for NOGATE), null outside */
    public static CCD_GATE getCcdGate(int number) {
        return number >= 0 && number < ALL.length ? ALL[number] : null;
    }

    /** @return the permanent gate of the SM strips */
    public static CCD_GATE getSmCcdGate() {
        return GATE12;
    }

    public int getGateNumber() {
        return ordinal();
    }

    /** @return the nominal fiducial line in AL pixels */
    public double getFiducialLine() {
        return Satellite.CCD_TDILINE_NOMINALFIDUCIAL[this == NOGATE ? Satellite.CCD_NUMBEROFTDIGATES : ordinal() - 1];
    }

    /** @return integrated TDI lines: the whole light-sensitive area for NOGATE */
    public int getGateLength() {
        return this == NOGATE ? Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL : Satellite.CCD_TDIGATE_LENGTH[ordinal() - 1];
    }

    public long getIntegrationTimeAsNanoSecs() {
        return getGateLength() * Params.TDI_TO_NANOSEC;
    }

    public double getIntegrationTimeAsSecs() {
        return getIntegrationTimeAsNanoSecs() * 1.0e-9;
    }
}
