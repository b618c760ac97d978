package gaia.cu1.tools.dal.gbin;

/**
 * Provide consistent mechanism for key naming in gbin headers.
 *
 */
public class GbinHeaderKeys {

    /**
     * the key for the Mdb version stored in the header
     */
    public static final String mdbVersionKey = "MdbVersion";

    /**
     * the key for the Dpc version stored in the header
     */
    public static final String dpcVersionKey = "DpcVersion";

    /**
     * whether the stream is tagged as strict.
     */
    public static final String isStrictKey = "IsStrict";

    /**
     * This gives the Java class of an exemplar of the entries in this stream
     */
    public static final String objectTypeKey = "ObjectType";

    /**
     * The value of the reset threshold.
     */
    public static final String resetThresholdKey = "ResetThreshold";

    /**
     * The type of the data in a given section
     */
    public static final String sectionTypeKey = "Type";

    /**
     * The number of objects in the zip entry associated with this section
     */
    public static final String sectionCountKey = "Count";

    /**
     * the solution id associated with this section
     */
    public static final String sectionSolutionIdKey = "SolutionId";

    /** Section type value for data. */
    public static final String typeData = "Data";
    /** Section type value for static attributes. */
    public static final String typeStaticAttribes = "StaticAttributes";

}
