/*
 * Plain data-model bean: each setter stores its argument unchanged and each getter returns the
 * stored field, with no checks, defaults or derived values.
 */
package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.dm.SerializeInformation;

/**
 * Bean of {@link SerializeInformation}.
 */
public class SerializeInformationImpl extends GaiaRootImpl implements SerializeInformation {

    private static final long serialVersionUID = 1L;

    private String columnKey;

    private short streamVersion;

    private byte[] classDescriptors;

    @Override
    public String getColumnKey() {
        return columnKey;
    }

    @Override
    public void setColumnKey(String columnKey) {
        this.columnKey = columnKey;
    }

    @Override
    public short getStreamVersion() {
        return streamVersion;
    }

    @Override
    public void setStreamVersion(short streamVersion) {
        this.streamVersion = streamVersion;
    }

    @Override
    public byte[] getClassDescriptors() {
        return classDescriptors;
    }

    @Override
    public void setClassDescriptors(byte[] classDescriptors) {
        // The array is kept by reference, not copied, so later changes the caller makes to it show
        // through getClassDescriptors, and changes made to the returned array show in this bean.
        this.classDescriptors = classDescriptors;
    }
}
