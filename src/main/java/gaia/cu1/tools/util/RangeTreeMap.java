package gaia.cu1.tools.util;

import java.util.TreeMap;

import org.apache.commons.lang3.Range;

/**
 * A map of disjoint ranges, ordered by their start. A range is equal (as a key) to every range it overlaps, so
 * <code>get(Range.is(t))</code> gives the value of the range that holds t, and a sub-map between
 * <code>Range.is(start)</code> and <code>Range.is(end)</code> holds the ranges that overlap [start, end].
 * 
 * @param <K> the type of the range bounds
 * @param <V> the type of the values
 */
public class RangeTreeMap<K extends Comparable<K>, V> extends TreeMap<Range<K>, V> {

    private static final long serialVersionUID = 1L;

    public RangeTreeMap() {
        super((a, b) -> a.isOverlappedBy(b) ? 0 : a.getMinimum().compareTo(b.getMinimum()));
    }
}
