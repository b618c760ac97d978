package gaia.cu1.tools.time;

import gaia.cu1.tools.exception.GaiaException;

/**
 * An instant in TCB, counted in nanoseconds from {@link PhysicalTime#JD_REF_EPOCH} (J2010.0 TCB). Mutable: plus and
 * minus change this time, plusNew and minusNew return a new one.
 */
public class GaiaTime extends PhysicalTime {

    private static final long serialVersionUID = 1L;

    /** The origin, J2010.0 TCB. */
    public GaiaTime() {
        super(0L);
    }

    GaiaTime(long ns) {
        super(ns);
    }

    @Override
    String getScale() {
        return "TCB";
    }

    @Override
    long tcb() {
        return ns;
    }

    @Override
    public GaiaTime clone() {
        return new GaiaTime(ns);
    }

    public GaiaTime plus(Duration d) {
        ns += d.asNanoSecs();
        return this;
    }

    public GaiaTime minus(Duration d) {
        ns -= d.asNanoSecs();
        return this;
    }

    public GaiaTime plusNew(Duration d) {
        return clone().plus(d);
    }

    public GaiaTime minusNew(Duration d) {
        return clone().minus(d);
    }

    public Duration getElapsedDurationSince(GaiaTime t) {
        return new NanoSecs(ns - t.ns);
    }

    /** @return this time, already in TCB */
    public GaiaTime toTcb() {
        return this;
    }

    /** @return the on-board mission time of this instant in ns, by the nominal clock of {@link ObmtUtils} */
    public long toObmt() throws GaiaException {
        return ns - ObmtUtils.OBMT_ZERO_TCB;
    }
}
