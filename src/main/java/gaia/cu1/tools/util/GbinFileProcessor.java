package gaia.cu1.tools.util;

import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.data.GbinFileFinder;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.exec.GaiaTask;
import gaia.cu1.tools.util.exec.Launcher;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Use this class as your template to do any processing of the all of the GAIA root objects. 
 * You can run this from the command-line, just set your DataModel jars into the classpath and 
 * run the following command: 
 * 
 *  <pre>
 *      java -cp ... gaia.cu1.tools.util.GbinFileProcessor -l /your/data/ -c    gaia.cu1.mdb.datamodel.lastrun.LastRunWindow      -p your.GaiaRootProcessor
 *  </pre>
 *  or <pre>
 *   java -cp ... gaia.cu1.tools.util.GbinFileProcessor -l /your/data/ -n 60 -g astroElements.transitWindowDuration,anomalyRAEndOfVisibilityTime -f your.GaiaRootFieldProcessor
 *   </pre>
 * <p>
 * 
 *  Things you may want to change:<ul>
 *  <li> -l : change the location of your data directory 
 *  <li> -c : change this to your data model classes (space separated)
 *  <li> -p : change this to a custom processor of your choice
 *  <li> -n : number of threads (default 20)
 * </ul>
 * @see GaiaRootProcessor
 */
public class GbinFileProcessor implements GaiaTask {

    /**
     * The logger and all processor settings are static, so every instance and every worker thread
     * shares them.
     */
    private static Logger logger = LoggerFactory.getLogger(GbinFileProcessor.class);

    /** the location of the gbin files to be processed */
    private String gbinFileLocation;
    /**
     * Fully qualified data model class names from -c, split on single spaces; each is loaded with
     * Class.forName before its files are searched.
     */
    private String[] dmClasses;

    /** set to true if you want to find files using the classname */
    private boolean findFilesByName;
    /** set to true to find files ending with a string */
    private boolean justFileEnding;
   
    /** class to process all of the Gaia roots, one by one */
    private static GaiaRootProcessor gaiaRootProcessor;

    /** class to process only a set of the fields, each file at a time */
    private static GaiaRootFieldProcessor fieldProcessor;
    /**
     * Field names from -g, split on commas and set only when -f is given; each maps to a getter,
     * e.g. "transitWindowDuration" to getTransitWindowDuration.
     */
    private static String[] fields;

    /** these fields are used for reflection */
    private static Map<Class, Map<String, Method>> fieldMap = new HashMap<Class, Map<String, Method>>();

    /** number of threads to process the gaia root objects from the gbin files */
    private static int nThreads;

