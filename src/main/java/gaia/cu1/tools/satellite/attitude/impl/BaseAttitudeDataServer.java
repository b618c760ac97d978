package gaia.cu1.tools.satellite.attitude.impl;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.TimeMediator;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Base of the attitude servers that work on a native time axis: getAttitude(long) takes a time in the set time
 * context and converts it to that axis with the {@link TimeMediator} of the native and the set time context.
 */
public abstract class BaseAttitudeDataServer<A extends Attitude> implements AttitudeDataServer<A> {

    /** The time axis of the server */
    protected TimeContext nativeTimeContext = TimeContext.OBMT;

    /** The time context set, null for the native one */
    private TimeContext timeContext;

    @Override
    public TimeContext getTimeContext() {
        return timeContext == null ? nativeTimeContext : timeContext;
    }

    @Override
    public void setTimeContext(TimeContext ctx) {
        timeContext = ctx;
    }

    @Override
    public void restoreTimeContext() {
        timeContext = null;
    }

    /** These attitudes carry no uncertainties: nothing to add. */
    @Override
    public void withUncertaintiesCorrelations(boolean addUncertainties) {
    }

    @Override
    public A getAttitude(GaiaTime time) throws GaiaException {
        return getAttitude(getTimeContext() == TimeContext.OBMT ? time.toObmt() : time.getElapsedNanoSecs());
    }

    /** @return t, a time in the set time context, on the native time axis */
    protected long adjust(long t) throws GaiaException {
        return TimeMediator.getTimeMediator(nativeTimeContext, getTimeContext()).adjust(t);
    }
}
