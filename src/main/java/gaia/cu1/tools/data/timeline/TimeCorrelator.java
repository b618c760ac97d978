/*
 * Turns any GaiaRoot record into on-board mission time values in nanoseconds, as a one-element
 * array for a point in time or a two-element start/end array for a range. On the first call for a
 * runtime class, fillMaps picks a reflective accessor for that class and caches it in one of
 * several static maps. getTime then dispatches on which map holds the class. Converting a transit
 * id also widens a static window of seen transit times, and that window later fills in missing
 * range starts and clips overlong ranges, so range results depend on which records were processed
 * earlier.
 */
package gaia.cu1.tools.data.timeline;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObmtInterval;
import gaia.cu1.mdb.cu1.basictypes.dm.BasicObmtTime;
import gaia.cu1.mdb.cu1.basictypes.dm.RecordDt;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD1;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD2;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD3;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD4;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD5;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD6;
import gaia.cu1.mdb.cu1.rawdata.asd.dm.ASD7;
import gaia.cu1.mdb.cu1.rawdata.hk.dm.AocsAtt;
import gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF;
import gaia.cu1.mdb.cu1.rawdata.starpacket.dm.StarPacket;
import gaia.cu1.mdb.cu3.idt.interm.dm.BamElementary;
import gaia.cu1.mdb.cu3.idt.raw.dm.AocsAttitude;
import gaia.cu1.mdb.cu3.idt.raw.dm.BamObservation;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.time.Days;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Correlate GaiaRoots with the timeline
 */
public class TimeCorrelator {

    /**
     * Classes whose accessor returns a transit id; the id is turned into a time by TransitIdParser
     * rather than read directly.
     */
    private static Map<Class, Method> getTransitIdMap = new HashMap<Class, Method>();

    /**
     * Classes whose accessor already returns nanoseconds, so the value is used as is.
     */
    private static Map<Class, Method> getTimeMap = new HashMap<Class, Method>();

    private static Map<Class, Method> obmtStart = new HashMap<Class, Method>();

    private static Map<Class, Method> obmtEnd = new HashMap<Class, Method>();

    /**
     * Classes whose accessor value is multiplied by 50 to reach the same nanosecond scale the
     * other accessors return directly.
     */
    private static Map<Class, Method> getTimeObmt50Map = new HashMap<Class, Method>();

    private static Map<Class, Method> obmt50Start = new HashMap<Class, Method>();

    private static Map<Class, Method> obmt50End = new HashMap<Class, Method>();

    /**
     * Classes for which no usable accessor was found; the entry stops fillMaps from retrying the
     * reflective lookup on every record of that class.
     */
    private static Map<Class, Boolean> skipType = new HashMap<Class, Boolean>();

    private static Logger logger = LoggerFactory.getLogger(TimeCorrelator.class);

    /**
    *
    * @param g 
    * @return start, end pair OBMTs nanosecs
    * @throws GaiaException
    */
    public static long[] getTime(GaiaRoot g) throws GaiaException {
        // Null input is logged and answered with null rather than an exception, so callers must
        // check the result.
        if (g == null) {
            logger.info("Got null GaiaRoot ");
            return null;
        }

        // Must run before the lookups below, because the dispatch only sees classes that fillMaps
        // has already placed in a map.
        fillMaps(g);

        // Checked in a fixed order, so a class listed in several maps is handled by the first
        // match, with transit ids first. Skipped and unknown classes both yield null.
        if (getTransitIdMap.get(g.getClass()) != null) {
            return getTimeFromTransitId(g);
        } else if (getTimeMap.get(g.getClass()) != null) {
            return getTimeFromObmtTime(g);
        } else if (getTimeObmt50Map.get(g.getClass()) != null) {
            return getTimeFromObmt50Time(g);
        } else if (obmtStart.get(g.getClass()) != null && obmtEnd.get(g.getClass()) != null) {
            return getTimeFromStartEnd(g);
        } else if (obmt50Start.get(g.getClass()) != null && obmt50End.get(g.getClass()) != null) {
            return getTimeFromStartEndObmt50(g);
        } else if (skipType.get(g.getClass()) != null) {
            return null;
        } else {
            return null;
        }
    }

