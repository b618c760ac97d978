package gaia.cu1.tools.dal.gbin.icd;

import gaia.cu1.mdb.cu1.deliveryform.dm.TransferKind;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains utility functions allowing the querying of the MDB data model consumers
 * information in the mdb-consumers.properties file (present in GaiaMdbDm jar file). 
 */

public class ConsumersInformation {
	
	private static final Logger logger = LoggerFactory.getLogger(ConsumersInformation.class);

	public static final String CONSUMERS_FILE = "/conf/mdb-consumers.properties";

	/**
	 * Each match is "DPC" plus one word character, "->", the same again, then a parenthesised and
	 * possibly empty list of word characters, '/', ',', '-' or spaces. find() skips any text
	 * between matches, so a malformed entry is silently ignored.
	 */
	public static final Pattern dpcConsumerPattern = Pattern.compile("(DPC\\w)->(DPC\\w)\\(([\\w/,\\- ]*)\\)");
	
	public static final String suffixDataModelFrequency = "dataModelFrequency";

	public static final String suffixDataModelProducers = "dataModelProducers";

	public static final String suffixDataModelConsumers = "dataModelConsumers";
	
	public static final String ABSTRACT_TABLE = "ABSTRACT";
	
	/**
	 * These shared constants are zero-length, so handing the same instance to every caller exposes
	 * no contents to change.
	 */
	public static final Dpc[] NO_CONSUMERS = new Dpc[] {};

	public static final String[] NO_SYSTEMS = new String[] {};
	
	public static final TransferKind[] NO_TRANSFER_KIND = new TransferKind[] {};

	private final PropertiesConfiguration consumerProperties;

	public ConsumersInformation(PropertiesConfiguration inConsumerProperties) {
		this.consumerProperties = inConsumerProperties;
	}

	public PropertiesConfiguration getConsumerProperties() {
		return this.consumerProperties;
	}

	/**
	 * Loads the MDB data model consumers information from the standard file {@value #CONSUMERS_FILE} file
	 * 
	 * @return The consumers information loaded from the {@value #CONSUMERS_FILE} file.
	 * @throws GaiaConfigurationException
	 *             if the {@value #CONSUMERS_FILE} file could not be found or loaded
	 */
	public static ConsumersInformation getMdbConsumersInformation() throws GaiaConfigurationException {

		URL mappingFileUrl = ConsumersInformation.class.getResource(CONSUMERS_FILE);

		if (mappingFileUrl == null) {
			throw new GaiaConfigurationException("Could not locate the file " + CONSUMERS_FILE
					+ " in your classpath." + "This file is in GaiaMdbDm jar file generated with the "
					+ "Dictionary Tool from version 15.1.0 onwards.");
		}

		PropertiesConfiguration configuration;

		try {
			configuration = new PropertiesConfiguration(mappingFileUrl);
		} catch (ConfigurationException e) {
			throw new GaiaConfigurationException("Failed to load the dictionary mappings from " + mappingFileUrl, e);
		}

		return new ConsumersInformation(configuration);
	}

	/**
	 * See {@link #getConsumingDpcs(String)}.
	 * 
	 * @param dataModelClass
	 * @return
	 *         Returns an array of consuming DPCs.
	 * @throws GaiaException
	 */
	public Dpc[] getConsumingDpcs(Class<? extends GaiaRoot> dataModelClass) throws GaiaException {
		Class<?> dataModelInterface = verifyInterfaceClass(dataModelClass);
		return getConsumingDpcs(dataModelInterface.getName());
	}
	
	/**
	 * Retrieve the consuming DPCs for a specific class, which is an MDB table.
	 * <p>
	 * Examples of valid values for interfaceClassName: "gaia.cu1.mdb.cu2.mixedamplitude.dm.MixedAmplitude" or 
	 * "gaia.cu1.mdb.cu9.gbin.exit.ingestion.dm.StatusGbinExitIngestionTableRecord".
	 * </p>
	 * 
	 * @param interfaceClassName
	 *            The package + class name, which must be the MDB interface class.
	 *            For example: "gaia.cu1.mdb.cu2.mixedamplitude.dm.MixedAmplitude".
	 * 
	 * @return
	 *         Returns an array of consuming DPCs, or an empty array if there are none.
	 * @throws GaiaException
	 *             if the <code>interfaceClassName</code> does not start with "gaia.cu1.mdb."
	 *             or the interface class name does not exist in the properties file {@value #CONSUMERS_FILE}.
	 */
	public Dpc[] getConsumingDpcs(String interfaceClassName) throws GaiaException {
		EnumSet<Dpc> set = getConsumingDpcsAsEnumSet(interfaceClassName);
		// Both the abstract case and the no-consumer case come back as null, so callers of this
		// method cannot tell them apart.
		if (set==null) return NO_CONSUMERS;
		else return set.toArray(new Dpc[set.size()]);
	}
	
