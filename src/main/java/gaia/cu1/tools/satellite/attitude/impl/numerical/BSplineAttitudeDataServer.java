package gaia.cu1.tools.satellite.attitude.impl.numerical;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.fitting.KnotSequence;
import gaia.cu1.tools.satellite.attitude.fitting.Spline;
import gaia.cu1.tools.satellite.attitude.impl.ConcreteBSplineAttitude;
import gaia.cu1.tools.time.GtiList;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.TimeFactory;

/**
 * Serves the attitude of a B-spline of the quaternion over Gaia time (TCB ns), e.g. a {@link
 * gaia.cu1.tools.satellite.attitude.fitting.SplineFittedAttitude}.
 */
public class BSplineAttitudeDataServer extends NumericalAttitudeDataServer<BSplineAttitude> {

    private final Spline spline;

    public BSplineAttitudeDataServer(Spline spline) throws GaiaException {
        this.spline = spline;
        nativeTimeContext = TimeContext.GAIATIME;
        initialize();
    }

    /** Sets the valid interval, that of the knots */
    @Override
    public void initialize() throws GaiaException {
        KnotSequence ks = spline.getKnotSequence();
        gtis = new GtiList<PhysicalTime>();
        gtis.add(TimeFactory.newGaiaTime(ks.getStartTime()), TimeFactory.newGaiaTime(ks.getEndTime()));
    }

    /** @param t Gaia time [ns], or a time in the time context set */
    @Override
    public BSplineAttitude getAttitude(long t) throws GaiaException {
        t = adjust(t);
        if (inGap(t)) {
            throw new GaiaInvalidDataException("No attitude in the spline [" + getStartTime() + ", " + getStopTime()
                    + "] at " + t);
        }
        return new ConcreteBSplineAttitude(t, nativeTimeContext, spline.getKnotSequence(),
                spline.getSplineCoefficients());
    }

    @Override
    public boolean inGap(long t) {
        return t < spline.getKnotSequence().getStartTime() || t > spline.getKnotSequence().getEndTime();
    }
}
