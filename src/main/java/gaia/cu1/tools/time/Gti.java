package gaia.cu1.tools.time;

/**
 * A good-time interval: from start to end, both included.
 */
public class Gti<T extends PhysicalTime> {

    private final T start;

    private final T end;

    Gti(T start, T end) {
        this.start = start;
        this.end = end;
    }

    public T getStart() {
        return start;
    }

    public T getEnd() {
        return end;
    }
}