	/**
	 * Retrieve the consuming DPCs for a specific class, which is an MDB table.
	 * @param interfaceClassName
	 * @return An EnumSet containing the consuming DPCs, NULL if the specified data product is not consumed
	 *  by any of the DPCs, or NULL if by definition the specified data product is an abstract data product.
	 * @throws GaiaException
	 */
	public EnumSet<Dpc> getConsumingDpcsAsEnumSet(String interfaceClassName) throws GaiaException {
		
		// Verify the state of the consumer information properties file.
		verifyConsumerInformationAvailable(interfaceClassName);
		
		// If this is an abstract data product, then simply return null.
		if (isAbstract(interfaceClassName)) {
			// The check for abstract products must come before collecting interfaces. An abstract
			// product has no consumers and must not be treated as consumed.
			return null;
		}

		ArrayList<InterfaceInformation> iFaces = collectInterfaceInformation(interfaceClassName);
		
		// If this data product is not consumed by any other DPCs, then simply return null.
		if (iFaces == null) return null;
		
		// The EnumSet drops duplicates, so several entries with the same target DPC give one
		// element. Iteration follows enum declaration order, not file order.
		EnumSet<Dpc> dpcs = EnumSet.noneOf(Dpc.class);
		for(InterfaceInformation ii : iFaces) {
			dpcs.add(ii.getDpcTo());
		}
		
		return dpcs;
	}

	/**
	 * Collect the interface information from the file for a specific interface class.
	 * 
	 * @param interfaceClassName
	 *            The package + class name, which must be the MDB interface class. For example: "gaia.cu1.mdb.cu2.mixedamplitude.dm.MixedAmplitude".	
	 * @return
	 *         A list of {@link InterfaceInformation} objects describing the dataflow for the specified interface class.<br>
	 *         This method returns null if the specified class is not transferred to any other DPC.
	 *         Note this is not the same as an abstract class.
	 * @throws GaiaException
	 *             if a DPC name in the file does not match any {@link Dpc} constant.
	 */
	public ArrayList<InterfaceInformation> collectInterfaceInformation(String interfaceClassName) throws GaiaException {
		// A missing key and a blank value are handled the same way: the class has no consumers.
		String consumers = consumerProperties.getString(interfaceClassName + "." + suffixDataModelConsumers, null);
		if (StringUtils.isBlank(consumers)) {
			return null;
		}
		
		Matcher matcher = dpcConsumerPattern.matcher(consumers);
		
		// The list stays null unless at least one entry matches. A non-blank value with no
		// well-formed entry therefore also returns null, never an empty list.
		ArrayList<InterfaceInformation> interfaceList = null;
		
		while (matcher.find()) {
			logger.trace("Matched string '{}' for {}", matcher.group(), interfaceClassName);
			String dpcFromName = matcher.group(1);
			String dpcToName = matcher.group(2);
			String consumerSystems = matcher.group(3);
			// The lookup ignores case. A DPC name that matches no constant fails the whole call
			// rather than skipping that entry.
			Dpc dpcFrom = findConstant(Dpc.class, dpcFromName);
			if (dpcFrom==null) {
				throw new GaiaException("Failed to identify the enum constant for the source dpc '"+dpcFromName+"'");
			}
			Dpc dpcTo = findConstant(Dpc.class, dpcToName);
			if (dpcTo==null) {
				throw new GaiaException("Failed to identify the enum constant for the target dpc '"+dpcToName+"'");
			}
			String [] consumersArray;
			// An empty "()" gives an empty array, never null.
			if (StringUtils.isBlank(consumerSystems)) {
				consumersArray = new String[] {};
			}
			else {
				// Entries are not trimmed. "A, B" becomes "A" and " B", keeping the leading space.
				consumersArray = consumerSystems.split(",");
			}
			InterfaceInformation ii = new InterfaceInformation(dpcFrom, dpcTo, consumersArray);
			if (interfaceList==null) {
				interfaceList = new ArrayList<>();
			}
			interfaceList.add(ii);
		}
		
		return interfaceList;
	}
	
