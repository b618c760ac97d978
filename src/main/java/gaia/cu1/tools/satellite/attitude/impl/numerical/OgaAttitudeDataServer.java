package gaia.cu1.tools.satellite.attitude.impl.numerical;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.SplineFittedAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.fitting.KnotSequence;
import gaia.cu1.tools.satellite.attitude.impl.BaseAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.ConcreteBSplineAttitude;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * Serves the attitude of one B-spline fitted attitude record (OGA), on OBMT.
 */
public class OgaAttitudeDataServer extends BaseAttitudeDataServer<BSplineAttitude> implements
        SplineFittedAttitudeDataServer {

    private final BSplineFittedAttitudeData data;

    private final Class<? extends BSplineFittedAttitudeData> dmType;

    private final KnotSequence ks;

    /**
     * @param data the record
     * @throws GaiaException if the data-model type of the record is not found
     */
    @SuppressWarnings("unchecked")
    public OgaAttitudeDataServer(BSplineFittedAttitudeData data) throws GaiaException {
        this.data = data;
        ks = new KnotSequence(data);
        try {
            dmType = (Class<? extends BSplineFittedAttitudeData>) GaiaFactory.getClassMap().getDefinition(data.getClass());
        } catch (ClassNotFoundException e) {
            throw new GaiaException(e);
        }
    }

    public BSplineFittedAttitudeData getAttitudeData() {
        return data;
    }

    /** @return the data-model type (definition) of the record */
    public Class<? extends BSplineFittedAttitudeData> getDmAttitudeType() {
        return dmType;
    }

    /**
     * @param t OBMT [ns], or a time in the time context set
     * @throws GaiaInvalidDataException if t is outside the record or in one of its gaps
     */
    @Override
    public BSplineAttitude getAttitude(long t) throws GaiaException {
        return getObmtAttitude(adjust(t));
    }

    /** @param t OBMT [ns], whatever the time context set */
    BSplineAttitude getObmtAttitude(long t) throws GaiaException {
        if (inGap(t)) {
            throw new GaiaInvalidDataException("No attitude in the record [" + data.getStartTime() + ", "
                    + data.getEndTime() + "] at OBMT " + t);
        }
        return new ConcreteBSplineAttitude(t, nativeTimeContext, ks, data.getSplineCoefficients());
    }

    /** @return true outside [start, end] and between two knots that both have the multiplicity of the order */
    @Override
    public boolean inGap(long t) {
        if (t < data.getStartTime() || t > data.getEndTime()) {
            return true;
        }
        long[] k = ks.getKnots();
        int m = ks.getSplineOrderM();
        int l = ks.findLeft(t);
        return l < 0 || k[l] > k[0] && k[l + 1] < k[k.length - 1] && k[l - m + 1] == k[l] && k[l + m] == k[l + 1];
    }

    @Override
    public long[] getKnotTimes() {
        return ks.getKnots();
    }

    @Override
    public int getDegreesOfFreedom() {
        return ks.getNDegsFreedomN();
    }

    @Override
    public int getSplineOrder() {
        return ks.getSplineOrderM();
    }

    /** @return the multiplicities of the first and of the last knot */
    @Override
    public int[] getEndKnotMult() {
        long[] k = ks.getKnots();
        int a = 1, b = 1;
        while (a < k.length && k[a] == k[0]) {
            a++;
        }
        while (b < k.length && k[k.length - 1 - b] == k[k.length - 1]) {
            b++;
        }
        return new int[] { a, b };
    }

    /** @return the coefficients of the record [component x, y, z, w][B-spline] (not a copy) */
    @Override
    public double[][] getSplineCoefficients() {
        return data.getSplineCoefficients();
    }
}
