package gaia.cu1.tools.satellite.coordtrafo;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.astro.refsystem.grem.FullGaiaRelativityModel;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * The coordinate direction (unit vector, ICRS axes) of a light ray from a source at infinite distance, which the
 * satellite receives at a TCB time.
 */
public class BcrsEvent {

    private final GaiaTime time;

    private final GVector3d direction;

    public BcrsEvent(GaiaTime time, GVector3d direction) {
        this.time = time;
        this.direction = direction;
    }

    public GaiaTime getTime() {
        return time;
    }

    public GVector3d getDirection() {
        return direction;
    }

    /** @return the proper direction at the time: deflected by the Sun and aberrated by the satellite's motion */
    public ComrsEvent toComrs() throws GaiaException {
        return new ComrsEvent(time, toProper(direction, time));
    }

    /** @return the proper direction at t of the ray from the coordinate direction n, by the relativity model */
    static GVector3d toProper(GVector3d n, GaiaTime t) throws GaiaException {
        AstrometricSource s = GaiaFactory.getInstance(false, AstrometricSource.class);
        s.setAlpha(Math.atan2(n.getY(), n.getX()));
        s.setDelta(Math.atan2(n.getZ(), Math.hypot(n.getX(), n.getY())));
        s.setRefEpoch(t);
        FullGaiaRelativityModel model = new FullGaiaRelativityModel();
        model.setTime(t);
        return model.toProperSourceDirection(s, false);
    }

    @Override
    public String toString() {
        return "BCRS[" + time + ", " + direction + "]";
    }
}