	/**
	 * Simple class used to store the information for the dataflow of a specific MDB data product and which is retrieved from the {@value #CONSUMERS_FILE} file. 
	 */
	public static class InterfaceInformation {
		
		private final Dpc sourceDpc;
		
		private final Dpc dpcTo;
		
		private final String[] consumingSystems;

		public InterfaceInformation(Dpc dpcFrom, Dpc dpcTo, String[] consumingSystems) {
			this.sourceDpc = dpcFrom;
			this.dpcTo = dpcTo;
			this.consumingSystems = consumingSystems;
		}
		
		public Dpc getDpcFrom() {
			return sourceDpc;
		}

		public Dpc getDpcTo() {
			return dpcTo;
		}

		public String[] getConsumingSystems() {
			return consumingSystems;
		}
	}
	
	/**
	 * Whether the specified class is an abstract class, as defined in the mdb-consumers.properties file.
	 * 
	 * @param interfaceClassName
	 * @return true if the class is abstract, false otherwise.
	 */
	public boolean isAbstract(String interfaceClassName) {
		String freq = consumerProperties.getString(interfaceClassName+"."+suffixDataModelFrequency, null);
		// This is an exact, case-sensitive comparison. By contrast, the Daily and DRC checks are
		// case-insensitive substring searches.
		if (ABSTRACT_TABLE.equals(freq)) {
			return true;
		}
		return false;
	}

	private void verifyConsumerInformationAvailable(String interfaceClassName) throws GaiaException {
		Objects.requireNonNull(interfaceClassName, "The interface class name cannot be null");
		// The prefix check runs before the key lookup, so a name from another package never
		// reaches the properties file.
		if (!interfaceClassName.startsWith("gaia.cu1.mdb.")) {
			throw new GaiaException("Consumer information is only available for MDB classes. "
					+ "'"+interfaceClassName+"' is not an MDB class.");
		}
		// The frequency key alone marks a class as known. The producer and consumer keys are
		// optional and are treated as empty when absent.
		if (!consumerProperties.containsKey(interfaceClassName+"."+suffixDataModelFrequency)) {
			throw new GaiaException("The MDB data model consumer information properties file does not have "
					+ "any information about the class '"+interfaceClassName+"'");
		}
	}

	/**
	 * Property keys use interface names. A concrete class is therefore mapped to its interface
	 * definition through the class map before its name is used.
	 */
	private <E extends GaiaRoot> Class<? super E> verifyInterfaceClass(Class<E> interfaceClass) throws GaiaException {
		Class<? super E> output;
		if (!interfaceClass.isInterface()) {
			try {
				output = GaiaFactory.getClassMap().getDefinition(interfaceClass);
			} catch (ClassNotFoundException e) {
				throw new GaiaException("Failed to identify the data model interface class for "+interfaceClass, e);
			}
		}
		else {
			output = interfaceClass;
		}
		return output;
	}

	/**
	 * See {@link #getProducerSystems(String)}.
	 * 
	 * @param dataModelClass
	 * @return
	 * @throws GaiaException
	 */
	public String[] getProducerSystems(Class<? extends GaiaRoot> dataModelClass) throws GaiaException {
		Class<?> dataModelInterface = verifyInterfaceClass(dataModelClass);
		return getProducerSystems(dataModelInterface.getName());		
	}
	
	/**
	 * Retrieve producing systems for a specific class, which is an MDB table.
	 * 
	 * @param interfaceClassName
	 *            The package + class name, which must be the MDB interface class. For example: "gaia.cu1.mdb.cu2.mixedamplitude.dm.MixedAmplitude".	
	 * 
	 * @return
	 *         Returns an array of systems that produces this table.
	 *         If no systems are identified for this table, then an empty array is returned.
	 *         I.e. the return array is never NULL.
	 * @throws GaiaException
	 */
	public String[] getProducerSystems(String interfaceClassName) throws GaiaException {
		
		verifyConsumerInformationAvailable(interfaceClassName);
		
		String value = consumerProperties.getString(interfaceClassName + "." + suffixDataModelProducers, null);
		
		// A missing or blank value gives the shared empty array.
		if (StringUtils.isBlank(value)) {
			return NO_SYSTEMS;
		}
		// Entries are not trimmed. String.split drops trailing empty strings, so "A,B," gives two
		// entries.
		return value.split(",");
	}
	
