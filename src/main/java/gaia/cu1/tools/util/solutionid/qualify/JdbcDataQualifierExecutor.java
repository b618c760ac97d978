/*
 * Applies DataQualifier records from a gbin file to a JDBC database store by deleting rows that
 * carry the qualified solution ids, and stores an AppliedDataQualifiers record. main calls
 * updateData for each qualifier with the default store and storing on. updateData issues one
 * predicate delete per qualifying DataSet and collects the messages of failed deletes. It throws
 * them together only after trying every DataSet. The applied record is built only when no delete
 * failed, and is stored only when storeApplied is true.
 */
package gaia.cu1.tools.util.solutionid.qualify;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.log.dm.AppliedDataQualifiers;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.ArgumentParserImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retracts the data pointed by a DataQualifier
 * 
 * 
 */
public class JdbcDataQualifierExecutor {
	private static Logger logger = LoggerFactory.getLogger(JdbcDataQualifierExecutor.class);

	/**
	 * The usage is JdbcDataQualifierExecutor -d dataQualifier.gbin
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// A missing run.properties is only logged; the defaults loaded first still apply.
		PropertyLoader.load();
		try {
			PropertyLoader.load("run.properties");
		} catch (GaiaFailure e) {
			logger.info("No run.properties found");
		}
		ArgumentParserImpl parser = new ArgumentParserImpl();
		addOptions(parser);
		parser.parse(args);
		if (parser.getBoolean("help")) {
			logger.info(parser.getHelpString(JdbcDataQualifierExecutor.class));
			System.exit(0);
		}
		GaiaRootGaiaTable gr = new GaiaRootGaiaTable(parser.getString("dataQualifierFile"));
		ObjectFactory<DataQualifier> qFact = new ObjectFactory<DataQualifier>(DataQualifier.class);

		JdbcDataQualifierExecutor qualifier = new JdbcDataQualifierExecutor();
		while (gr.next()) {
			// Qualifiers run in file order. A thrown GaiaException ends main, so later qualifiers
			// in the file are not applied.
			qualifier.updateData(GaiaFactory.getJdbcStore(), qFact.getObject(gr), true);
		}
	}

	private static void addOptions(ArgumentParserImpl parser) throws GaiaException {
		parser.addSwitch("help", 'h', "help", "Print this message.");
		parser.addFlaggedOption("dataQualifierFile", ArgumentParser.ArgumentType.STRING, "DataQualifier_0001.gbin", true, 'd', "dataQualifierFile", "Gbin file containing one or more DataQualifier objects to be applied");
	}

	/**
	 * Uses the default JDBC store with storing of the applied record turned on.
	 */
	public AppliedDataQualifiers updateData(DataQualifier qualifier) throws GaiaException {
		return updateData(GaiaFactory.getJdbcStore(), qualifier, true);
	}

	public AppliedDataQualifiers updateData(DatabaseStore st, DataQualifier qualifier, boolean storeApplied) throws GaiaException {
		String error = "";
		try {
			for (DataSet qd : qualifier.getQualifiedData()) {
				// Enum types and statuses other than RETRACTED and SUPERSEEDED are skipped, and so
				// are types that have no table in the store.
				if ((qualifier.getStatus() == DataStatus.RETRACTED || qualifier.getStatus() == DataStatus.SUPERSEEDED) && !qd.getMdbDataType().isEnum()) {
					if (st.hasTable(qd.getMdbDataType())) {
						try {
							// The predicate is built from the id, so solution id 42 gives
							// "solutionId = 42" and removes every row of that type with that
							// value.
							st.removeObjectsPredicate(qd.getMdbDataType(), "solutionId = " + qd.getSolutionId());
						} catch (Exception e) {
							// A failed delete is recorded and the loop goes on, so the remaining
							// DataSets are still tried.
							error += e.getMessage() + "\n";
							logger.error("Error removong objects", e);
						}
					}
				}
			}
		} catch (Exception e) {
			throw new GaiaException(e);
		}
		// If any delete failed, the combined messages are thrown and no applied record is built or
		// stored.
		if (error.length() > 0)
			throw new GaiaException(error);
		ObjectFactory<AppliedDataQualifiers> appliedFact = new ObjectFactory<AppliedDataQualifiers>(AppliedDataQualifiers.class);
		AppliedDataQualifiers appliedQualifier = appliedFact.getObject();
		appliedQualifier.setSolutionId(qualifier.getSolutionId());
		appliedQualifier.setDataQualifier(qualifier);
		appliedQualifier.setAppliedTime(TimeFactory.newEarthTime("now").asIsoDate());
		if (storeApplied) {
			// The AppliedDataQualifiers table is created if needed before the record is stored.
			st.createTableIfMissing(AppliedDataQualifiers.class);
			st.storeObject(appliedQualifier);
		}
		return appliedQualifier;
	}

}
