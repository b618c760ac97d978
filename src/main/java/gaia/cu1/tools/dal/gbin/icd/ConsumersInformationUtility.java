package gaia.cu1.tools.dal.gbin.icd;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Switch;
import com.martiansoftware.jsap.stringparsers.EnumeratedStringParser;
import com.martiansoftware.jsap.stringparsers.FileStringParser;

import gaia.cu1.mdb.cu1.deliveryform.dm.TransferKind;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.tools.dal.DataModel;
import gaia.cu1.tools.dal.DataModelFactory;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.DefaultLoggerConfiguration;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This simple utility generates lists of Dictionary Tool names for
 * classes with a given consumer.
 */
public class ConsumersInformationUtility {

	/**
	 * Class logger.
	 */
	static final private Logger logger = LoggerFactory.getLogger(ConsumersInformationUtility.class);

	/**
	 * Entry point.
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {

		// Logging is configured first so that messages from the property loading and the run are
		// captured.
		DefaultLoggerConfiguration.configureProperty();

		PropertyLoader.load();

		runMain(args);

	}

	public static void runMain(String[] args) throws Exception {
		JSAP jsap = new JSAP();

		FileStringParser outputFileFlag = FileStringParser.getParser();
		outputFileFlag.setMustBeFile(true);
		outputFileFlag.setMustExist(false);
        jsap.registerParameter(new FlaggedOption("outputFile", outputFileFlag, JSAP.NO_DEFAULT, false, 'o', "outputFile",
                "The file to write the list of "+"Dictionary Tool entries.  Default is <transferkind>_tables_<dpcx>.txt."));
        jsap.registerParameter(new Switch("help", 'h', "help", "Show help for command line options."));
        // The valid values are the enum names joined by ';', the separator this parser expects.
        // The false flag makes matching case-insensitive.
        EnumeratedStringParser dpcParser = EnumeratedStringParser.getParser(StringUtils.join(Dpc.values(), ';'), false);
        jsap.registerParameter(
                new FlaggedOption("dpc", dpcParser, JSAP.NO_DEFAULT, true, 'd', "dpc", "The DPC consumer."));
        EnumeratedStringParser kindParser = EnumeratedStringParser.getParser(StringUtils.join(TransferKind.values(), ';'), false);
        jsap.registerParameter(
                new FlaggedOption("transferKind", kindParser, JSAP.NO_DEFAULT, true, 'k', "transferKind", "The kind of transfer Daily or DRC."));

		// A null result means help was shown or the arguments were rejected, so there is nothing
		// left to do.
		JSAPResult result = DeliveryFormUtility.parseArguments(jsap, args, "ConsumersInformationUtility");
		if (result == null) {
			return;
		}

		// The parsers only accept enum names in any case, and findConstant also ignores case, so
		// these lookups do not return null here.
		Dpc dpc = ConsumersInformation.findConstant(Dpc.class, result.getString("dpc"));
		TransferKind tk = ConsumersInformation.findConstant(TransferKind.class, result.getString("transferKind"));

		File outputFile = result.getFile("outputFile");
		if (outputFile == null) {
			// For example, Daily with a DPC named DPCX gives "daily_tables_dpcx.txt", written to
			// the working directory.
			String name = tk.name().toLowerCase() + "_tables_" + dpc.name().toLowerCase() + ".txt";
			outputFile = new File(name);
		}

		logger.info("Writing consumed items for {} / {} to {}...", dpc, tk, outputFile);
		ArrayList<String> mdbClassNames = collectMdbClassNames();
		// System property order is unspecified. Sorting keeps the output file order stable between
		// runs.
		Collections.sort(mdbClassNames);

		ArrayList<String> filteredList = filterClassesByConsumers(mdbClassNames, dpc, tk);
		DictionaryNameConverter converter = GaiaFactory.getInstance(DictionaryNameConverter.class);
		// Any existing file is overwritten. Try-with-resources closes the writer even if a
		// conversion throws part way through.
		try (PrintWriter printWriter = new PrintWriter(outputFile);) {
			for (String className : filteredList) {
				String dictName = converter.dictionaryNameFromClassName(className);
				printWriter.println(dictName);
			}
		}
		
		logger.info("Wrote {} classes", filteredList.size());

	}

	private ConsumersInformationUtility() {
	}

	/**
	 * Uses the system properties to get the user-set list of classes.
	 * 
	 * @return
	 * @throws GaiaDataAccessException
	 */
	public static ArrayList<String> collectMdbClassNames() throws GaiaDataAccessException {
		ArrayList<String> output = new ArrayList<String>();
		DataModelFactory.instance().getDefaultDataModel().initClassMap();

		Enumeration<?> names = System.getProperties().propertyNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			// Only class filter keys for MDB classes are kept. The class name is whatever follows
			// the filter prefix.
			if (name.startsWith(DataModel.CLASSFILTER + "gaia.cu1.mdb.")) {
				String className = name.substring(DataModel.CLASSFILTER.length());
				output.add(className);
			}
		}

		return output;
	}

	/**
	 * Compare each class name in mdbClassNames to a list of consumers to
	 * identify which should be included based on their destination DPC and kind
	 * of data. See {@link ConsumersInformation} for more details on the
	 * information contained therein.
	 * 
	 * @param mdbClassNames
	 * @param dpcConsumer
	 * @param tKind
	 * @return
	 * @throws GaiaException
	 *             if the arguments are not available or the information file
	 *             cannot be retrieved.
	 */
	public static ArrayList<String> filterClassesByConsumers(ArrayList<String> mdbClassNames, Dpc dpcConsumer,
			TransferKind tKind) throws GaiaException {
		ArrayList<String> output = new ArrayList<>();
		// The consumers file is loaded from the classpath once per call.
		ConsumersInformation consInfo = ConsumersInformation.getMdbConsumersInformation();
		for (String className : mdbClassNames) {
			// A class that is absent from the consumers file throws here and aborts the whole
			// filter. It is not skipped.
			EnumSet<Dpc> dpcs = consInfo.getConsumingDpcsAsEnumSet(className);
			// Null covers both abstract products and products with no consuming DPC.
			if (dpcs == null) {
				// No consuming Dpc for this class, so skip it.
				continue;
			}
			boolean keepFlag = false;
			// Only Daily and DRC are handled. Any other TransferKind value throws.
			switch (tKind) {
			case Daily:
				if (consInfo.isDailyData(className)) {
					keepFlag = true;
				}
				break;
			case DRC:
				if (consInfo.isDrcData(className)) {
					keepFlag = true;
				}
				break;
			default:
				throw new IllegalStateException("Unknown type " + tKind.name());
			}

			if (keepFlag) {
				if (dpcs.contains(dpcConsumer)) {
					// So it's daily or DRC
					// and it goes to the right DPC
					// so keep it.
					output.add(className);
				}
			}
		}
		return output;
	}
}
