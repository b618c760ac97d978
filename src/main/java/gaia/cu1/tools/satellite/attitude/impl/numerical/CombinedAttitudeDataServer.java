package gaia.cu1.tools.satellite.attitude.impl.numerical;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu3.agis.dm.Oga3;
import gaia.cu1.mdb.cu3.fl.dm.Oga2;
import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.impl.BaseAttitudeDataServer;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.lang3.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves the attitude of the OGA records (OBMT): at each time that of the record of the highest priority type
 * (Oga1, then Oga2, then Oga3) that covers it outside its gaps.
 */
public class CombinedAttitudeDataServer extends BaseAttitudeDataServer<BSplineAttitude> {

    protected static Logger logger = LoggerFactory.getLogger(CombinedAttitudeDataServer.class);

    /** The OGA types, highest priority first */
    protected List<Class<? extends BSplineFittedAttitudeData>> dmAttitudeClassList = new ArrayList<Class<? extends BSplineFittedAttitudeData>>(
            Arrays.asList(Oga1.class, Oga2.class, Oga3.class));

    /** Per type, the servers of its records by their time range */
    protected Map<Class<? extends BSplineFittedAttitudeData>, NavigableMap<Range<Long>, OgaAttitudeDataServer>> ogaAttitudeDataServer = new HashMap<Class<? extends BSplineFittedAttitudeData>, NavigableMap<Range<Long>, OgaAttitudeDataServer>>();

    protected ReentrantReadWriteLock attServerLock = new ReentrantReadWriteLock();

    /**
     * Loads the records of all OGA types from the generic data provider.
     */
    public CombinedAttitudeDataServer() throws GaiaException {
        this(true);
    }

    /**
     * @param load whether to load the records of all OGA types from the generic data provider
     */
    public CombinedAttitudeDataServer(boolean load) throws GaiaException {
        Comparator<Range<Long>> byStartEnd = Comparator.comparing(Range<Long>::getMinimum).thenComparing(
                Range<Long>::getMaximum);
        for (Class<? extends BSplineFittedAttitudeData> c : dmAttitudeClassList) {
            ogaAttitudeDataServer.put(c, new TreeMap<Range<Long>, OgaAttitudeDataServer>(byStartEnd));
            if (load) {
                try {
                    for (BSplineFittedAttitudeData d : GaiaFactory.getGenericDataProvider().loadData(c)) {
                        ogaAttitudeDataServer.get(c).put(Range.between(d.getStartTime(), d.getEndTime()),
                                new OgaAttitudeDataServer(d));
                    }
                } catch (GaiaException e) {
                    logger.warn("No attitude of type " + c.getName() + " loaded: " + e.getMessage());
                }
            }
        }
    }

    /**
     * @param t OBMT [ns]
     * @return the server of the record of the highest priority that covers t outside its gaps
     * @throws GaiaInvalidDataException if none does
     */
    public OgaAttitudeDataServer getOgaAttitudeDataServer(long t) throws GaiaInvalidDataException {
        attServerLock.readLock().lock();
        try {
            for (Class<? extends BSplineFittedAttitudeData> c : dmAttitudeClassList) {
                for (OgaAttitudeDataServer s : ogaAttitudeDataServer.get(c)
                        .headMap(Range.between(t, Long.MAX_VALUE), true).descendingMap().values()) {
                    if (!s.inGap(t)) {
                        return s;
                    }
                }
            }
        } finally {
            attServerLock.readLock().unlock();
        }
        throw new GaiaInvalidDataException("No attitude available for the given obmt time " + t);
    }

    /** @param t OBMT [ns], or a time in the time context set */
    @Override
    public BSplineAttitude getAttitude(long t) throws GaiaException {
        t = adjust(t);
        OgaAttitudeDataServer s = getOgaAttitudeDataServer(t);
        InputDataTracker.recordInputDataUsed(s.getAttitudeData());
        return s.getObmtAttitude(t);
    }

    /** @return the OGA type of the attitude at OBMT t */
    public Class<? extends BSplineFittedAttitudeData> getAttitudeType(long t) throws GaiaException {
        return getOgaAttitudeDataServer(t).getDmAttitudeType();
    }

    /** @return true if no record covers OBMT t outside its gaps */
    @Override
    public boolean inGap(long t) {
        try {
            getOgaAttitudeDataServer(t);
            return false;
        } catch (GaiaInvalidDataException e) {
            return true;
        }
    }

    /** @return the servers of all records */
    public List<OgaAttitudeDataServer> getOgaAttitudeDataServerList() {
        attServerLock.readLock().lock();
        try {
            List<OgaAttitudeDataServer> l = new ArrayList<OgaAttitudeDataServer>();
            for (Class<? extends BSplineFittedAttitudeData> c : dmAttitudeClassList) {
                l.addAll(ogaAttitudeDataServer.get(c).values());
            }
            return l;
        } finally {
            attServerLock.readLock().unlock();
        }
    }
}
