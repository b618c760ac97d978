package gaia.cu1.tools.util.props;

import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.EarthTime;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.SysUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The configuration of the library. It is kept in the System properties, so a value set here can be read with
 * {@link System#getProperty(String)} and the other way round. Files are found as given, in the directories listed
 * in the property {@value #PROPDIRS} (separated by ':', by default "." and "conf") or on the class path (at its root
 * or under conf/). A key already defined keeps its value when a file is loaded, unless overwriting is asked for.
 * Each read, set and clear is sent to the registered listeners, each on a thread of its own.
 */
public final class PropertyLoader {

    /** Key of the list of directories that property files are looked for in */
    public static final String PROPDIRS = "gaia.cu1.tools.util.prop.propdirs";

    /** The default configuration */
    public static final String DEFAULT_FILE = "gaiatools.properties";

    private static final String[] DEFAULT_DIRS = { ".", "conf" };

    /** Where each key set through this class was defined: a file or the code that set it */
    private static final Map<String, String> origins = new ConcurrentHashMap<String, String>();

    /** The value each key set or cleared through this class had before, empty where it had none */
    private static final Map<String, Optional<String>> originals = new ConcurrentHashMap<String, Optional<String>>();

    private static final List<Dispatcher> dispatchers = new CopyOnWriteArrayList<Dispatcher>();

    private PropertyLoader() {
    }

    /**
     * Loads the default configuration.
     */
    public static void load() {
        load(DEFAULT_FILE);
    }

    /**
     * Loads a file; keys already defined keep their values.
     * 
     * @param name path or name of the file
     * @throws GaiaFailure if the file can not be found or read
     */
    public static void load(String name) {
        load(name, false);
    }

    /**
     * Loads a file.
     * 
     * @param name path or name of the file
     * @param allowOverwrite whether the file's values replace those already defined
     * @throws GaiaFailure if the file can not be found or read
     */
    public static void load(String name, boolean allowOverwrite) {
        URL url = locate(name);
        if (url == null) {
            throw new GaiaFailure("Property file " + name + " not found");
        }
        Properties props = new Properties();
        try (InputStream in = url.openStream()) {
            props.load(in);
        } catch (IOException e) {
            throw new GaiaFailure("Failed to read property file " + url, e);
        }
        for (String key : props.stringPropertyNames()) {
            if (allowOverwrite || System.getProperty(key) == null) {
                keepOriginal(key);
                System.setProperty(key, props.getProperty(key));
                origins.put(key, url.toString());
            }
        }
    }

    private static URL locate(String name) {
        try {
            File file = new File(name);
            if (!file.isFile()) {
                String path = SysUtils.locateFile(PROPDIRS, DEFAULT_DIRS, ":", name);
                if (path == null) {
                    return SysUtils.locateResource(DEFAULT_DIRS, name);
                }
                file = new File(path);
            }
            return file.toURI().toURL();
        } catch (IOException e) {
            throw new GaiaFailure("Bad property file name " + name, e);
        }
    }

    /**
     * @return the value, or null if the key is not defined
     */
    public static String getProperty(String key) {
        String value = System.getProperty(key);
        fire(PropertyEventType.GET, key, value);
        return value;
    }

    /**
     * Sets a value; a null value clears the key.
     */
    public static void setProperty(String key, String value) {
        if (value == null) {
            clearProperty(key);
            return;
        }
        keepOriginal(key);
        System.setProperty(key, value);
        origins.put(key, caller());
        fire(PropertyEventType.SET, key, value);
    }

    public static void clearProperty(String key) {
        keepOriginal(key);
        System.clearProperty(key);
        origins.remove(key);
        fire(PropertyEventType.CLEAR, key, null);
    }

    /**
     * @return a copy of all the properties
     */
    public static Properties getProperties() {
        Properties copy = new Properties();
        copy.putAll(System.getProperties());
        return copy;
    }

    /**
     * Sets all the given properties; the keys set through this class before that are not among them are cleared.
     */
    public static void setProperties(Properties props) {
        String where = caller();
        for (String key : new ArrayList<String>(origins.keySet())) {
            if (!props.containsKey(key)) {
                clearProperty(key);
            }
        }
        for (String key : props.stringPropertyNames()) {
            keepOriginal(key);
            System.setProperty(key, props.getProperty(key));
            origins.put(key, where);
            fire(PropertyEventType.SET, key, props.getProperty(key));
        }
    }

    /**
     * @return the file or the code that defined the key, "System" for a key set outside this class, or null if the
     *         key is not defined
     */
    public static String whereDefined(String key) {
        if (System.getProperty(key) == null) {
            return null;
        }
        String where = origins.get(key);
        return where == null ? "System" : where;
    }

    private static void keepOriginal(String key) {
        originals.putIfAbsent(key, Optional.ofNullable(System.getProperty(key)));
    }

    /**
     * Takes back every key set, loaded or cleared through this class: a key that had a value before gets it back,
     * the others are cleared.
     */
    public static void reset() {
        for (Map.Entry<String, Optional<String>> original : originals.entrySet()) {
            if (original.getValue().isPresent()) {
                System.setProperty(original.getKey(), original.getValue().get());
            } else {
                System.clearProperty(original.getKey());
            }
        }
        originals.clear();
        origins.clear();
    }

    /**
     * @return the value split at white space, an empty array if the key is not defined
     */
    public static String[] getArray(String key) {
        String value = getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return new String[0];
        }
        return value.trim().split("\\s+");
    }

    private static String getDefined(String key) {
        String value = getProperty(key);
        if (value == null) {
            throw new ConfigurationFailure("Property " + key + " is not defined");
        }
        return value.trim();
    }

    public static boolean getPropertyAsBoolean(String key) {
        return Boolean.parseBoolean(getDefined(key));
    }

    public static int getPropertyAsInt(String key) {
        return Integer.parseInt(getDefined(key));
    }

    public static long getPropertyAsLong(String key) {
        return Long.parseLong(getDefined(key));
    }

    public static short getPropertyAsShort(String key) {
        return Short.parseShort(getDefined(key));
    }

    public static float getPropertyAsFloat(String key) {
        return Float.parseFloat(getDefined(key));
    }

    public static double getPropertyAsDouble(String key) {
        return Double.parseDouble(getDefined(key));
    }

    /**
     * @return the value as a duration, e.g. "2s", "0.5d" or "2yr"
     */
    public static Duration getPropertyAsDuration(String key) {
        return TimeFactory.newDuration(getDefined(key));
    }

    /**
     * @return the value as a time, e.g. "J1974 TT" or "2013-01-01T00:00:00 UTC"
     */
    public static EarthTime getPropertyAsEarthTime(String key) {
        return TimeFactory.newEarthTime(getDefined(key));
    }

    /**
     * @return the value as a mission time; a bare number counts nanoseconds
     */
    public static GaiaTime getPropertyAsGaiaTime(String key) {
        return TimeFactory.newGaiaTime(getDefined(key));
    }

    public static void registerEventListener(PropertyEventListener listener) {
        Dispatcher dispatcher = new Dispatcher(listener);
        dispatchers.add(dispatcher);
        dispatcher.start();
    }

    public static void unregisterEventListener(PropertyEventListener listener) {
        for (Dispatcher dispatcher : dispatchers) {
            if (dispatcher.listener == listener) {
                dispatchers.remove(dispatcher);
                dispatcher.running = false;
                dispatcher.interrupt();
            }
        }
    }

    private static void fire(PropertyEventType type, String key, String value) {
        if (!dispatchers.isEmpty()) {
            PropertyEvent event = new PropertyEvent(type, key, value);
            for (Dispatcher dispatcher : dispatchers) {
                dispatcher.queue.add(event);
            }
        }
    }

    /**
     * @return the frame of the code outside this class that called it
     */
    private static String caller() {
        return StackWalker.getInstance()
                .walk(s -> s.filter(f -> !f.getClassName().equals(PropertyLoader.class.getName())).findFirst())
                .map(Object::toString).orElse("unknown");
    }

    /**
     * Hands the events to one listener, in order, so that a slow listener holds up neither the callers nor the
     * other listeners.
     */
    private static final class Dispatcher extends Thread {

        private final PropertyEventListener listener;

        private final BlockingQueue<PropertyEvent> queue = new LinkedBlockingQueue<PropertyEvent>();

        private volatile boolean running = true;

        Dispatcher(PropertyEventListener listener) {
            super("PropertyEvents-" + listener.getClass().getSimpleName());
            this.listener = listener;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                while (running) {
                    listener.receivePropertyEvent(queue.take());
                }
            } catch (InterruptedException e) {
                // unregistered
            }
        }
    }
}