	/**
	 * See {@link #getConsumerSystems(String)}.
	 * 
	 * @param dataModelClass
	 * @return
	 * @throws GaiaException
	 */
	public String[] getConsumerSystems(Class<? extends GaiaRoot> dataModelClass) throws GaiaException {
		Class<?> dataModelInterface = verifyInterfaceClass(dataModelClass);
		return getConsumerSystems(dataModelInterface.getName());		
	}
	
	/**
	 * Retrieve the consuming systems for a specific class, which is an MDB table.
	 * 
	 * @param interfaceClassName
	 *            The package + class name, which must be the MDB interface class. For example: "gaia.cu1.mdb.cu2.mixedamplitude.dm.MixedAmplitude".
	 * 
	 * @return
	 *         Returns an array of systems that consume this table.
	 *         If no systems are identified for this table, then an empty array is returned.
	 *         I.e. the return array is never NULL.
	 * @throws GaiaException
	 */
	public String[] getConsumerSystems(String interfaceClassName) throws GaiaException {		
		verifyConsumerInformationAvailable(interfaceClassName);
		// This also returns null when no entry in the value matches the pattern.
		ArrayList<InterfaceInformation> interfaceList = collectInterfaceInformation(interfaceClassName);	
		if (interfaceList == null) {
			return NO_SYSTEMS;
		}
		
		ArrayList<String> consumerSystems = null;
		
		for(InterfaceInformation ii : interfaceList) {
			// Entries with an empty system list, such as "DPCX->DPCY()", add nothing.
			if (ii.getConsumingSystems()==null || ii.getConsumingSystems().length==0) continue;
			if (consumerSystems==null) consumerSystems = new ArrayList<>();
			// Systems are concatenated across entries without removing duplicates.
			for (String sys : ii.getConsumingSystems()) {
				consumerSystems.add(sys);
			}
		}
		
		// The result is still null if every entry had an empty system list.
		if (consumerSystems==null) return NO_SYSTEMS;
		
		return consumerSystems.toArray(new String[consumerSystems.size()]);
	}
	
	/**
	 * See {@link #isDailyData(String)}.
	 * 
	 * @param dataModelClass
	 * @return
	 * @throws GaiaException
	 */
	public boolean isDailyData(Class<? extends GaiaRoot> dataModelClass) throws GaiaException {
		Class<?> dataModelInterface = verifyInterfaceClass(dataModelClass);
		return isDailyData(dataModelInterface.getName());		
	}
	
	/**
	 * This method accesses the mdb-consumers.properties file and checks whether this class is a daily data product or not.
	 * Note that an abstract data product will not be identified as daily data.
	 * Only concrete classes are considered for this query.
	 * 
	 * @param interfaceClassName
	 *            The package + class name, which must be the MDB interface class. For example: "gaia.cu1.mdb.cu2.mixedamplitude.dm.MixedAmplitude".
	 *            
	 * <p>
	 * The mdb-consumers.properties file is defined in the GaiaMdbDm jar file generated with the 
	 * Dictionary Tool from version 15.1.0 onwards.
	 * </p>
	 * 
	 * @return
	 * @throws GaiaException
	 */
	public boolean isDailyData(String interfaceClassName) throws GaiaException {
		
		// Verify the arguments and the state of the consumer information properties file.
		verifyConsumerInformationAvailable(interfaceClassName);

		String freq = consumerProperties.getString(interfaceClassName+"."+suffixDataModelFrequency, null);
		// containsIgnoreCase returns false for a null value. Any frequency containing "daily" in
		// any case counts, so one value can mark a product both Daily and DRC.
		if (StringUtils.containsIgnoreCase(freq, TransferKind.Daily.name())) {
			return true;
		}
		return false;
	}
	
