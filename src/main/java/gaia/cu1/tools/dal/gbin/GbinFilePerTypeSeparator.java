package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Takes a gbin file which contains a mixture of objects and splits it into one file per object
 * type.
 */
public class GbinFilePerTypeSeparator {
    /** Logger for this class */
    private static Logger logger = LoggerFactory.getLogger(GbinFilePerTypeSeparator.class);

    /**
     * Starts the conversion from a single gbin to one gbin per object type
     * 
     * @param args an array of arguments (see {@link #addOptions(ArgumentParser)})
     */
    public static void main(String[] args) throws Exception {
        // Properties are loaded first because the reader and writer factories used below take
        // their class names and settings from PropertyLoader.
        PropertyLoader.load();
        ArgumentParser parser = GaiaFactory.getArgumentParser();

        // add all known options to ArgumentParser
        addOptions(parser);

        // Parse arguments
        parser.parse(args);

        // Print help and exit
        if (parser.getBoolean("help")) {
            logger.info(parser.getHelpString(GbinFilePerTypeSeparator.class));
            System.exit(0);
        }

        // convert data
        GbinFilePerTypeSeparator convertor = new GbinFilePerTypeSeparator();
        convertor.convertData();
    }

    /**
     * Populates the given {@link ArgumentParser} with known options.
     * 
     * @param parser the parser that will be populated with options
     * @throws GaiaException If there was a problem adding the option
     */
    private static void addOptions(ArgumentParser parser) throws GaiaException {

        parser.setSeparator(',');

        parser.addSwitch("help", 'h', "help", "Print this message");

        parser.addFlaggedOption("inputFile", ArgumentParser.ArgumentType.STRING, null, true, 'i', "inputFile",
                "Input gbin file containing a mixture several DM types");

        // The option name is spelled "oputputDir", and convertData looks it up by that exact
        // spelling.
        parser.addFlaggedOption("oputputDir", ArgumentParser.ArgumentType.STRING, null, true, 'o', "oputputDir",
                "Output Directory where the gbin separetd by type need to be written");
    }

    /**
     * Actual conversion
     * 
     * @throws GaiaException any errors that occur during the conversion
     * @throws ClassNotFoundException if a class cannot be found
     */
    public void convertData() throws GaiaException, RuntimeException, ClassNotFoundException {
        // Every object is held in memory, grouped by runtime class, until the whole input has been
        // read.
        HashMap<Class, ArrayList<GaiaRoot>> doneMap = new HashMap<Class, ArrayList<GaiaRoot>>();

        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(new File(GaiaFactory
                .getArgumentParser().getString("inputFile")));
        while (reader.hasNext()) {
            GaiaRoot gr = reader.next();
            if (doneMap.get(gr.getClass()) == null) {
                doneMap.put(gr.getClass(), new ArrayList<GaiaRoot>());
            }
            doneMap.get(gr.getClass()).add(gr);
        }
        
        // HashMap iteration order is unspecified, so the order in which the per-type files are
        // written can vary between runs.
        for (Class grClass : doneMap.keySet()) {
            String fileName = getFilenamePath(GaiaFactory.getArgumentParser().getString("oputputDir"), GaiaFactory.getClassMap().getDefinition(grClass).getName());
            // Creates the package directory tree first. The result of mkdirs() is not checked.
            new File(new File(fileName).getParent()).mkdirs();
            logger.info("Writting " + doneMap.get(grClass).size() + "objects of type " + grClass.getName() + " to " + fileName);
            GbinFactory.getGbinWriter().writeToFile(new File(fileName), doneMap.get(grClass), false);
        }
    }

    /**
     * Build the directory based on the package and class, and the filename
     * from the simple class name and the numbers 1, 1.
     * 
     * @param outputFolder the output folder
     * @param dataClassName the data class name
     * @return the full path for this type.
     */
    public static String getFilenamePath(String outputFolder, String dataClassName) {

        // lastIndexOf returns -1 when there is no dot, so the whole name becomes the simple name.
        String simpleClassName = dataClassName
                .substring(dataClassName.lastIndexOf('.') + 1);
        String directory = getDirectory(dataClassName);
        String file = simpleClassName;

        String outputDir = outputFolder + File.separator + directory;
        // e.g. "out" and "gaia.cu1.mdb.cu3.dm.Star" give "out/mdb/cu3/Star_0001_0001.gbin".
        String fileName = String.format(getFilenamePattern(outputDir, file), 1, 1);

        return fileName;
    }

    /**
     * Get filename pattern.
     * 
     * @param folder the folder of the file
     * @param filePrefix the prefix of the file name
     * 
     * @return the filename pattern, with two %04d placeholders, in the given folder.
     */
    public static String getFilenamePattern(String folder, String filePrefix) {
        String fileName = folder;

        if (!fileName.endsWith(File.separator)) {
            fileName += File.separator;
        }
        // The "%04d" strings are inserted as literal text, so the result is itself a format
        // pattern for a later String.format call.
        fileName += String.format("%s_%s_%s%s", filePrefix, "%04d", "%04d", ".gbin");
        return fileName;
    }

    private static String MDB_PREFIX = "gaia.cu1.";

    private static String getDirectory(String dataClassName) {
        String className = dataClassName;
        if (className.startsWith(MDB_PREFIX + "mdb.")) {
            className = className.substring(MDB_PREFIX.length());
        }
        // Only a package segment named "dm" is removed.
        className = className.replace(".dm.", ".");
        String[] comp = className.split("\\.");
        String dir = "";
        // The last component is the simple class name, so it is left out of the directory path.
        for (int i = 0; i < comp.length - 1; i++) {
            dir += comp[i] + File.separator;
        }
        return dir;
    }

}
