package gaia.cu1.tools.data.timeline;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

import java.util.Map;

/**
 * Collects GaiaRoot records into timeline data; addToRemote takes maps of the same shape that
 * getDataMap returns.
 */
public interface TimeLineAccumulator {

    /**
     * adds the data to the timeline
     * @param g
     * @throws GaiaException
     */
    void add(GaiaRoot g) throws GaiaException;

    void shutDown();

    /**
     * adds the given transit data
     * @param transitDataMap
     */
    void addToRemote(Map<String, Map<Integer, Data>> transitDataMap);

    /**
     * 
     * @return Map of transitData
     */
    Map<String, Map<Integer, Data>> getDataMap();

}
