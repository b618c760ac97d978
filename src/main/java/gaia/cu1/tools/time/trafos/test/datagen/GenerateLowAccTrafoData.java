package gaia.cu1.tools.time.trafos.test.datagen;

import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.ObmtUtils;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.AdditionalTimeTransformations;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Makes low-accuracy time transformation data for the tests: the relation to UTC of the nominal on-board clock
 * ({@link ObmtUtils}: zero 80 days before J2010.0 TCB, at the rate of TCB, as the tests ask: 100 OBMT days are 100
 * TCB days to 1 ms). One granule a UTC month, so that the leap seconds start granules, from J2010.0 on (the first
 * from OBMT zero); each is made by inverting the UTC to TCB of {@link AdditionalTimeTransformations}.
 */
public class GenerateLowAccTrafoData {

    /** When the on-board time OBT started: the UTC days 500 to 1000 after it hold no leap second */
    private static final String TCB_OBT_EPOCH = "2012-01-01T00:00:00 TCB";

    /** OBMT - OBT [days]: the OBMT of the OBT epoch by the nominal clock */
    private static final double INITIAL_OBT_OBMT_OFFSET = new NanoSecs(
        TimeFactory.newGaiaTime(TCB_OBT_EPOCH).getElapsedNanoSecs() - ObmtUtils.OBMT_ZERO_TCB).asDays();

    private static final int MONTHS = 60;

    private static final LocalDate J2010 = LocalDate.of(2010, 1, 1);

    public double getInitialObtObmtOffset() {
        return INITIAL_OBT_OBMT_OFFSET;
    }

    public GaiaTime getTcbObtEpoch() {
        return TimeFactory.newGaiaTime(TCB_OBT_EPOCH);
    }

    /**
     * @return the granules of {@value #MONTHS} months from OBMT zero on
     */
    public LowAccuracyTimeTrafoData generate() throws GaiaException {
        double ref = PhysicalTime.JD_REF_EPOCH;
        long tcbObmtZero = TimeFactory.newGaiaTimeTcbFromObmt(0L).getElapsedNanoSecs();
        double[] gradient = new double[MONTHS];
        long[] offset = new long[MONTHS];
        long[] obmtStart = new long[MONTHS];
        long[] utcStart = new long[MONTHS];
        for (int i = 0; i < MONTHS; i++) {
            utcStart[i] = i == 0 ? AdditionalTimeTransformations.TCB2UTCAtGaia(tcbObmtZero, ref) : utc(i);
            obmtStart[i] = i == 0 ? 0 : AdditionalTimeTransformations.UTC2TCBAtGaia(utcStart[i], ref) - tcbObmtZero;
            // the last ns of the granule still has the granule's leap seconds
            long end = utc(i + 1) - 1;
            long obmtEnd = AdditionalTimeTransformations.UTC2TCBAtGaia(end, ref) - tcbObmtZero;
            gradient[i] = (end - utcStart[i]) / (double) (obmtEnd - obmtStart[i]);
            offset[i] = utcStart[i] - Math.round(gradient[i] * obmtStart[i]);
        }
        LowAccuracyTimeTrafoData data = new ObjectFactory<LowAccuracyTimeTrafoData>(LowAccuracyTimeTrafoData.class)
                .getObject();
        data.setGradient(gradient);
        data.setOffset(offset);
        data.setObmtValidityStart(obmtStart);
        data.setUtcValidityStart(utcStart);
        return data;
    }

    /** @return UTC [ns since J2010.0] at the start of the month after J2010.0 */
    private static long utc(int month) {
        return ChronoUnit.DAYS.between(J2010, J2010.plusMonths(month)) * 86400000000000L;
    }
}
