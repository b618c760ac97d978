/*
 * Applies DataQualifier records from a gbin file to a directory of gbin data files and logs each
 * application to another gbin file. main reads each qualifier and calls updateData, which calls
 * deleteData once per DataSet for RETRACTED or SUPERSEEDED qualifiers. deleteData puts the gbin
 * files found for the data set's type on a shared stack, and worker threads pop them and pass each
 * to processFile. processFile rewrites a file without the objects that matches selects, and
 * matches compares each object's getSolutionId result with the data set's solution id through
 * reflection, caching the results per class in two static maps. main collects the
 * AppliedDataQualifiers records and writes them at the end.
 */
package gaia.cu1.tools.util.solutionid.qualify;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.log.dm.AppliedDataQualifiers;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.data.GbinFileFinder;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.ArgumentParser;
import gaia.cu1.tools.util.ArgumentParserImpl;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retracts the data pointed by a DataQualifier
 * 
 * 
 */
public class GbinDataQualifierExecutor {
	private static Logger logger = LoggerFactory.getLogger(GbinDataQualifierExecutor.class);

	/**
	 * The usage is GbinDataQualifierExecutor -d dataQualifier.gbin -a appliedDataQualifier.gbin -s gbinStore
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
		// With help requested the JVM exits with status 0 before any file is opened.
		if (parser.getBoolean("help")) {
			logger.info(parser.getHelpString(GbinDataQualifierExecutor.class));
			System.exit(0);
		}
		// Each row of this table is one DataQualifier, which qFact builds inside the loop.
		GaiaRootGaiaTable gr = new GaiaRootGaiaTable(parser.getString("dataQualifierFile"));
		GaiaRootGaiaTable appliedQual = new GaiaRootGaiaTable();
		ObjectFactory<DataQualifier> qFact = new ObjectFactory<DataQualifier>(DataQualifier.class);

		logger.info("Building gBin file match list, this may take a while...");
		GbinDataQualifierExecutor qualifier = new GbinDataQualifierExecutor();
		// Qualifiers are applied one at a time in file order, and each call returns only after
		// deleteData's wait loop sees the stack empty.
		while (gr.next()) {
			appliedQual.addRow(qualifier.updateData(parser.getString("gbinStore"), qFact.getObject(gr)));
		}
		// All applied records are written in one call after every qualifier is handled, so if an
		// exception ends the run midway, this run writes no log file.
		GbinFactory.getGbinWriter().writeToFile(new File(parser.getString("appliedQualifiersFile")), appliedQual.getContents(), true);
	}

	private static void addOptions(ArgumentParserImpl parser) throws GaiaException {
		parser.addSwitch("help", 'h', "help", "Print this message.");
		parser.addFlaggedOption("dataQualifierFile", ArgumentParser.ArgumentType.STRING, "DataQualifier_0001.gbin", true, 'd', "dataQualifierFile", "Gbin file containing one or more DataQualifier objects to be applied");
		parser.addFlaggedOption("appliedQualifiersFile", ArgumentParser.ArgumentType.STRING, "AppliedDataQualifiers_0001.gbin", true, 'a', "appliedQualifiersFile", "Gbin file where the AppliedDataQualifiers will be logged");
		parser.addFlaggedOption("gbinStore", ArgumentParser.ArgumentType.STRING, "", true, 's', "gbinStore",
				"The directory containing the gbin data files which need to be updated according to the given DataQualifier");
	}

	/**
	 * The status is checked for every DataSet. For any status other than RETRACTED or SUPERSEEDED
	 * nothing is deleted, but a record is still built and returned. An empty qualified-data list
	 * also deletes nothing.
	 */
	public AppliedDataQualifiers updateData(String gbinStorePath, DataQualifier qualifier) throws GaiaException {
		for (DataSet data : qualifier.getQualifiedData()) {
			if (qualifier.getStatus() == DataStatus.RETRACTED || qualifier.getStatus() == DataStatus.SUPERSEEDED) {
				deleteData(gbinStorePath, data, data.getMdbDataType());
			}
		}
		ObjectFactory<AppliedDataQualifiers> appliedFact = new ObjectFactory<AppliedDataQualifiers>(AppliedDataQualifiers.class);
		AppliedDataQualifiers appliedQualifier = appliedFact.getObject();
		appliedQualifier.setSolutionId(qualifier.getSolutionId());
		appliedQualifier.setDataQualifier(qualifier);
		appliedQualifier.setAppliedTime(TimeFactory.newEarthTime("now").asIsoDate());
		return appliedQualifier;
	}

