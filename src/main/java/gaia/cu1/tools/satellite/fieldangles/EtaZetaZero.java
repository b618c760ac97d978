package gaia.cu1.tools.satellite.fieldangles;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.coordinate.WindowCoordinateConversion;
import gaia.cu1.tools.satellite.definitions.FOV;

/**
 * Nominal field angles eta_0 and zeta_0 of the CCDs (rows 1 to 7, strips 1 (SM1) to 13 (RP)), from the nominal
 * geometry of {@link WindowCoordinateConversion}. Obtained by {@link gaia.cu1.tools.util.GaiaFactory#getEtaZetaZero()}.
 */
public class EtaZetaZero {

    /**
     * @return the nominal eta [rad] of the fiducial line of the gate (0: no gate)
     * @throws GaiaException for a row, strip or gate outside
     */
    public double getEta0(byte ccdRow, byte ccdStrip, byte gate) throws GaiaException {
        return WindowCoordinateConversion.fromWinCoordToFovRs((byte) 0, ccdRow, ccdStrip, gate,
            WindowCoordinateConversion.UC_CCD_PIXELCENTER_AC).getX();
    }

    /**
     * @param mu AC pixel coordinate
     * @return the nominal zeta [rad] at the AC coordinate on the fiducial line without gate
     * @throws GaiaException for a row or strip outside
     */
    public double getZeta0(FOV fov, byte ccdRow, byte ccdStrip, double mu) throws GaiaException {
        return WindowCoordinateConversion.fromWinCoordToFovRs(fov.getIndex(), ccdRow, ccdStrip, (byte) 0, mu).getY();
    }
}
