package gaia.cu1.tools.dm;

/**
 * The class descriptors of the objects stored in one binary column of a table, for values written without them
 * (see <code>gaia.cu1.tools.dal.jdbc.ClassDescriptorManager</code>).
 */
public interface SerializeInformation extends GaiaRoot {

    /**
     * @return the column, as "table.column" in lower case
     */
    String getColumnKey();

    void setColumnKey(String columnKey);

    /**
     * @return the serialization protocol version of the descriptors
     */
    short getStreamVersion();

    void setStreamVersion(short streamVersion);

    /**
     * @return the serialized descriptors
     */
    byte[] getClassDescriptors();

    void setClassDescriptors(byte[] classDescriptors);
}