	/**
	 * See {@link #isDrcData(String)}.
	 * 
	 * @param dataModelClass
	 * @return
	 * @throws GaiaException
	 */
	public boolean isDrcData(Class<? extends GaiaRoot> dataModelClass) throws GaiaException {
		Class<?> dataModelInterface = verifyInterfaceClass(dataModelClass);
		return isDrcData(dataModelInterface.getName());		
	}
	
	/**
	 * This method accesses the mdb-consumers.properties file and checks whether this class is a DRC data product or not.
	 * Note that an abstract data product will not be identified as DRC data.
	 * Only concrete classes are considered for this query.
	 * 
	 * @param interfaceClassName
	 *            The package + class name, which must be the MDB interface class. For example: "gaia.cu1.mdb.cu2.mixedamplitude.dm.MixedAmplitude".
	 *            
	 * <p>
	 * The mdb-consumers.properties file is defined in the GaiaMdbDm jar file generated with the 
	 * Dictionary Tool from version 15.1.0 onwards.
	 * </p>
	 * 
	 * @return
	 * @throws GaiaException
	 */
	public boolean isDrcData(String interfaceClassName) throws GaiaException {
		
		// Verify the arguments and the state of the consumer information properties file.
		verifyConsumerInformationAvailable(interfaceClassName);

		String freq = consumerProperties.getString(interfaceClassName+"."+suffixDataModelFrequency, null);
		if (StringUtils.containsIgnoreCase(freq, TransferKind.DRC.name())) {
			return true;
		}
		return false;
	}	
	
	/**
	 * See {@link #getTransferKind(String)} method.
	 * 
	 * @param dataModelClass
	 * @return
	 * @throws GaiaException
	 */
	public TransferKind[] getTransferKind(Class<? extends GaiaRoot> dataModelClass) throws GaiaException {
		Class<?> dataModelInterface = verifyInterfaceClass(dataModelClass);
		return getTransferKind(dataModelInterface.getName());		
	}
	
	/**
	 * This method returns the different transfer kind that apply to a specific class (MDB table, for example). 
	 *  
	 * @param interfaceClassName
	 *            The package + class name, which must be the MDB interface class. For example: "gaia.cu1.mdb.cu2.mixedamplitude.dm.MixedAmplitude".<br>
	 *            
	 * <p>
	 * The mdb-consumers.properties file is defined in the GaiaMdbDm jar file generated with the 
	 * Dictionary Tool from version 15.1.0 onwards.
	 * </p>
	 * 
	 * @return This method always return a non NULL array. If the data product is abstract, then an empty array is returned.
	 * For the case of non-abstract data products, the array has zero, one or two elements
	 * depending on whether the data product is Daily and/or DRC transferred or not.
	 * Here are the possible return values:
	 * <ul>
	 * <li>An empty array, if the data product has the status "ABSTRACT" or is neither Daily nor DRC.
	 * <li>{Daily} or {DRC}, if the data product is only included in one kind of transfer.
	 * <li>{Daily, DRC}, if the data product is included both in Daily and DRC transfers.
	 * </ul>
	 *            
	 * @throws GaiaException
	 */
	public TransferKind[] getTransferKind(String interfaceClassName) throws GaiaException {
		
		// Verify the arguments and the state of the consumer information properties file.
		verifyConsumerInformationAvailable(interfaceClassName);

		String freq = consumerProperties.getString(interfaceClassName+"."+suffixDataModelFrequency, null);
		
		// Only the exact value "ABSTRACT" is treated as abstract. Other values fall through to the
		// substring tests below.
		if (ABSTRACT_TABLE.equals(freq)) {
			return NO_TRANSFER_KIND;  // Abstract data products are never transferred.
		}
		
		boolean isDaily = StringUtils.containsIgnoreCase(freq, TransferKind.Daily.name());
		boolean isDrc   = StringUtils.containsIgnoreCase(freq, TransferKind.DRC.name());
		
		// The order is always Daily before DRC when both apply.
		if (isDaily) {
			if (isDrc) {
				return new TransferKind[] {TransferKind.Daily, TransferKind.DRC};
			}
			else {
				return new TransferKind[] {TransferKind.Daily};
			}
		}
		else {
			if (isDrc) {
				return new TransferKind[] {TransferKind.DRC};				
			}
			else {
				return NO_TRANSFER_KIND;
			}
		}
	}
	
