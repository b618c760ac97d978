/*
 * Accumulates histograms of incoming records per data-model class name and per revolution, each
 * revolution split into bins of binSize seconds, and keeps a second short timeline of the updates
 * received in the current window of lastDataTimeRes minutes. Records arrive through add or, as
 * whole maps from clients, through addToRemote; both end in the shared data map, which is guarded
 * by locking on the map object. A daemon write thread, started by the first addToRemote call,
 * periodically replaces every accumulated Data in the store and flushes the short window. A daemon
 * clean thread empties the map once a day.
 */
package gaia.cu1.tools.data.timeline;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.gaiatools.timeline.dm.LastData;
import gaia.cu1.gaiatools.timeline.dmimpl.DataImpl;
import gaia.cu1.gaiatools.timeline.dmimpl.LastDataImpl;
import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.dm.PacketGroup;
import gaia.cu1.mdb.cu1.rawdata.starpacket.dm.StarPacket;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.Hours;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This the core implementation of the {@link TimeLineAccumulator} interface.
 * 
 * It keeps two time-lines a long time line with many bins per revolution and a short time line with one bin per lastDataTimeRes minutes for the last data
 * 
 */
public class TimeLineAccumulatorServer implements TimeLineAccumulator {

    /**
     * Keyed by class name (star packets also by packet type), then by revolution number; each Data
     * holds one revolution's bin counts.
     */
    private Map<String, Map<Integer, Data>> data = new HashMap<String, Map<Integer, Data>>();
    /**
     * Index of the current short-timeline window; -1 until the first window opens, so the first
     * addLatest always starts a new one.
     */
    private int lastMinute = -1;
    private LastData lastData = null;
    /**
     * Store borrowed from the default pool, either by the write thread or lazily by writeData,
     * then reused by every write.
     */
    private DatabaseStore st;

    private static Logger logger = LoggerFactory.getLogger(TimeLineAccumulatorServer.class);
    private double binSize = PropertyLoader.getPropertyAsDouble(TimeLineAccumulator.class.getName() + ".binSize");
    private double maxBins = PropertyLoader.getPropertyAsDouble(TimeLineAccumulator.class.getName() + ".maxBins");
    private long SCAN_PERIOD_NANOSECS = new Hours(BasicParam.Satellite.SCANPERIOD_NOMINAL).asNanoSecs();

    /**
     * Bins per revolution, rounded to nearest: a 21600 s scan period with binSize 60 gives 360.
     */
    private int numberOfBins = (int) (new NanoSecs(SCAN_PERIOD_NANOSECS).asSecs() / binSize + 0.5);
    /**
     * Property is in minutes and is converted to milliseconds for Thread.sleep: 5 becomes 300000.
     */
    private long writeTime = (long) (PropertyLoader.getPropertyAsDouble(TimeLineAccumulator.class.getName() + ".writeTime") * 60.0 * 1000.0);
    private int lastDataTimeRes = PropertyLoader.getPropertyAsInt(TimeLineAccumulator.class.getName() + ".lastDataTimeRes");

    private Thread writeThread;

    private Thread cleanThread;

    private boolean running = true;

