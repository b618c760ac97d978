package gaia.cu1.tools.dal.jdbc;

/**
 * Tells how an object in a binary column was written: compressed (a zlib stream), serialized with its class
 * descriptors (a Java serialization stream), or serialized without them (a stream with no header, whose class
 * descriptors are kept by the {@link ClassDescriptorManager}).
 */
public final class ObjectStreamDetector {

    /** The formats of the stored objects */
    public enum StreamType {
        Compressed, SerializedDescriptors, NonSerializedDescriptors
    }

    private ObjectStreamDetector() {
    }

    public static StreamType getStreamType(byte[] bytes) {
        if (bytes[0] == 0x78) {
            return StreamType.Compressed;
        }
        return bytes.length > 1 && bytes[0] == (byte) 0xAC && bytes[1] == (byte) 0xED ? StreamType.SerializedDescriptors
                : StreamType.NonSerializedDescriptors;
    }
}