	/**
	 * Returns a list of classes consumed by the specified TransferKind and DPC.
	 * 
	 * @param dpc
	 * @param tKind
	 * @param returnDictionaryNames
	 *            Whether the returned list should contain the dictionary names (relative path)
	 *            or the Java class names.
	 * @return
	 * @throws GaiaException
	 */
	public ArrayList<String> getInterfaces(Dpc dpc, TransferKind tKind,
			boolean returnDictionaryNames) throws GaiaException {
		MatchDpcs matcher = new MatchDpcs(tKind, dpc);
		return getInterfaces(matcher, returnDictionaryNames);
	}

	/**
	 * For the specified Transfer Kind, get the full list of classes that will be transferred.
	 * 
	 * @param tKind
	 * @param returnDictionaryNames
	 *            Whether the returned list should contain the dictionary names (relative path)
	 *            or the Java class names.
	 * @return
	 * @throws GaiaException
	 */
	public ArrayList<String> getInterfacesForAllDpcs(TransferKind tKind, boolean returnDictionaryNames) throws GaiaException {
		return getInterfaces(new MatchTransferKind(tKind), returnDictionaryNames);
	}
	
	/**
	 * Get a list of classes that are not consumed by the specified DPC and Transfer Kind.
	 * @param dpc
	 * @param tKind
	 * @param returnDictionaryNames
	 *            Whether the returned list should contain the dictionary names (relative path)
	 *            or the Java class names.
	 * @return
	 * @throws GaiaException
	 */
	public ArrayList<String> getInterfacesNotConsumed(Dpc dpc, TransferKind tKind, 
			boolean returnDictionaryNames) throws GaiaException {
		// Both lists are built with Java class names so that removeAll compares like with like.
		// Conversion happens once, on the remaining entries only.
		ArrayList<String> all = getInterfacesForAllDpcs(tKind, false);
		ArrayList<String> dpcList = getInterfaces(dpc, tKind, false);
		// removeAll works by equals on strings and removes every occurrence.
		all.removeAll(dpcList);
		if (returnDictionaryNames) {
			convertListToDictionaryNames(all);
		}
		return all;
	}
	
	/**
	 * Returns a list of interfaces/classes that pass the filter.
	 * 
	 * @param matcher
	 * @param returnDictionaryNames
	 * @return
	 * @throws GaiaException
	 */
	public ArrayList<String> getInterfaces(InterfaceMatcher matcher, boolean returnDictionaryNames) throws GaiaException {
		ArrayList<String> result = getInterfaces(matcher);
		if (returnDictionaryNames) {
			convertListToDictionaryNames(result);
		}
		return result;
	}
	
	/**
	 * Returns a list of classes that pass the filter.
	 * 
	 * @param matcher
	 * @return
	 * @throws GaiaException
	 */
	public ArrayList<String> getInterfaces(InterfaceMatcher matcher) throws GaiaException {
		ArrayList<String> output = new ArrayList<>();

		// Only keys ending in the frequency suffix are taken as class entries. Each class is
		// visited once, since that key is unique per class.
		Iterator<String> keyIterator = consumerProperties.getKeys();
		while (keyIterator.hasNext()) {
			String nextKey = keyIterator.next();

			if (nextKey.endsWith("."+suffixDataModelFrequency)) {
				// The last dot separates the suffix. For example, "a.b.C.dataModelFrequency" gives
				// "a.b.C".
				int i = nextKey.lastIndexOf('.');
				String className = nextKey.substring(0, i);

				ArrayList<InterfaceInformation> iInfo = collectInterfaceInformation(className);
				// getTransferKind applies the "gaia.cu1.mdb." prefix check. A frequency key for
				// any other class name makes the whole scan throw.
				TransferKind[] tKind = getTransferKind(className);
				
				// iInfo is null for classes with no consumers, so matchers must accept a null
				// list.
				if (matcher.matches(iInfo, tKind)) {
					output.add(className);
				}
			}
		}		

		return output;
	}
	
	/**
	 * A simple interface to check whether a specific interface matches a specific filter condition (which is implemented in this method).
	 * @see ConsumersInformation#getInterfaces(InterfaceMatcher, boolean)
	 */
	public interface InterfaceMatcher {
		
		/**
		 * Whether the specified interface/class match a specific filter condition (which is implemented in this method).
		 * @param iInfo
		 * @param tKind
		 * @return
		 */
		public boolean matches(ArrayList<InterfaceInformation> iInfo, TransferKind[] tKind);
	}
	
