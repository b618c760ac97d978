/*
 * Holds the namespace, element and attribute names and value patterns of the delivery form XML
 * schema, plus a lookup of the schema file bundled on the classpath.
 */
package gaia.cu1.tools.dal.gbin.icd;

import java.net.URL;

/**
 * All literal constants related to the DeliveryForm schema.
 */
public final class DeliveryFormConstants {

	/** the GAIA namespace */
	public static final String DPAC_NAMESPACE = "http://schemas.example/delivery";

	/**
	 * Namespace and schema file name separated by a space, the pair form used by an
	 * xsi:schemaLocation attribute.
	 */
	public static final String SCHEMA_LOCATION = DPAC_NAMESPACE + " Delivery.xsd";

	/** element [@name='delivery'] */
	public static final String ELEMENT_DELIVERY = "delivery";

	public static final String ATTRIBUTE_SENDER = "sender";

	public static final String ATTRIBUTE_KIND = "kind";

	public static final String ATTRIBUTE_VERSION = "version";

	public static final String ATTRIBUTE_DATA_MODEL_VERSION = "mdbDataModelVersion";

	public static final String ATTRIBUTE_CYCLE_NUMBER = "cycleNumber";

	/** element [@name='fileSummaries'] */
	public static final String ELEMENT_FILESUMMARIES = "fileSummaries";

	/** element [@name='fileSummary'] */
	public static final String ELEMENT_FILESUMMARY = "fileSummary";

	public static final String ATTRIBUTE_DICTIONARYNAME = "dictionaryName";

	public static final String ELEMENT_FILE = "file";

	public static final String ELEMENT_FILESIZE = "fileSize";

	public static final String ELEMENT_OBJECTCOUNT = "objectCount";

	public static final String ELEMENT_PATH = "path";

	public static final String ELEMENT_SOLUTIONIDS = "solutionIds";

	public static final String ELEMENT_SOLUTIONID = "solutionId";

	public static final String VALUE_CYCLE_INIT = "INIT";

	/**
	 * The alternation accepts two digits such as "07", or the literal INIT; in a full-string match
	 * a single digit like "7" fails.
	 */
	public static final String VALUE_PATTERN_CYCLE = "[0-9][0-9]|" + VALUE_CYCLE_INIT;

	/**
	 * Three dot-separated digit runs, for example "15.1.0"; "15.1" does not match.
	 */
	public static final String VALUE_DATA_MODEL_VERSION_PATTERN = "[0-9]+\\.[0-9]+\\.[0-9]+";
	
	/** Fixed value for the schema version. */
	public static final String VALUE_DELIVERY_FORM_SCHEMA_VERSION = "1.1";

	private DeliveryFormConstants() {
	}

	public static URL getLocalSchemaUrl() {
		// Resolved relative to DeliveryFormGenerator's package; Class.getResource returns null
		// when Delivery.xsd is not found there.
		return DeliveryFormGenerator.class.getResource("Delivery.xsd");
	}

}