    /**
     * Initializes the object
     * 
     * @throws GaiaException
     *             if the initialization of the object failed
     */
    public TimeLineAccumulatorServer() throws GaiaException {
        // Sleeps a day, then clears all accumulated data; an interrupt from shutDown cuts the
        // sleep short, clears once more, and the loop ends because running is false.
        cleanThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(24 * 3600 * 1000);
                    } catch (InterruptedException e) {
                    }
                    synchronized (data) {
                        data.clear();
                    }
                }
            }
        });
        cleanThread.setDaemon(true);
        cleanThread.start();
    }

    /**
     * Only the clean thread is signalled here.
     */
    public void shutDown() {
        running = false;
        cleanThread.interrupt();
    }

    /**
     * Merges a client's map into the local one; every incoming Data is also copied into the
     * current short-timeline window.
     */
    public void addToRemote(final Map<String, Map<Integer, Data>> remoteData) {

        synchronized (data) {

            try {
                for (String c : remoteData.keySet()) {

                    // A class seen for the first time is first merged with what the store already
                    // holds for its revolutions, so restarts do not lose earlier counts.
                    if (data.get(c) == null) {

                        try {
                            loadFromStore(remoteData.get(c));
                        } catch (GaiaException e) {

                            logger.error("Error loading previous data from the store", e);

                            // If the store lookup fails, this class's incoming data is dropped for
                            // this call.
                            continue;

                        }

                    }

                    // A class still absent adopts the remote map object itself, already merged
                    // with stored counts.
                    if (data.get(c) == null) {

                        data.put(c, remoteData.get(c));

                        for (Data d : remoteData.get(c).values()) {

                            // Copied so that later merges into the short window do not change the
                            // Data held in the long timeline.
                            addLatest(GaiaFactory.deepCopy(d));

                        }

                    } else {
                        for (Data d : remoteData.get(c).values()) {

                            addLatest(GaiaFactory.deepCopy(d));

                            // A new revolution is stored as received; an existing one gets the
                            // incoming counts summed in.
                            if (data.get(c).get(d.getRevolutionNumber()) == null) {

                                data.get(c).put(d.getRevolutionNumber(), d);

                            } else {

                                add(data.get(c).get(d.getRevolutionNumber()), d);

                            }

                        }

                    }

                }
            } catch (Exception e) {

                logger.error("Error processing data ", e);

            }
        }

        // The write thread is created once, on the first remote merge.
        if (writeThread == null) {

            writeThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        // If borrowing the store fails, the error is logged and the thread ends
                        // without writing.
                        st = (DatabaseStore) StorePools.getDefaultPool().borrowObject();

                        while (true) {

                            try {
                                // An interrupt is ignored and only makes the write happen early.
                                Thread.sleep(writeTime);
                            } catch (InterruptedException e) {
                            }

                            try {
                                writeData();
                            } catch (GaiaException e) {
                                logger.error("Error writting data ", e);
                            }
                            // Rolls the short window over on the timer even when no data arrived,
                            // so a finished window is still written.
                            writeLastData();

                        }

                    } catch (GaiaException e) {

                        logger.error("Error writting data ", e);

                    }

                }
            });

            writeThread.setDaemon(true);

            writeThread.start();

        }

    }

    /**
     * Window index is whole elapsed minutes divided by lastDataTimeRes: 123 minutes with a
     * resolution of 10 gives window 12, stamped as minute 120.
     */
    private synchronized void addLatest(final Data d) {

        int minute = (int) new NanoSecs(TimeFactory.newEarthTime("now").getElapsedNanoSecs()).asMins() / lastDataTimeRes;

        // Inside the same window, updates with the same class and revolution are merged into one
        // entry; otherwise appended.
        if (minute == lastMinute) {

            Data prevData = null;

            for (Data di : lastData.getUpdates()) {

                if (di.getDmClassName().equals(d.getDmClassName()) && di.getRevolutionNumber() == d.getRevolutionNumber()) {

                    prevData = di;

                    break;

                }

            }

            if (prevData != null) {

                add(prevData, d);

                return;

            } else {

                lastData.getUpdates().add(d);

                return;

            }

        }

        LastData ld = new LastDataImpl();

        ld.setUpdateMinute(minute * lastDataTimeRes);

        ld.setUpdates(new ArrayList<Data>());

        ld.getUpdates().add(d);

        // Opening a new window hands the previous, non-empty one to an asynchronous write.
        if (lastData != null && lastData.getUpdates().size() > 0) {

            final LastData toWrite = lastData;

            writeLastData(toWrite);

        }

        lastData = ld;

        lastMinute = minute;

    }

    private synchronized void writeLastData() {

        int minute = (int) new NanoSecs(TimeFactory.newEarthTime("now").getElapsedNanoSecs()).asMins() / lastDataTimeRes;

        if (minute != lastMinute) {

            LastData ld = new LastDataImpl();

            ld.setUpdateMinute(minute * lastDataTimeRes);

            ld.setUpdates(new ArrayList<Data>());

            if (lastData != null && lastData.getUpdates().size() > 0) {

                final LastData toWrite = lastData;

                writeLastData(toWrite);

            }

            lastData = ld;

            lastMinute = minute;

        }

    }

    /**
     * Each window is written and committed on its own short-lived thread using the shared store.
     */
    private void writeLastData(final LastData toWrite) {

        new Thread(new Runnable() {

            public void run() {

                try {
                    st.addObject(toWrite);
                    st.commit(LastData.class);
                } catch (GaiaDataAccessException e) {

                    logger.error("Error writting data ", e);

                }

            }
        }).start();

    }

    /**
     * For each revolution in the map, stored Data with the same revolution and class receive the
     * map's counts and replace the map entry, so the map ends up holding store objects with
     * combined totals.
     */
    private void loadFromStore(Map<Integer, Data> map) throws GaiaException {

        ObjectFactory<Data> df = new ObjectFactory<Data>(Data.class);

        for (Data d : map.values()) {
            Data[] dataStored = df.lookupRange(d.getRevolutionNumber(), d.getDmClassName());

            for (Data di : dataStored) {

                logger.info("Adding stored Data " + di.getRevolutionNumber() + " " + di.getDmClassName());

                add(di, map.get(di.getRevolutionNumber()));
                map.put(di.getRevolutionNumber(), di);

            }

        }

    }

    /**
     * Swaps in an empty map and returns the old one, so each caller receives everything
     * accumulated since the previous call.
     */
    public Map<String, Map<Integer, Data>> getDataMap() {

        Map<String, Map<Integer, Data>> currentMap;

        synchronized (data) {

            currentMap = data;

            data = new HashMap<String, Map<Integer, Data>>();

        }

        return currentMap;

    }

    /**
     * Drops the starpacket.dm. package part, giving gaia.cu1.mdb.cu1.rawdata.StarPacket, to which
     * the packet type is appended.
     */
    private static String starPacketClass = StarPacket.class.getName().replaceAll("starpacket.dm.", "");

    public void add(GaiaRoot g) throws GaiaException {

        if (g instanceof PacketGroup) {

            for (Packet p : ((PacketGroup) g).getData()) {

                // Each packet in a group is counted once, at the first time returned.
                long[] time = TimeCorrelator.getTime(p);

                if (p instanceof StarPacket) {

                    addData(starPacketClass + " (" + getPacketType(p) + ") ", p, time[0]);

                } else {

                    addData(getDmClassName(p), p, time[0]);

                }

            }

        } else {

            long[] time = TimeCorrelator.getTime(g);

            // Records without a time are ignored.
            if (time != null) {

                if (TimeCorrelator.getTransitRelated(g)) {

                    addData(getDmClassName(g), g, time[0]);

                } else if (TimeCorrelator.getObmtRangeRelated(g)) {

                    int nBins = 0;

                    // Counts the record once per binSize step through its range, inclusive: a 0 to
                    // 150 s range with binSize 60 counts at 0, 60 and 120 s.
                    for (long ti = time[0]; ti <= time[1]; ti += new Secs(binSize).asNanoSecs()) {

                        Data d = addData(getDmClassName(g), g, ti);

                        if (ti == time[0]) {

                            d.setNTotal(d.getNTotal() + 1);

                        }

                        // The comparison uses nBins before the increment: with maxBins 2, the
                        // third count is added and then the method returns.
                        if (nBins++ == maxBins) {

                            logger.info("Record " + g.getClass().getName() + " spans from " + time[0] + " to  " + time[1] + " only " + maxBins
                                    + " added");

                            return;

                        }

                    }

                }

            }

        }

    }

    /**
     * Static cache from class to definition name, shared by all instances.
     */
    private static Map<Class, String> classMap = new HashMap<Class, String>();

    private String getDmClassName(GaiaRoot g) throws GaiaException {

        try {

            String dmClassName = classMap.get(g.getClass());

            if (dmClassName == null) {

                dmClassName = GaiaFactory.getClassMap().getDefinition(g.getClass()).getName();

                classMap.put(g.getClass(), dmClassName);

            }

            return dmClassName;

        } catch (ClassNotFoundException e) {

            throw new GaiaException(e);

        }
    }

    private String getPacketType(Packet p) throws GaiaException {

        try {
            return TmPacketTools.getPacketType(p).toString();
        } catch (IOException e) {
            throw new GaiaException(e);
        }

    }

    /**
     * Under the data lock, stamps each Data with the current time and removes then re-adds it so
     * the stored copy is replaced; a single commit covers all of them.
     */
    public void writeData() throws GaiaException {

        @SuppressWarnings("unused")
        ObjectFactory<Data> df = new ObjectFactory<Data>(Data.class);

        synchronized (data) {

            if (st == null) {
                st = (DatabaseStore) StorePools.getDefaultPool().borrowObject();
            }

            for (String c : data.keySet()) {

                for (Data d : data.get(c).values()) {

                    d.setUpdateTime(TimeFactory.newEarthTime("now").getElapsedNanoSecs());

                    st.removeObject(d);

                    st.addObject(d);

                }

            }

            st.commit(Data.class);

        }
    }

    /**
     * Sums d2 into d1 bin by bin and adds the totals; d2's counts must be at least as long as
     * d1's.
     */
    private void add(Data d1, Data d2) {
        for (int i = 0; i < d1.getCounts().length; i++) {
            d1.getCounts()[i] += d2.getCounts()[i];
        }

        d1.setNTotal(d1.getNTotal() + d2.getNTotal());
    }

    private Data addData(String dmClassName, GaiaRoot g, long time) throws GaiaException {

        // Revolution number is time / scan period. The bin is the seconds elapsed into that
        // revolution divided by binSize, kept within the last bin.
        int revolutionNumber = (int) (time / SCAN_PERIOD_NANOSECS);

        // Creating and incrementing happen under one lock, so concurrent callers for the same
        // class and revolution share a single Data.
        synchronized (data) {

        Map<Integer, Data> dataMap = data.get(dmClassName);

        if (dataMap == null) {

            dataMap = new HashMap<Integer, Data>();

            data.put(dmClassName, dataMap);

        }

        Data d = dataMap.get(revolutionNumber);

        if (d == null) {
            d = new DataImpl();

            d.setDmClassName(dmClassName);
            dataMap.put(revolutionNumber, d);

            d.setCounts(new int[numberOfBins]);

            d.setRevolutionNumber(revolutionNumber);

            // Transit flag is taken from whichever record creates the revolution entry.
            d.setTransitRelated(TimeCorrelator.getTransitRelated(g));

        }

        // The clamp covers bins lost when rounding down: a 21620 s period with binSize 60 gives
        // 360 bins, so an offset of 21615 s, bin 360, is counted in bin 359.
        int binNumber = Math.min((int) (new NanoSecs(time - (revolutionNumber * SCAN_PERIOD_NANOSECS)).asSecs() / binSize), d.getCounts().length - 1);

        d.getCounts()[binNumber]++;

        d.setNTotal(d.getNTotal() + 1);

        return d;

        }

    }

    public static void main(String[] args) throws GaiaException {
        // Defaults are loaded first; timelineserver.properties is optional and overrides them when
        // present.
        PropertyLoader.load();

        try {
            PropertyLoader.load("timelineserver.properties");
        } catch (Exception e1) {
            logger.info("timelineserver.properties not present");
        }

        // Requests the server-side accumulator, which builds and starts the object source with
        // runAsServer true.
        TimeLineFactory.getTimeLineAccumulator(true);

        try {
            // The worker threads are daemons, so the main thread is kept alive to keep the server
            // running.
            Thread.sleep(Long.MAX_VALUE);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

}
