package gaia.cu1.tools.dal.gbin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamConstants;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

/**
 * The size and the class of the first element of a Java-serialized {@link ArrayList}, read from the start of the
 * stream without loading any class.
 */
public class ArrayListProperties {

    private final int arrayListSize;

    private final String firstObjectName;

    private ArrayListProperties(int arrayListSize, String firstObjectName) {
        this.arrayListSize = arrayListSize;
        this.firstObjectName = firstObjectName;
    }

    /**
     * Reads the stream up to the name of the first element's class.
     * 
     * @throws IOException if the stream does not start with a serialized ArrayList
     */
    public static ArrayListProperties discover(InputStream is) throws IOException {
        DataInputStream in = new DataInputStream(is);
        if (in.readShort() != ObjectStreamConstants.STREAM_MAGIC
                || in.readShort() != ObjectStreamConstants.STREAM_VERSION
                || in.readByte() != ObjectStreamConstants.TC_OBJECT
                || in.readByte() != ObjectStreamConstants.TC_CLASSDESC
                || !ArrayList.class.getName().equals(in.readUTF())) {
            throw new StreamCorruptedException("No serialized ArrayList found");
        }
        // serialVersionUID, flags, then the primitive fields (ArrayList has one: int size)
        in.readLong();
        in.readByte();
        for (int n = in.readShort(); n > 0; n--) {
            in.readByte();
            in.readUTF();
        }
        // end of the class annotation, no serializable superclass, the field size
        in.readByte();
        in.readByte();
        int size = in.readInt();
        String first = null;
        // block data with the capacity, then the first element
        if (size > 0 && in.skipBytes(6) == 6 && in.readByte() == ObjectStreamConstants.TC_OBJECT
                && in.readByte() == ObjectStreamConstants.TC_CLASSDESC) {
            first = in.readUTF();
        }
        return new ArrayListProperties(size, first);
    }

    public int getArrayListSize() {
        return arrayListSize;
    }

    /**
     * @return the class name of the first element, null if the list is empty or it starts with no new object
     */
    public String getFirstObjectName() {
        return firstObjectName;
    }
}
