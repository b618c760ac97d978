package gaia.cu1.tools.satellite.coordinate;

import gaia.cu1.params.BasicParam.Satellite;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.satellite.definitions.CCD_GATE;
import gaia.cu1.tools.satellite.definitions.FOV;

/**
 * Conversions between window coordinates (FOV, CCD row 1 to 7, CCD strip 1 (SM1) to 13 (RP), TDI gate, AC pixel
 * coordinate), the focal plane (FPRS: x along scan, against the image motion, y across scan, from row 7 to row 1, in
 * m, origin at the centre of the CCDs) and the field angles (FOVRS: x = eta, y = zeta, in rad). Nominal geometry,
 * the same for all FOVs: CCD centres at uniform pitches, and the gnomonic projection of the focal length
 * (tan eta = x / F, tan zeta = y / sqrt(F^2 + x^2)).
 */
public final class WindowCoordinateConversion {

    /** AL pixel coordinate of the CCD centre (0 at the edge where images enter) */
    public static final double KC_CCD_PIXELCENTER_AL = Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL / 2.0;
    /** AL pixel size [m] */
    public static final double SY_CCD_PIXELAREA_AL = Satellite.CCD_PIXELAREA_AL;
    /** AC pixel coordinate of the CCD centre */
    public static final double UC_CCD_PIXELCENTER_AC = Satellite.CCD_LIGHTSENSITIVEAREA_AC_ZEROPOINT
        + (Satellite.CCD_NUMBEROFCOLUMNS - 1) / 2.0;

    /** Strips SM1 to RP: SM, AF, BP, RP */
    private static final int STRIPS = Satellite.SM.CCD_NUMBER_AL + Satellite.AF.CCD_NUMBER_AL[0] + 2;
    private static final double F = Satellite.TELESCOPE_FOCALLENGTH_NOMINAL;

    private WindowCoordinateConversion() {
    }

    /**
     * @param gate 0 (no gate) to 12
     * @return the nominal fiducial line [AL pixels]
     * @throws GaiaException for a gate outside
     */
    public static double getFiducialLine(byte gate) throws GaiaException {
        CCD_GATE g = CCD_GATE.getCcdGate(gate);
        if (g == null) {
            throw new GaiaException("Invalid TDI gate " + gate);
        }
        return g.getFiducialLine();
    }

    /**
     * @return the FPRS position of the CCD centre [m]
     * @throws GaiaException for a row or strip outside
     */
    public static GVector2d getCcdNominalPosition(byte ccdRow, byte ccdStrip) throws GaiaException {
        if (ccdRow < 1 || ccdRow > Satellite.CCD_NUMBER_AC || ccdStrip < 1 || ccdStrip > STRIPS) {
            throw new GaiaException("Invalid CCD row " + ccdRow + " or strip " + ccdStrip);
        }
        return new GVector2d(((STRIPS + 1) / 2.0 - ccdStrip) * Satellite.FPA_CCDSTRIP_PITCH_AL,
            ((Satellite.CCD_NUMBER_AC + 1) / 2.0 - ccdRow) * Satellite.FPA_CCDROW_PITCH_AC);
    }

    /**
     * @param ac AC pixel coordinate
     * @return the FPRS position [m] of the gate's fiducial line at the AC coordinate
     * @throws GaiaException for a FOV, row, strip or gate outside
     */
    public static GVector2d fromWinCoordToFpRs(byte fov, byte ccdRow, byte ccdStrip, byte gate, double ac)
        throws GaiaException {
        if (!FOV.validFov(fov)) {
            throw new GaiaException("Invalid FOV " + fov);
        }
        GVector2d c = getCcdNominalPosition(ccdRow, ccdStrip);
        return new GVector2d(c.getX() - (getFiducialLine(gate) - KC_CCD_PIXELCENTER_AL) * SY_CCD_PIXELAREA_AL,
            c.getY() - (ac - UC_CCD_PIXELCENTER_AC) * Satellite.CCD_PIXELAREA_AC);
    }

    /**
     * @return the field angles (eta, zeta) [rad] of the gate's fiducial line at the AC coordinate
     * @throws GaiaException for a FOV, row, strip or gate outside
     */
    public static GVector2d fromWinCoordToFovRs(byte fov, byte ccdRow, byte ccdStrip, byte gate, double ac)
        throws GaiaException {
        GVector2d p = fromWinCoordToFpRs(fov, ccdRow, ccdStrip, gate, ac);
        return new GVector2d(Math.atan2(p.getX(), F), Math.atan2(p.getY(), Math.hypot(F, p.getX())));
    }

    /**
     * @param fovRs field angles (eta, zeta) [rad]
     * @return {CCD row, CCD strip, AL pixel coordinate, AC pixel coordinate} of the light-sensitive pixel seen there
     * @throws GaiaException for a FOV outside, or if no CCD sees the field angles
     */
    public static double[] fromFovToWinCoord(byte fov, GVector2d fovRs) throws GaiaException {
        if (!FOV.validFov(fov)) {
            throw new GaiaException("Invalid FOV " + fov);
        }
        double x = F * Math.tan(fovRs.getX());
        double y = Math.hypot(F, x) * Math.tan(fovRs.getY());
        long row = Math.round((Satellite.CCD_NUMBER_AC + 1) / 2.0 - y / Satellite.FPA_CCDROW_PITCH_AC);
        long strip = Math.round((STRIPS + 1) / 2.0 - x / Satellite.FPA_CCDSTRIP_PITCH_AL);
        if (row >= 1 && row <= Satellite.CCD_NUMBER_AC && strip >= 1 && strip <= STRIPS) {
            GVector2d c = getCcdNominalPosition((byte) row, (byte) strip);
            double al = KC_CCD_PIXELCENTER_AL - (x - c.getX()) / SY_CCD_PIXELAREA_AL;
            double ac = UC_CCD_PIXELCENTER_AC - (y - c.getY()) / Satellite.CCD_PIXELAREA_AC;
            double ac0 = Satellite.CCD_LIGHTSENSITIVEAREA_AC_ZEROPOINT - 0.5;
            if (al >= 0 && al <= Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL && ac >= ac0
                && ac <= ac0 + Satellite.CCD_NUMBEROFCOLUMNS) {
                return new double[] { row, strip, al, ac };
            }
        }
        throw new GaiaException("No CCD sees the field angles " + fovRs);
    }
}