	/**
	 * This implementation checks whether an interface/class is a target for a specific DPC and TransferKind and includes non-abstract tables only.
	 * i.e. the DPC defined in this matches one of the DPCs returned from {@link ConsumersInformation#collectInterfaceInformation(String)}
	 * and that the specified {@link TransferKind} also matches in {@link ConsumersInformation#getTransferKind(String)}
	 * @see ConsumersInformation#getInterfaces(InterfaceMatcher, boolean)
	 */
	public static class MatchDpcs implements InterfaceMatcher {
		
		private final Dpc[] dpcs;
		private final TransferKind tKind;
		
		/**
		 * A call with no DPC arguments gives an empty array, so nothing ever matches.
		 */
		public MatchDpcs(TransferKind tKind, Dpc ... dpcs) {
			Objects.requireNonNull(tKind);
			Objects.requireNonNull(dpcs);
			this.dpcs = dpcs;
			this.tKind = tKind;
		}
		
		@Override
		public boolean matches(ArrayList<InterfaceInformation> iInfoList, TransferKind[] tKindList) {
			boolean dpcMatches = hasTransfersToDpcs(this.dpcs, iInfoList);
			// Abstract products get an empty transfer-kind array, which is how they are excluded
			// here.
			boolean transferMatches = ArrayUtils.contains(tKindList, tKind);			
			return dpcMatches && transferMatches;
		}
	}
	
	/**
	 * Return whether the specified DPCs list {@code dpcs} has at least one match from the {@code iInfoList} list.
	 * @param dpcs
	 * @param iInfoList
	 * @return
	 */
	public static boolean hasTransfersToDpcs(Dpc[] dpcs, ArrayList<InterfaceInformation> iInfoList) {
		// A null list means no consumers, so there is no match.
		if (iInfoList==null) return false;
		boolean result = false;
		// The loop does not stop at the first match, but the result is the same.
		for (InterfaceInformation iInfo : iInfoList) {
			if (ArrayUtils.contains(dpcs, iInfo.getDpcTo())) {
				result = true;
			}
		}
		return result;
	}

	
	/**
	 * This implementation checks whether an interface/class is transferred with a specific TransferKind,
	 * i.e. that the specified {@link TransferKind} matches in {@link ConsumersInformation#getTransferKind(String)}.
	 * @see ConsumersInformation#getInterfaces(InterfaceMatcher, boolean)
	 */
	public static class MatchTransferKind implements InterfaceMatcher {
		
		private final TransferKind tKind;
		
		public MatchTransferKind(TransferKind tKind) {
			this.tKind = tKind;
		}
		
		@Override
		public boolean matches(ArrayList<InterfaceInformation> iInfoList, TransferKind[] tKindList) {
			// Consumers are ignored entirely. Classes with no consuming DPC still match if their
			// transfer kind matches.
			boolean transferMatches = ArrayUtils.contains(tKindList, tKind);
			return transferMatches;
		}
	}
	
	/**
	 * Finds the enum value corresponding to the specified name, ignoring case.
	 * @param enumClass
	 * @param name
	 * @return
	 */
	public static <E extends Enum<E>> E findConstant(Class<E> enumClass, String name) {
		// The first constant whose name matches ignoring case is returned. A null name matches
		// nothing.
		for (E val : enumClass.getEnumConstants()) {
			if (val.name().equalsIgnoreCase(name)) {
				return val;
			}
		}
		// No such constant, return null
		return null;
	}
	
	/**
	 * Converts the list of class names to a list of dictionary names.<br>
	 * This conversion is done to the list object passed in as the argument.
	 * 
	 * @param arrayList
	 * @throws GaiaException
	 */
	public static void convertListToDictionaryNames(ArrayList<String> arrayList) throws GaiaException {
		// Entries are replaced in place and the list keeps its order. The list must therefore be
		// mutable, and it is not usable afterwards as class names.
		DictionaryNameConverter nameConverter = GaiaFactory.getInstance(false, DictionaryNameConverter.class);
		for (int i = 0; i < arrayList.size(); i++) {
			String val = arrayList.get(i);
			String dictName = nameConverter.dictionaryNameFromClassName(val);
			arrayList.set(i, dictName);
		}
	}

}