	private void deleteData(String gbinStorePath, final DataSet qualifier, final Class classRef) throws GaiaException {
		// A Stack serves as the work queue, and each worker also locks the whole stack while it
		// drains it.
		final Stack<File> queue = new Stack<File>();
		for (Iterator iterator = GbinFileFinder.getDataFiles(classRef, gbinStorePath).iterator(); iterator.hasNext();) {
			File gbinFile = (File) iterator.next();
			queue.add(gbinFile);
		}

		// The thread count comes from the property named after this class plus
		// ".numberOfRetractingThreads". With 0, no file is popped, so the wait loop below keeps
		// polling for as long as the stack holds files.
		int numberOfRetractingThreads = PropertyLoader.getPropertyAsInt(getClass().getName() + ".numberOfRetractingThreads");
		for (int i = 0; i < numberOfRetractingThreads; i++) {
			new Thread(new Runnable() {
				public void run() {
					// A worker holds the lock for its whole loop, so whichever thread gets it
					// first processes every file. The others then find the stack empty.
					synchronized (queue) {
						while (queue.size() > 0) {
							File f = queue.pop();
							try {
								processFile(f, qualifier, classRef);
							} catch (GaiaException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		}

		// wait until all files have been taken from the queue
		while (queue.size() > 0) {
			// The stack is empty as soon as the last file is popped, which can be before that
			// file's processFile returns. Progress is logged every 10 seconds, and an interrupt
			// during the sleep is ignored.
			logger.info("Queue " + classRef.getName() + ": " + queue.size());
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
			}
		}
	}
	@SuppressWarnings("rawtypes")
	private void processFile(File gbinFile, final DataSet qualifier, final Class classRef) throws GaiaException {
		new ObjectFactory<GaiaRoot>(classRef);
		ArrayList<GaiaRoot> gr = new ArrayList<GaiaRoot>();
		logger.info("Processing " + gbinFile);
		GbinReader reader = GbinFactory.getGbinReader(gbinFile);
		long countBefore;
		// The file is read twice: first only for its count, closed in finally, then again to copy
		// the objects that do not match.
		try {
			countBefore = reader.getCount();
		} finally {
			reader.close();
		}
		// The size is logged in MiB as length / 1024 / 1024, so a file of 3145728 bytes logs 3.0.
		logger.info("Processing " + gbinFile + " " + (gbinFile.length() / 1024.0 / 1024.0) + " " + countBefore + " objects");
		reader = GbinFactory.getGbinReader(gbinFile);
		try {
			while (reader.hasNext()) {
				GaiaRoot g = reader.next();
				if (!matches(g, qualifier)) {
					// Kept objects stay in memory until the file is rewritten.
					gr.add(g);
				}
			}
		} finally {
			reader.close();
		}
		// The file is rewritten only when an object was dropped. For example, 1000 objects with 40
		// matches leave 960 and trigger a rewrite, while 0 matches leave the file untouched.
		if (countBefore != gr.size()) {
			logger.info("After " + gr.size());
			GbinFactory.getGbinWriter().writeToFile(gbinFile, gr, false);
			// The rewritten file is opened again only to log its new count.
			GbinReader countReader = GbinFactory.getGbinReader(gbinFile);
			try {
				logger.info("Done " + gbinFile + " " + (gbinFile.length() / 1024.0 / 1024.0) + " " + countReader.getCount() + " objects");
			} finally {
				countReader.close();
			}
		} else {
			logger.info("No data to be deleted");
		}

	}

	/**
	 * Per-class cache of the reflected getSolutionId method, shared by every instance and thread.
	 */
	private static Map<Class, Method> getSolIdMap = new HashMap<Class, Method>();
	/**
	 * Classes that lack getSolutionId are recorded here so the reflective lookup is not repeated.
	 */
	private static Map<Class, Boolean> noSolutionIdMap = new HashMap<Class, Boolean>();

	@SuppressWarnings("rawtypes")
	private boolean matches(GaiaRoot g, DataSet qualifier) throws GaiaException {
		// Objects of classes marked in noSolutionIdMap never match, so they are always kept.
		if (noSolutionIdMap.get(g.getClass()) == null) {
			Method m = getSolIdMap.get(g.getClass());
			if (m == null) {
				try {
					// getMethod with null parameter types finds a public no-argument
					// getSolutionId, including an inherited one.
					m = g.getClass().getMethod("getSolutionId", null);
					getSolIdMap.put(g.getClass(), m);
				} catch (NoSuchMethodException e) {
					noSolutionIdMap.put(g.getClass(), true);
					return false;
				}
			}
			try {
				// The result is cast to Long. Any reflection or cast failure is wrapped in
				// GaiaException, which reaches the worker that prints it.
				return (Long) m.invoke(g) == qualifier.getSolutionId();
			} catch (Exception e) {
				throw new GaiaException(e);
			}
		} else {
			return false;
		}
	}

}
