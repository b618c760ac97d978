package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.satellite.coordinate.WindowCoordinateConversion;
import gaia.cu1.tools.satellite.definitions.FOV;

/**
 * An image crossing the fiducial line of a gate of a CCD at an OBMT and an AC pixel coordinate. Events are ordered
 * by time, then by place.
 */
public class WrsEvent implements Comparable<WrsEvent> {

    private final long obmt;

    private final FOV fov;

    private final byte ccdRow;

    private final byte ccdStrip;

    private final byte gate;

    private final double mu;

    WrsEvent(long obmt, FOV fov, byte ccdRow, byte ccdStrip, byte gate, double mu) {
        this.obmt = obmt;
        this.fov = fov;
        this.ccdRow = ccdRow;
        this.ccdStrip = ccdStrip;
        this.gate = gate;
        this.mu = mu;
    }

    public long getObmt() {
        return obmt;
    }

    public FOV getFov() {
        return fov;
    }

    public byte getCcdRow() {
        return ccdRow;
    }

    /** @return the AC pixel coordinate */
    public double getMu() {
        return mu;
    }

    /** @return the field angles of the window coordinates (nominal geometry) */
    public SrsEvent toSrs() throws GaiaException {
        GVector2d fa = WindowCoordinateConversion.fromWinCoordToFovRs(fov.getIndex(), ccdRow, ccdStrip, gate, mu);
        return new SrsEvent(obmt, fov, fa.getX(), fa.getY());
    }

    /** @return the AC pixel coordinate at which the fiducial line of the gate sees zeta (tan zeta is linear in it) */
    static double getMu(FOV fov, byte ccdRow, byte ccdStrip, byte gate, double zeta) throws GaiaException {
        double uc = WindowCoordinateConversion.UC_CCD_PIXELCENTER_AC;
        double t0 = Math.tan(WindowCoordinateConversion.fromWinCoordToFovRs(fov.getIndex(), ccdRow, ccdStrip, gate,
            uc).getY());
        double t1 = Math.tan(WindowCoordinateConversion.fromWinCoordToFovRs(fov.getIndex(), ccdRow, ccdStrip, gate,
            uc + 1).getY());
        return uc + (Math.tan(zeta) - t0) / (t1 - t0);
    }

    @Override
    public int compareTo(WrsEvent o) {
        int c = Long.compare(obmt, o.obmt);
        c = c != 0 ? c : fov.compareTo(o.fov);
        c = c != 0 ? c : Integer.compare(ccdRow * 10000 + ccdStrip * 100 + gate, o.ccdRow * 10000 + o.ccdStrip * 100
            + o.gate);
        return c != 0 ? c : Double.compare(mu, o.mu);
    }

    @Override
    public String toString() {
        return String.format("WRS[OBMT %d ns, %s, row %d, strip %d, gate %d, AC %.6f px]", obmt, fov, ccdRow,
            ccdStrip, gate, mu);
    }
}
