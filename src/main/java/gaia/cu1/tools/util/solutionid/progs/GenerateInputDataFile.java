/*
 * Command-line tool that has an input-data populator update input data using two JDBC stores, then
 * writes the populator's records for solution id 0 to a file. The stores are looked up by property
 * name, so properties must be loaded before the populator runs. The records are read back from the
 * same aux store property that the update uses, and they are written as a single table row.
 */
package gaia.cu1.tools.util.solutionid.progs;

import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.ArgumentParserImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataPopulator;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateInputDataFile {
	private static Logger logger = LoggerFactory.getLogger(GenerateInputDataFile.class);

	public static void main(String[] args) throws Exception {
		// Default properties load first; a missing run.properties raises GaiaFailure, which is
		// only logged, so the tool still runs.
		PropertyLoader.load();
		try {
			PropertyLoader.load("run.properties");
		} catch (GaiaFailure e) {
			logger.info("No run.properties found");
		}
		ArgumentParserImpl parser = new ArgumentParserImpl();
		addOptions(parser);
		parser.parse(args);
		// With -h or --help the usage text is logged and main returns before any store is opened.
		if (parser.getBoolean("help")) {
			logger.info(parser.getHelpString(GenerateInputDataFile.class));
			return;
		}

		InputDataPopulator inputPopulator = GaiaFactory.getInputDataPopulator();
		inputPopulator.updateInputData(GaiaFactory.getJdbcStore("gaia.cu1.tools.util.solutionid.inputstore"),GaiaFactory.getJdbcStore("gaia.cu1.tools.util.solutionid.auxstore"));
		// Solution id 0L is fixed here, and the aux store is fetched again by the same property
		// name.
		ArrayList<InputDataUsed> inputData = inputPopulator.getInputDataForSolutionId(0L,GaiaFactory.getJdbcStore("gaia.cu1.tools.util.solutionid.auxstore"));
		GaiaRootGaiaTable gr = new GaiaRootGaiaTable();
		// The whole list is added as one row, not one row per record.
		gr.addRow(inputData);
		gr.writeToFile(parser.getString("outputXmlFile"));
	}

	private static void addOptions(ArgumentParserImpl parser) throws GaiaException {
		parser.addSwitch("help", 'h', "help", "Print this message.");
		// outputXmlFile is optional and defaults to inputData.xml.
		parser.addFlaggedOption("outputXmlFile", ArgumentParser.ArgumentType.STRING, "inputData.xml", false, 'f', "outputXmlFile", "XML file where the inputData description will be written");
		parser.addFlaggedOption("DPC", ArgumentParser.ArgumentType.STRING, "DPCx", false, 'd', "DPC", "The DPC where the input data is used, one of: DPCB|DPCC|DPCE|DPCG|DPCI|DPCT");
		}

}
