package gaia.cu1.tools.time;

import gaia.cu1.tools.time.trafos.BasicTimeTransformations;

/**
 * An instant in TT, counted in nanoseconds from {@link PhysicalTime#JD_REF_EPOCH} (J2010.0 TT).
 */
public class EarthTime extends PhysicalTime {

    private static final long serialVersionUID = 1L;

    EarthTime(long ns) {
        super(ns);
    }

    @Override
    String getScale() {
        return "TT";
    }

    @Override
    long tcb() {
        return BasicTimeTransformations.TT2TCB(ns, JD_REF_EPOCH);
    }

    public Duration getElapsedDurationSince(EarthTime t) {
        return new NanoSecs(ns - t.ns);
    }
}