    private static void fillMaps(GaiaRoot g) {
        Method m;
        // Lookup happens only when the class is not yet in any of these maps, so each class is
        // normally resolved once and then served from the cache.
        if ((getTransitIdMap.get(g.getClass()) == null) && (obmtStart.get(g.getClass()) == null)
                && (skipType.get(g.getClass()) == null) && (getTimeMap.get(g.getClass()) == null)
                && (getTimeObmt50Map.get(g.getClass()) == null)) {
            // The first matching instanceof branch wins. For example, a class that is both a
            // RecordDt and has getTransitId gets the start/end treatment and never reaches the
            // transit-id fallback.
            if (g instanceof RecordDt) {
                try {
                    // getMethod finds public methods only, including inherited ones, so these
                    // accessors must be public on the runtime class.
                    obmtStart.put(g.getClass(), g.getClass().getMethod("getStartTime"));
                    obmtEnd.put(g.getClass(), g.getClass().getMethod("getEndTime"));
                } catch (NoSuchMethodException e) {
                    // will not be reached
                }
            } else if (g instanceof BasicObmtInterval) {
                try {
                    obmtStart.put(g.getClass(), g.getClass().getMethod("getStartTime"));
                    obmtEnd.put(g.getClass(), g.getClass().getMethod("getEndTime"));
                } catch (NoSuchMethodException e) {
                    // will not be reached
                }
            } else if (getTimeMap.get(g.getClass()) != null || g instanceof BasicObmtTime) {
                try {
                    m = g.getClass().getMethod("getTime");
                    getTimeMap.put(g.getClass(), m);
                } catch (NoSuchMethodException e1) {
                    logger.info("Don't now what to do with " + g.getClass().getName());
                    skipType.put(g.getClass(), true);
                }
            } else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD1) {
                try {
                    m = g.getClass().getMethod("getUpdateTimeObmt");
                    getTimeObmt50Map.put(g.getClass(), m);
                } catch (NoSuchMethodException e1) {
                    // this is not possible to happen
                    logger.info("Don't now what to do with " + g.getClass().getName());
                    skipType.put(g.getClass(), true);
                }
            } else if (g instanceof AocsAtt || g instanceof AocsAttitude) {
                try {
                    obmt50Start.put(g.getClass(), g.getClass().getMethod("getStartTime"));
                    obmt50End.put(g.getClass(), g.getClass().getMethod("getEndTime"));
                } catch (NoSuchMethodException e2) {
                    // will not be reached
                }
            } else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD2) {
                try {
                    m = g.getClass().getMethod("getPrescanTimeObmt");
                    getTimeObmt50Map.put(g.getClass(), m);
                } catch (NoSuchMethodException e1) {
                    // this is not possible to happen
                    logger.info("Don't now what to do with " + g.getClass().getName());
                    skipType.put(g.getClass(), true);
                }
            } else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD3) {
                try {
                    m = g.getClass().getMethod("getHrlrTimeObmt");
                    getTimeObmt50Map.put(g.getClass(), m);
                } catch (NoSuchMethodException e1) {
                    // this is not possible to happen
                    logger.info("Don't now what to do with " + g.getClass().getName());
                    skipType.put(g.getClass(), true);
                }
            } else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD4) {
                try {
                    m = g.getClass().getMethod("getCounterTimeObmt");
                    getTimeObmt50Map.put(g.getClass(), m);
                } catch (NoSuchMethodException e1) {
                    // this is not possible to happen
                    logger.info("Don't now what to do with " + g.getClass().getName());
                    skipType.put(g.getClass(), true);
                }
            } else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD5) {
                try {
                    m = g.getClass().getMethod("getRefTimeObmt");
                    getTimeObmt50Map.put(g.getClass(), m);
                } catch (NoSuchMethodException e1) {
                    // this is not possible to happen
                    logger.info("Don't now what to do with " + g.getClass().getName());
                    skipType.put(g.getClass(), true);
                }
            } else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD6) {
                try {
                    m = g.getClass().getMethod("getGateTimeObmt");
                    getTimeObmt50Map.put(g.getClass(), m);
                } catch (NoSuchMethodException e1) {
                    // this is not possible to happen
                    logger.info("Don't now what to do with " + g.getClass().getName());
                    skipType.put(g.getClass(), true);
                }
            } else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof ASD7) {
                try {
                    m = g.getClass().getMethod("getReferenceTimeObmt");
                    getTimeObmt50Map.put(g.getClass(), m);
                } catch (NoSuchMethodException e1) {
                    // this is not possible to happen
                    logger.info("Don't now what to do with " + g.getClass().getName());
                    skipType.put(g.getClass(), true);
                }
            } else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof SIF) {
                try {
                    m = g.getClass().getMethod("getObmtFirstSample");
                    getTimeObmt50Map.put(g.getClass(), m);
                } catch (NoSuchMethodException e1) {
                    // this is not possible to happen
                    logger.info("Don't now what to do with " + g.getClass().getName());
                    skipType.put(g.getClass(), true);
                }
            } else if (getTimeObmt50Map.get(g.getClass()) != null || g instanceof StarPacket) {
                try {
                    m = g.getClass().getMethod("getRefAcqTimeObmt");
                    getTimeObmt50Map.put(g.getClass(), m);
                } catch (NoSuchMethodException e1) {
                    // this is not possible to happen
                    logger.info("Don't now what to do with " + g.getClass().getName());
                    skipType.put(g.getClass(), true);
                }
            } else if (g instanceof BamObservation || g instanceof BamElementary) {
                try {
                    m = g.getClass().getMethod("getBamId");
                    getTransitIdMap.put(g.getClass(), m);
                } catch (NoSuchMethodException e) {
                    // this is not possible to happen
                    logger.info("Don't now what to do with " + g.getClass().getName());
                    skipType.put(g.getClass(), true);
                }
            } else {
                // Fallback for every other class: any public getTransitId makes it a transit-based
                // record.
                try {
                    m = g.getClass().getMethod("getTransitId");
                    getTransitIdMap.put(g.getClass(), m);
                } catch (NoSuchMethodException e) {
                    // Recording the class as skipped means later records of it return null at
                    // once, without another failed reflective lookup.
                    logger.info("Don't now what to do with " + g.getClass().getName());
                    skipType.put(g.getClass(), true);
                }
            }
        }
    }

    private static long[] getTimeFromObmtTime(GaiaRoot g) throws GaiaException {
        Method m = getTimeMap.get(g.getClass());
        try {
            // The accessor result is unboxed. A null return or any reflection failure surfaces as
            // a GaiaException, not as an unchecked exception.
            long obmtTime = (Long) m.invoke(g);
            return new long[] {
                obmtTime
            };
        } catch (Exception e) {
            throw new GaiaException(e);
        }
    }

    private static long[] getTimeFromObmt50Time(GaiaRoot g) throws GaiaException {
        Method m = getTimeObmt50Map.get(g.getClass());
        try {
            // Multiplied by 50, so a stored value of 20 becomes 1000 ns.
            long obmtTime = (Long) m.invoke(g);
            return new long[] {
                50 * obmtTime
            };
        } catch (Exception e) {
            throw new GaiaException(e);
        }
    }

    private static long[] getTimeFromTransitId(GaiaRoot g) throws GaiaException {
        Method m = getTransitIdMap.get(g.getClass());
        try {
            // Goes through the public overload so that each decoded transit also updates
            // minTransitObmtTime and maxTransitObmtTime.
            long obmtTime = getTimeFromTransitId((Long) m.invoke(g));
            return new long[] {
                obmtTime
            };
        } catch (Exception e) {
            throw new GaiaException(e);
        }
    }

    private static long[] getTimeFromStartEndObmt50(GaiaRoot g) throws GaiaException {
        Method ms = obmt50Start.get(g.getClass());
        Method me = obmt50End.get(g.getClass());
        try {
            // Both bounds are multiplied by 50 before any check, so the 1000-day test and the
            // 2-day caps below compare nanoseconds with nanoseconds.
            long endTime = 50 * (Long) me.invoke(g);
            long startTime = 50 * (Long) ms.invoke(g);
            // A zero start is read as unset and replaced by the earliest transit time seen so far,
            // or the 898-day default if it is earlier.
            if (startTime == 0) {
                startTime = minTransitObmtTime;
            }
            // Ranges over 1000 days are clipped. With no transit seen yet, start 900 days and end
            // 5000 days give an end of 902 days. Once transits are seen, the end becomes at most
            // the latest transit plus 2 days.
            if (endTime - startTime > new Days(1000.0).asNanoSecs()) {
                // cap implausibly long ranges
                if (maxTransitObmtTime == Long.MIN_VALUE) {
                    endTime = Math.min(endTime, startTime + new Days(2.0).asNanoSecs());
                } else {
                    endTime = Math.min(endTime, maxTransitObmtTime + new Days(2.0).asNanoSecs());
                }
            }
            return new long[] {
                startTime, endTime
            };
        } catch (Exception e) {
            throw new GaiaException(e);
        }
    }

    /**
     * Same rules as getTimeFromStartEndObmt50, but the accessor values are taken as nanoseconds
     * without multiplying by 50.
     */
    private static long[] getTimeFromStartEnd(GaiaRoot g) throws GaiaException {
        Method ms = obmtStart.get(g.getClass());
        Method me = obmtEnd.get(g.getClass());
        try {
            // End is read before start, which matters only if the accessors have side effects; the
            // zero-start substitution and clipping are then applied to the pair.
            long endTime = (Long) me.invoke(g);
            long startTime = (Long) ms.invoke(g);
            if (startTime == 0) {
                startTime = minTransitObmtTime;
            }
            if (endTime - startTime > new Days(1000.0).asNanoSecs()) {
                // cap implausibly long ranges
                if (maxTransitObmtTime == Long.MIN_VALUE) {
                    endTime = Math.min(endTime, startTime + new Days(2.0).asNanoSecs());
                } else {
                    endTime = Math.min(endTime, maxTransitObmtTime + new Days(2.0).asNanoSecs());
                }
            }
            return new long[] {
                startTime, endTime
            };
        } catch (Exception e) {
            throw new GaiaException(e);
        }
    }

    private static long minTransitObmtTime = new Days(898.0).asNanoSecs();

    /**
     * Long.MIN_VALUE means no transit has been decoded yet; the range methods test for it before
     * using the value as a cap.
     */
    private static long maxTransitObmtTime = Long.MIN_VALUE;

    /**
     * Uses the AF1 time from TransitIdParser with a second argument of 0L, and folds the result
     * into the shared min/max window as a side effect of every call.
     */
    public static long getTimeFromTransitId(long transitId) {

        long obmtTime = TransitIdParser.getAf1Obmt(transitId, 0L);
        maxTransitObmtTime = Math.max(maxTransitObmtTime, obmtTime);
        minTransitObmtTime = Math.min(minTransitObmtTime, obmtTime);
        return obmtTime;
    }

    /**
     * True whenever the class has no cached range accessor, which includes classes never passed
     * through getTime. It is the exact negation of getObmtRangeRelated.
     */
    public static boolean getTransitRelated(GaiaRoot g) throws GaiaException {
        return obmtStart.get(g.getClass()) == null && obmt50Start.get(g.getClass()) == null;
    }

    /**
     * Only meaningful after getTime has seen the class, because the range maps are filled lazily
     * by fillMaps.
     */
    public static boolean getObmtRangeRelated(GaiaRoot g) throws GaiaException {
        return obmtStart.get(g.getClass()) != null || obmt50Start.get(g.getClass()) != null;
    }

}
