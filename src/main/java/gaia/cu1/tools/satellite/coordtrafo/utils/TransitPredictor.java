package gaia.cu1.tools.satellite.coordtrafo.utils;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.coordtrafo.ComrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

import java.util.ArrayList;

/**
 * Predicts when and where a source seen in a FOV transit (its WRS events) crosses the fiducial line of a gate of
 * another CCD of the same row: the proper directions of the events are fitted by a time-linear direction (L1 fit),
 * which is followed to the crossing. A predictor keeps its own state: predictors may run in parallel.
 */
public class TransitPredictor {

    private static final int MAX_EVAL = 1000;

    /** Most passes of the crossing with the direction at the time of the previous one */
    private static final int MAX_PASSES = 5;

    private final ArrayList<WrsEvent> events;

    private TimeLinearDirection timeLinearDirection;

    public TransitPredictor(ArrayList<WrsEvent> events) {
        this.events = events;
    }

    /**
     * @param ccdStrip 1 (SM1) to 13 (RP)
     * @param gate 0 (none) to 12
     * @return the crossing of the fiducial line of the gate
     * @throws GaiaException if there are no events, or a transformation or the fit fails
     */
    public WrsEvent getPredictedTransit(byte ccdStrip, byte gate) throws GaiaException {
        int n = events.size();
        if (n == 0) {
            throw new GaiaException("No WRS event to predict a transit from");
        }
        GVector3d[] dirs = new GVector3d[n];
        GaiaTime[] times = new GaiaTime[n];
        GVector3d mean = new GVector3d();
        for (int i = 0; i < n; i++) {
            ComrsEvent c = events.get(i).toSrs().toComrs();
            dirs[i] = c.getDirection();
            times[i] = c.getTime();
            mean.scaleAdd(1. / n, dirs[i]);
        }
        timeLinearDirection = new TimeLinearDirection(mean, new GVector3d());
        timeLinearDirection.setSamplePoints(dirs, times, times[n / 2]);
        timeLinearDirection.optimize(MAX_EVAL, n > 1);
        WrsEvent w = null;
        GaiaTime t = times[n / 2];
        for (int i = 0; i < MAX_PASSES; i++) {
            w = new ComrsEvent(t, timeLinearDirection.getDirection(t).normalize()).toWrs(events.get(0).getFov(),
                events.get(0).getCcdRow(), ccdStrip, gate);
            GaiaTime tw = TimeFactory.newGaiaTimeTcbFromObmt(w.getObmt());
            if (tw.isSameInstantAs(t)) {
                break;
            }
            t = tw;
        }
        return w;
    }

    /** @return the direction fitted by the last prediction */
    public TimeLinearDirection getTimeLinearDirection() {
        return timeLinearDirection;
    }
}
