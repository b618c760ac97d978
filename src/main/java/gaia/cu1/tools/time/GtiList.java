package gaia.cu1.tools.time;

import gaia.cu1.tools.exception.GaiaInvalidDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * Good-time intervals that do not overlap, kept in time order.
 */
public class GtiList<T extends PhysicalTime> {

    private final List<Gti<T>> gtis = new ArrayList<Gti<T>>();

    /**
     * Adds the interval [start, end].
     *
     * @throws GaiaInvalidDataException if end is before start or the interval overlaps one in the list
     */
    public void add(T start, T end) throws GaiaInvalidDataException {
        int i = 0;
        while (i < gtis.size() && gtis.get(i).getStart().isEarlierThan(start)) {
            i++;
        }
        if (end.isEarlierThan(start) || i > 0 && !gtis.get(i - 1).getEnd().isEarlierThan(start)
            || i < gtis.size() && !gtis.get(i).getStart().isLaterThan(end)) {
            throw new GaiaInvalidDataException("Invalid or overlapping interval [" + start + ", " + end + "]");
        }
        gtis.add(i, new Gti<T>(start, end));
    }

    /** @return the interval that holds t, or null if none does */
    public Gti<T> inside(T t) {
        for (Gti<T> gti : gtis) {
            if (!t.isEarlierThan(gti.getStart()) && !t.isLaterThan(gti.getEnd())) {
                return gti;
            }
        }
        return null;
    }

    public int size() {
        return gtis.size();
    }

    public Gti<T> get(int i) {
        return gtis.get(i);
    }
}
