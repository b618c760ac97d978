package gaia.cu1.tools.time.trafos;

import gaia.cu1.tools.exception.GaiaException;

/**
 * Transformations between the on-board mission time OBMT, TCB and TG. Times are nanoseconds; refEpoch is the Julian
 * date the TCB and TG times are counted from.
 */
public interface BasicTimeTransformer {

    long obmtToTcb(long nsObmt, double refEpoch) throws GaiaException;

    long tcbToObmt(long nsTcb, double refEpoch) throws GaiaException;

    long obmtToTg(long nsObmt, double refEpoch) throws GaiaException;

    long tgToObmt(long nsTg, double refEpoch) throws GaiaException;
}
