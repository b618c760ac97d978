package gaia.cu1.tools.satellite.attitude.fitting;

/**
 * A time interval [startTime, endTime] [ns], e.g. a gap that no B-spline of a {@link KnotSequence} may span.
 */
public class TimeInterval {

    private final long startTime;

    private final long endTime;

    public TimeInterval(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
