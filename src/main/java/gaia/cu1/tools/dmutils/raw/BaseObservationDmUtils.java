package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.tools.dmutils.DmUtils;
import gaia.cu1.tools.satellite.definitions.FOV;

/**
 * Utilities common to the raw observation records of a transit.
 *
 * @param <T> the data-model type of the records
 */
public interface BaseObservationDmUtils<T> extends DmUtils {

    /** @return the AF1 acquisition time of the transit [OBMT, ns] */
    long getRefAcquisitionTimeObmt(T obs);

    /** @return the field of view of the transit */
    FOV getFovEnum(T obs);
}
