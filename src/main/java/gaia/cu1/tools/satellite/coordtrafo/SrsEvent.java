package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

/**
 * A direction seen at field angles (eta, zeta) in a FOV at an OBMT. The centre of the FOV of the preceding
 * telescope lies at half the basic angle from the x axis of the SRS towards its y axis, that of the following one
 * at as much the other way; eta is counted from it in the same sense, zeta towards the z axis.
 */
public class SrsEvent {

    static final double HALF_BASIC_ANGLE = 0.5 * Math.toRadians(BasicParam.Satellite.BASICANGLE_NOMINAL);

    /** Uncertainties of field angles from the nominal geometry [rad]: those assumed of its calibration */
    private static final double ETA_SIGMA = GMath.masToRad(1.), ZETA_SIGMA = GMath.masToRad(3.);

    private final long obmt;

    private final FOV fov;

    private final double eta;

    private final double zeta;

    SrsEvent(long obmt, FOV fov, double eta, double zeta) {
        this.obmt = obmt;
        this.fov = fov;
        this.eta = eta;
        this.zeta = zeta;
    }

    /**
     * Variances and correlation of the field angles.
     */
    public static final class Uncertainties {

        private Uncertainties() {
        }

        public double getEtaSigma2() {
            return ETA_SIGMA * ETA_SIGMA;
        }

        public double getZetaSigma2() {
            return ZETA_SIGMA * ZETA_SIGMA;
        }

        public double getEtaZetaCorrelation() {
            return 0;
        }
    }

    public long getObmt() {
        return obmt;
    }

    public FOV getFov() {
        return fov;
    }

    public double getEta() {
        return eta;
    }

    public double getZeta() {
        return zeta;
    }

    public Uncertainties getUncertainties() {
        return new Uncertainties();
    }

    /** @return the angle [rad] of the centre of the FOV from the x axis of the SRS */
    static double getFovPhase(FOV fov) {
        return fov.isPrecedingTelescope() ? HALF_BASIC_ANGLE : -HALF_BASIC_ANGLE;
    }

    /** @return the direction in the ICRS axes at the TCB time of the OBMT, by the attitude */
    public ComrsEvent toComrs() throws GaiaException {
        GaiaTime t = TimeFactory.newGaiaTimeTcbFromObmt(obmt);
        GVector3d[] a = GaiaCoordinateCentral.get().getAttitudeDataServer().getAttitude(t).getSrsAxes();
        double phi = eta + getFovPhase(fov), cz = Math.cos(zeta);
        return new ComrsEvent(t, a[0].clone().scale(cz * Math.cos(phi)).scaleAdd(cz * Math.sin(phi), a[1])
            .scaleAdd(Math.sin(zeta), a[2]));
    }

    @Override
    public String toString() {
        return String.format("SRS[OBMT %d ns, %s, eta %.12e rad, zeta %.12e rad]", obmt, fov, eta, zeta);
    }
}
