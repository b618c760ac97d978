package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.coordinate.WindowCoordinateConversion;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;

/**
 * The proper direction (unit vector, ICRS axes) in which the satellite sees a light ray at a TCB time.
 */
public class ComrsEvent {

    /** Iterations of the inversion of the light deflection and aberration (each gains a factor of about 1e-4) */
    private static final int BCRS_ITERATIONS = 4;

    private GaiaTime time;

    private final GVector3d direction;

    public ComrsEvent(GaiaTime time, GVector3d direction) {
        this.time = time;
        this.direction = direction;
    }

    public GaiaTime getTime() {
        return time;
    }

    public void setTime(GaiaTime time) {
        this.time = time;
    }

    public GVector3d getDirection() {
        return direction;
    }

    /** @return {eta, zeta} [rad] of the direction in the FOV, by the attitude a */
    private double[] fieldAngles(Attitude a, FOV fov) {
        GVector3d[] ax = a.getSrsAxes();
        double x = ax[0].dot(direction), y = ax[1].dot(direction);
        return new double[] { Math.IEEEremainder(Math.atan2(y, x) - SrsEvent.getFovPhase(fov), 2 * Math.PI),
            Math.atan2(ax[2].dot(direction), Math.hypot(x, y)) };
    }

    /** @return the field angles at the time, in the FOV (of the motion) whose centre is nearer */
    public SrsEvent toSrs() throws GaiaException {
        Attitude a = GaiaCoordinateCentral.get().getAttitudeDataServer().getAttitude(time);
        double[] f1 = fieldAngles(a, FOV.FOV1), f2 = fieldAngles(a, FOV.FOV2);
        boolean first = Math.abs(f1[0]) <= Math.abs(f2[0]);
        return new SrsEvent(time.toObmt(), first ? FOV.FOV1 : FOV.FOV2, first ? f1[0] : f2[0], f1[1]);
    }

    /** @return the coordinate direction of the ray at the time, its deflection by the Sun and aberration undone */
    public BcrsEvent toBcrs() throws GaiaException {
        GVector3d n = direction.clone();
        for (int i = 0; i < BCRS_ITERATIONS; i++) {
            n.scaleAdd(1, GVector3d.sub(direction, BcrsEvent.toProper(n, time))).normalize();
        }
        return new BcrsEvent(time, n);
    }

    /**
     * The direction, fixed, crosses the fiducial line of the gate of the CCD at a time found by Newton iterations from
     * the time of this event (none if the time is frozen, see {@link GaiaCoordinateCentral.Config}).
     *
     * @param ccdRow 1 to 7
     * @param ccdStrip 1 (SM1) to 13 (RP)
     * @param gate 0 (none) to 12
     * @return the window coordinates of the crossing
     */
    public WrsEvent toWrs(FOV fov, byte ccdRow, byte ccdStrip, byte gate) throws GaiaException {
        GaiaCoordinateCentral gcc = GaiaCoordinateCentral.get();
        GaiaCoordinateCentral.Config cfg = gcc.getConfig();
        double eta0 = WindowCoordinateConversion.fromWinCoordToFovRs(fov.getIndex(), ccdRow, ccdStrip, gate,
            WindowCoordinateConversion.UC_CCD_PIXELCENTER_AC).getX();
        GaiaTime t = time;
        for (int i = 0;; i++) {
            Attitude a = gcc.getAttitudeDataServer().getAttitude(t);
            double[] f = fieldAngles(a, fov);
            double dt = (eta0 - f[0]) / a.getAlAcRates(fov, f[0], f[1])[0];
            if (cfg.isFrozenTobs() || i >= cfg.getMaxIter() || Math.abs(dt) < 1e-9) {
                return new WrsEvent(t.toObmt(), fov, ccdRow, ccdStrip, gate, WrsEvent.getMu(fov, ccdRow, ccdStrip,
                    gate, f[1]));
            }
            t = t.plusNew(new Secs(dt));
        }
    }

    @Override
    public String toString() {
        return "CoMRS[" + time + ", " + direction + "]";
    }
}
