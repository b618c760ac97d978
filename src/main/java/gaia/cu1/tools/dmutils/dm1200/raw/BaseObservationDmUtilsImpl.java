package gaia.cu1.tools.dmutils.dm1200.raw;

import gaia.cu1.tools.dmutils.raw.BaseObservationDmUtils;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the utilities of the raw observation records of data model 12.0.0; a record type has a transit id
 * ({@code long getTransitId()}).
 *
 * @param <T> the data-model type of the records
 */
public abstract class BaseObservationDmUtilsImpl<T> implements BaseObservationDmUtils<T> {

    /** Slf4j logger */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private final Class<T> dmInterface;

    protected BaseObservationDmUtilsImpl(Class<T> dmInterface) {
        this.dmInterface = dmInterface;
    }

    @Override
    public String getDmVersion() {
        return "12.0.0";
    }

    @Override
    public Class<T> getDmInterface() {
        return dmInterface;
    }

    @Override
    public FOV getFovEnum(T obs) {
        try {
            return TransitIdParser.getFovEnum((Long) dmInterface.getMethod("getTransitId").invoke(obs));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No transit id in " + obs, e);
        }
    }

    /** @return whether a bit of the mask is set in the value */
    protected static boolean checkBitMask(byte value, byte mask) {
        return (value & mask) != 0;
    }

    protected static boolean checkBitMask(short value, short mask) {
        return (value & mask) != 0;
    }
}