    /**
     * Queues every matching file first, then starts nThreads workers that pop files until the
     * queue is empty. It blocks until the queue is empty and no worker is inside processFile, then
     * sends the end callback to the root processor if one is set, otherwise to the field
     * processor.
     */
    @Override
    public void run() {
        // Files are popped last-in first-out, so the last file found is the first one processed.
        final Stack<File> queue = new Stack<File>();
        // Counts workers inside processFile, so the wait loop below doesn't finish while the last
        // popped files are still being read.
        final AtomicInteger running = new AtomicInteger(0);

        for (String d : dmClasses) {
            logger.info("Looking for files of type " + d);
            try {
                Class c = Class.forName(d);
                // With -o the search uses only the file ending and ignores c, so each -c class
                // would find the same files again; they are searched for and queued once.
                if (justFileEnding) {
                    if (queue.isEmpty()) {
                        queue.addAll(GbinFileFinder.getDataFilesByEnding(gbinFileLocation));
                    }
                } else {
                    for (Iterator iterator = GbinFileFinder.getDataFiles(c, gbinFileLocation, findFilesByName)
                            .iterator(); iterator.hasNext();) {
                        File gbinFile = (File) iterator.next();
                        queue.add(gbinFile);
                    }
                }
            } catch (Exception e) {
                // A class that fails to load or search is logged and skipped; the remaining
                // classes are still searched.
                logger.error("Error processing file", e);
            }
        }

        logger.info("Starting " + nThreads + " threads");
        for (int i = 0; i < nThreads; i++) {
            // Final copy of the loop index so the anonymous Runnable can capture it for its log
            // line.
            final int c = i;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    logger.info("Starting thread " + c);
                    while (true) {
                        File f;
                        // A file is popped and counted as running in one step (under the queue
                        // lock), so the wait loop below always sees it in one of the two; the
                        // decrement in finally pairs with it.
                        synchronized (queue) {
                            if (queue.isEmpty()) {
                                break;
                            }
                            running.incrementAndGet();
                            f = queue.pop();
                        }
                        try {
                            processFile(f);
                        } catch (Exception e) {
                            // A failing file is logged and the worker goes on to the next one.
                            logger.error("Error processing file " + f + ": " + e.getMessage(), e);
                        } finally {
                            running.decrementAndGet();
                        }
                    }
                }
            }).start();
        }

        // Checks and logs progress every 10 s (10000 ms).
        while (queue.size() > 0 || running.intValue() > 0) {
            logger.info("There are: " + queue.size() + " files in the queue..." + " running " + running.intValue());
            try {
                // An interrupt is ignored; the loop simply checks again.
                Thread.sleep(10000);
            } catch (InterruptedException e) {}
        }

        if (gaiaRootProcessor != null)
            gaiaRootProcessor.allGbinFilesProcessed();
        else
            fieldProcessor.allGbinFilesProcessed();
    }

    /**
     * Reads every root in one file. Worker threads call it concurrently, so filling the shared
     * getter cache is done under a lock.
     */
    private static void processFile(File gbinFile) throws Exception {

        logger.info("Looking at " + gbinFile.getAbsolutePath());

        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(gbinFile);
        GaiaRoot g;
        Map<String, Method> getters;

        try {
        while (reader.hasNext()) {

            // this will process all of the rows (one row-at-a-time)
            if (gaiaRootProcessor != null)
                gaiaRootProcessor.process(reader.next());

            // this will process only the set of fields that are required,
            // the getters are looked up once per class and cached
            else {

                g = reader.next();

                // Check and fill happen under one lock, so two workers meeting a class for the
                // first time don't both build its entry.
                synchronized (fieldMap) {

                    if (fieldMap.get(g.getClass()) == null) {
                        fieldMap.put(g.getClass(), new HashMap<String, Method>());
                        for (String s : fields) {
                            // A field with no public no-argument getter makes getMethod throw,
                            // which fails this file in the worker's catch.
                            fieldMap.get(g.getClass()).put(s, g.getClass().getMethod(getGetMethod(s), new Class[] {}));
                        }
                    }
                    getters = fieldMap.get(g.getClass());
                }

                // params[i] holds the value of fields[i], so the processor gets names and values
                // in the same order.
                Object[] params = new Object[fields.length];
                for (int i = 0; i < params.length; i++) {
                    params[i] = getters.get(fields[i]).invoke(g, new Object[] {});
                }

                fieldProcessor.process(fields, params);
            }
        }
        } finally {
            reader.close();
        }
    }

    /**
     * Builds a bean getter name, e.g. "astroElements" gives "getAstroElements". An empty name
     * throws StringIndexOutOfBoundsException.
     */
    private static String getGetMethod(String s) {
        return "get" + s.substring(0, 1).toUpperCase() + s.substring(1, s.length());
    }

    @Override
    public void configureOptions(ArgumentParser parser) {

        try {
            parser.addSwitch("help", 'h', "help", "Print this message");

            // An empty default means the option is unset; processOptions tests the processor names
            // with length() > 0.
            parser.addFlaggedOption("gbinFileLocation", ArgumentParser.ArgumentType.STRING, "", Boolean.FALSE, 'l');
            parser.addFlaggedOption("dmClasses", ArgumentParser.ArgumentType.STRING, "", Boolean.FALSE, 'c');
            parser.addFlaggedOption("gaiaRootProcessor", ArgumentParser.ArgumentType.STRING, "", Boolean.FALSE, 'p');
            parser.addFlaggedOption("fieldProcessor", ArgumentParser.ArgumentType.STRING, "", Boolean.FALSE, 'f');
            parser.addFlaggedOption("fields", ArgumentParser.ArgumentType.STRING, "", Boolean.FALSE, 'g');
            parser.addFlaggedOption("nThreads", ArgumentParser.ArgumentType.INT, "20", Boolean.TRUE, 'n');
            parser.addFlaggedOption("findFilesByName", ArgumentParser.ArgumentType.BOOL, "false", Boolean.TRUE, 'm');
            parser.addFlaggedOption("justFileEnding", ArgumentParser.ArgumentType.BOOL, "false", Boolean.TRUE, 'o');

        } catch (GaiaException e) {
            logger.error(e.getMessage());
        }

    }

    @Override
    public void processOptions(ArgumentParser parser) {

        if (parser.getBoolean("help")) {
            // Help prints the usage and exits the JVM before any other option is read.
            logger.error(parser.getUsageString(GbinFileProcessor.class));
            System.exit(0);
        }

        nThreads = parser.getInt("nThreads");
        gbinFileLocation = parser.getString("gbinFileLocation");
        findFilesByName = parser.getBoolean("findFilesByName");
        justFileEnding  = parser.getBoolean("justFileEnding");

        // Split on single spaces, e.g. "a.B c.D" gives two names; doubled spaces give empty names,
        // which fail in Class.forName and are logged.
        dmClasses = parser.getString("dmClasses").split(" ");

        try {
            // Both processors may be set; run and processFile then use only the root processor.
            if (parser.getString("gaiaRootProcessor").length() > 0)
                gaiaRootProcessor = (GaiaRootProcessor) Class.forName(parser.getString("gaiaRootProcessor")).newInstance();
            if (parser.getString("fieldProcessor").length() > 0) {
                fieldProcessor = (GaiaRootFieldProcessor) Class.forName(parser.getString("fieldProcessor")).newInstance();
                fields = parser.getString("fields").split(",");
            }
        } catch (Exception e) {
            // A processor class that fails to load, instantiate or cast is logged and its field
            // stays unset.
            logger.error("Error parsing exception", e);
        }

    }

    public static void main(String[] args) throws Throwable {

        DefaultLoggerConfiguration.configureProperty();

        GaiaTask task = new GbinFileProcessor();
        new Launcher(task, args);

    }

    @Override
    public TaskStatus getStatus() {
        return null;
    }

    @Override
    public void setStatus(TaskStatus status) throws GaiaException {

    }
}
