/*
 * Shared decoding support for telemetry packet readers. On first construction it loads a
 * properties file that gives, per packet class, each field's bit layout and the packet's allowed
 * byte lengths, and stores them in two static maps. getFieldElement copies one field's bits from
 * the current TmBinaryBuffer position into a right-aligned big-endian byte array and advances the
 * position. The toByte, toShort, toInt and toLong helpers turn that array into a number,
 * sign-extending two's-complement fields when given a descriptor. getMainHeader and
 * processSyncWord read the leading fields in wire order and check lengths and the synchro word,
 * and getTmFieldInfo looks up field descriptors.
 */
package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.gaiatools.tmmodel.dmimpl.MainHeaderImpl;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for Telemetry packet reading helper methods
 * 
 */
@SuppressWarnings("unused")
public abstract class BasePacketReader {

    /** Slf4j Logger */
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Shifting by 3 multiplies or divides by 8, converting between byte counts and bit counts.
     */
    private static final int BYTE_TO_BITS_SHIFT = 3;
    private static final int BYTE_MASK = 0xFF;
    /**
     * Entry n selects byte n of a long, counting from the least significant byte.
     */
    protected static final long[] LONG_BYTE_MASKS = { 0xFF, 0xFF00, 0xFF0000, 0xFF000000l, 0xFF00000000l, 0xFF0000000000l, 0xFF000000000000l, 0xFF00000000000000l };
    /**
     * Entry n is the left shift that places a byte n positions up from the least significant end;
     * the toX helpers index it with jj = length - 1 - ii.
     */
    protected static final int[] LONG_BYTE_SHIFTS = { 0, 8, 16, 24, 32, 40, 48, 56, 64 };
    protected static final int LONG_BYTES = 8;
    private static final int INT_BYTES = 4;
    private static final int SHORT_BYTES = 2;
    private static final int BYTE_BYTES = 1;

    /**
     * Eight bits per byte, taken as the shift for a one-byte position.
     */
    private static final int BYTE_TO_BITS = LONG_BYTE_SHIFTS[BYTE_BYTES];

    /**
     * Packet class to (field name to descriptor), filled once in initialiseParameters and read
     * afterwards without locking.
     */
    private final static Map<Class<?>, Map<String, TmFieldInfo>> TM_FIELD_INFO = new HashMap<Class<?>, Map<String, TmFieldInfo>>();
    /**
     * Packet class to its allowed lengths in bytes; getMainHeader takes the DEFAULT_SIZE_TYPE
     * entry of MainHeader as the header length.
     */
    protected final static Map<Class<?>, int[]> PACKET_SIZES = new HashMap<Class<?>, int[]>();

    protected final static int DEFAULT_SIZE_TYPE = 0;

    /**
     * Volatile so a thread that reads true also sees the maps filled before the flag was set.
     */
    private static volatile boolean initialised = false;

    public BasePacketReader() {

        // Fast path that skips locking once loaded; initialiseParameters checks the flag again for
        // threads that passed this test together.
        if (!initialised) {
            synchronized (BasePacketReader.class) {
                initialiseParameters();
            }

        }
    }

    /**
     * Create and Array and fill it with the fields in the buffer
     * @param arr Type of array elemnent to create
     * @param binPacket Buffer to process
     * @param tmFieldInfo Field to read
     * @return Array of required type with required elements
     * @throws GaiaException Something went wrong
     */
    protected Object getArrayField(Class<?> arr,
                                   TmBinaryBuffer binPacket,
                                   TmFieldInfo tmFieldInfo)
            throws GaiaException {

        // Uses the default size type, so element count and total bit size come from the first size
        // entry of the descriptor.
        return getArrayField(arr, binPacket, tmFieldInfo, DEFAULT_SIZE_TYPE);
    }

    protected Object getArrayField(Class<?> arr,
                                   TmBinaryBuffer binPacket,
                                   TmFieldInfo tmFieldInfo,
                                   int type)
            throws GaiaException {

        // The whole field must fit before any element is read, so a failure here leaves the buffer
        // position unchanged.
        if (binPacket.getRemainingBits() < tmFieldInfo.getFieldBitSize(type)) {
            throw new GaiaException("Not enough bits left: " +
                    binPacket.getRemainingBits() +
                    " for " + tmFieldInfo.getFieldName() +
                    " field: " + tmFieldInfo.getFieldBitSize(type));
        }
        // Each element is read by getFieldElement, which advances the buffer by one element width,
        // so the elements are consecutive in the buffer.
        Object array = Array.newInstance(arr, tmFieldInfo.getFieldElements(type));
        if (arr == byte.class) {
            for (int ii = 0; ii < tmFieldInfo.getFieldElements(type); ++ii) {
                // toByte with the descriptor sign-extends two's-complement elements narrower than
                // 8 bits.
                Array.set(array, ii, toByte(getFieldElement(binPacket, tmFieldInfo), tmFieldInfo));
            }
        } else {
            if (arr == int.class) {
                for (int ii = 0; ii < tmFieldInfo.getFieldElements(type); ++ii) {
                    Array.set(array, ii, toInt(getFieldElement(binPacket, tmFieldInfo), tmFieldInfo));
                }

            } else {
                // Only byte and int element types are handled; other types fail after the size
                // check without consuming bits.
                throw new GaiaException("Unsupported array parameter class " + arr +
                        "!");
            }
        }
        return array;
    }

    /**
     * Extract the valid TM field from the buffer in byte representation
     * @param binPacket the buffer to process
     * @param fieldInfo details for current field to process
     * @return the field buffer in byte representation
     */
    protected byte[] getFieldElement(TmBinaryBuffer binPacket,
                                     TmFieldInfo fieldInfo) {

        // Bit positions count from the most significant bit of packet[0].
        int binPacketBitIndex = binPacket.getBitIndex();
        byte[] packet = binPacket.getPacket();

        // The result holds the element in whole bytes with its bits right-aligned, so unused
        // leading bits of the first byte stay zero.
        byte[] field = new byte[fieldInfo.getElementBytes()];

        int fieldBits = fieldInfo.getElementBytes() << BYTE_TO_BITS_SHIFT;
        // Starting bit in the output equals the padding; a 12-bit element in 2 bytes starts at
        // output bit 4.
        int fieldBitIndex = fieldBits -
                fieldInfo.getElementBits();
        int binPacketByteBitIndex = 0;
        int fieldByteBitIndex = 0;
        int readBits = 0;
        do {
            // Offsets of the current bit within its source byte and within its destination byte.
            binPacketByteBitIndex = binPacketBitIndex % BYTE_TO_BITS;
            fieldByteBitIndex = fieldBitIndex % BYTE_TO_BITS;

            // Shifting the source byte left drops bits already consumed, the mask discards the
            // sign extension and overflow above bit 7, and the right shift aligns to the
            // destination offset; OR merges into a partly filled byte.
            field[fieldBitIndex >> BYTE_TO_BITS_SHIFT] |=
                (BYTE_MASK &
                        (packet[binPacketBitIndex >> BYTE_TO_BITS_SHIFT] <<
                                binPacketByteBitIndex)) >>
                        fieldByteBitIndex;
            // Each step copies as many bits as both bytes still have; a 12-bit element at source
            // bit 5 into output bit 4 copies 3, 1, 7 and 1 bits, ending at output bit 16.
            readBits = BYTE_TO_BITS -
                    ((binPacketByteBitIndex > fieldByteBitIndex) ? binPacketByteBitIndex
                            : fieldByteBitIndex);
            fieldBitIndex += readBits;
            binPacketBitIndex += readBits;
        }
        while (fieldBitIndex < fieldBits);
        // The buffer advances by the element width, which equals the bits copied by the loop.
        binPacket.increaseBitIndex(fieldInfo.getElementBits());

        return field;
    }

    /**
     * Process the TM codec properties, load the TM field info and valid packet
     * sizes
     */
    private synchronized void initialiseParameters() {
        // Second check for threads that waited on the lock while another one loaded the maps.
        if (initialised) {
            return;
        }
        String classNotFoundExceptionMessage = "Class Not Found Exception for: ";
        final String propertyBaseName = "TMCODEC";
        // Package prefix of the packet model with ".dm" removed; only keys starting with
        // TMCODEC.<prefix> are used.
        String baseTmClassName = PacketRoot.class.getPackage().getName().replace(".dm", "");
        try {
            // Relative path resolved by commons-configuration; a load failure is logged at the
            // catch below and the maps stay empty.
            PropertiesConfiguration pc = new PropertiesConfiguration("conf/tmcodec.properties");
            Iterator<?> propertiesIter = pc.getKeys();
            while (propertiesIter.hasNext()) {
                String propertyKey = (String) propertiesIter.next();
                String propertieValue = (String) pc.getProperty(propertyKey);
                if (propertyKey.startsWith(propertyBaseName + "." +
                        baseTmClassName) &&
                        (propertieValue != null)) {
                    String[] keyToken = propertyKey.split("\\" + ".");
                    // When the second-last key token is "dm" the remainder of the key is a class
                    // name and the entry lists packet sizes; otherwise the last token is a field
                    // name and the part before it is the class.
                    if (keyToken[keyToken.length - 2].equals("dm")) {
                        // Process packet size entries
                        String packetClassName =
                            propertyKey.substring(propertyBaseName.length() +
                                    1);
                        String packetName = keyToken[keyToken.length - 1];
                        logger.debug("Processing base properties for: " +
                                packetName);
                        // The first value token is skipped; the rest are sizes, in bytes with a
                        // "B" suffix, else in bits divided by 8, so "x 64B 512" gives {64, 64}.
                        String[] params = propertieValue.split(" ");
                        int[] sizes = new int[params.length - 1];
                        for (int ii = 1; ii < params.length; ++ii) {
                            if (params[ii].endsWith("B")) {
                                sizes[ii - 1] =
                                    Integer.parseInt(params[ii].replace("B", ""));
                            } else {
                                // Bit counts that aren't a multiple of 8 are truncated by the
                                // shift.
                                sizes[ii - 1] = Integer.parseInt(params[ii]) >> BYTE_TO_BITS_SHIFT;
                            }
                        }
                        try {
                            // An unknown class name is logged and its sizes dropped; loading
                            // continues with the next key.
                            PACKET_SIZES.put(Class.forName(packetClassName),
                                             sizes);
                        } catch (ClassNotFoundException e) {
                            logger.error(classNotFoundExceptionMessage +
                                    packetClassName);
                        }

                    } else {
                        // Process field entries
                        int start = propertyBaseName.length() + 1;
                        int end = propertyKey.lastIndexOf(".");
                        // Skips keys with nothing between the TMCODEC prefix and the last dot.
                        if (end <= start) {
                            // No packet class in the key
                            continue;
                        }
                        String packetClassName = propertyKey.substring(start,
                                                                       end);
                        String packetName = keyToken[keyToken.length - 2];
                        String fieldName = keyToken[keyToken.length - 1];

                        logger.debug("Field <" + fieldName + "@" + packetName +
                                ">: " + propertieValue);
                        // Values naming the model package refer to another packet type: the first
                        // token is parsed as an integer, the second becomes the map key and field
                        // name (the key's own field name is not used), and an optional third gives
                        // a single size, else 1.
                        if (propertieValue.contains(baseTmClassName)) {
                            // Sequence or compound field reference
                            String[] params = propertieValue.split(" ");
                            TmFieldInfo fieldInfo = new TmFieldInfo();
                            int elementSize = 1;
                            if (params.length == 3) {
                                // Field size given as third parameter
                                int fieldSize = Integer.parseInt(params[2]);
                                fieldInfo.setParams(params[1],
                                                    Integer.parseInt(params[0]),
                                                    new int[] { fieldSize },
                                                    1, DEFAULT_SIZE_TYPE);
                            } else {
                                fieldInfo.setParams(params[1],
                                                    Integer.parseInt(params[0]),
                                                    new int[] { 1 }, 1,
                                                    DEFAULT_SIZE_TYPE);
                            }
                            try {
                                Class<?> packetClass =
                                    Class.forName(packetClassName);
                                Map<String, TmFieldInfo> list =
                                    TM_FIELD_INFO.get(packetClass);

                                // Per-class maps are created on first use; a later entry with the
                                // same field name replaces the earlier one.
                                if (list == null) {
                                    list =
                                            new HashMap<String, TmFieldInfo>();
                                    TM_FIELD_INFO.put(packetClass, list);
                                }
                                list.put(fieldInfo.getFieldName(), fieldInfo);
                            } catch (ClassNotFoundException e) {
                                logger.error(classNotFoundExceptionMessage +
                                        packetClassName);
                            }
                        } else {
                            String[] params = propertieValue.split(" ");
                            TmFieldInfo fieldInfo = new TmFieldInfo();
                            // Sizes are stored in bits, a "B" suffix marks bytes
                            int[] fieldSize = new int[params.length - 2];
                            // Sizes come from params[1] through params[length - 2], so the
                            // second-last token is both the last size and the fourth setParams
                            // argument; "0 16 2B 1 0" gives sizes {16, 16, 1}.
                            for (byte ii = 0; ii < fieldSize.length; ++ii) {
                                if (params[ii + 1].endsWith("B")) {
                                    fieldSize[ii] =
                                        Integer.parseInt(params[ii + 1].replace("B",
                                                   "")) << 3;
                                } else {
                                    fieldSize[ii] =
                                            Integer.parseInt(params[ii + 1]);
                                }
                            }
                            // Field name from the key, then the first, second-last and last tokens
                            // as integers.
                            fieldInfo.setParams(fieldName,
                                                Integer.parseInt(params[0]),
                                                fieldSize,
                                                Integer.parseInt(params[params.length -
                                                        2]),
                                                Integer.parseInt(params[params.length -
                                                        1]));
                            try {
                                Class<?> packetClass =
                                    Class.forName(packetClassName);
                                Map<String, TmFieldInfo> list =
                                    TM_FIELD_INFO.get(packetClass);
                                if (list == null) {
                                    list =
                                            new HashMap<String, TmFieldInfo>();
                                    TM_FIELD_INFO.put(packetClass, list);
                                }
                                list.put(fieldInfo.getFieldName(), fieldInfo);
                            } catch (ClassNotFoundException e) {
                                logger.error(classNotFoundExceptionMessage +
                                        packetClassName);
                            }
                        }
                    }
                }
            }
        } catch (ConfigurationException e) {
            logger.error("Error processing TM codec properties", e);
        }
        // Set even after a configuration error, so loading is not retried by later constructors.
        initialised = true;
    }

    /**
     * Check whether the sizes of the packets are valid or not for that packet
     * type
     * 
     * @param packet the packet to validate
     * @return true if the packet size is valid
     */
    public boolean isPacketSizeValid(PacketRoot packet) {
        // The header length is compared with the sizes registered for the packet's first
        // implemented interface, not its concrete class.
        int length = packet.getMainHeader().getPacketLength();
        int[] validSizes =
            PACKET_SIZES.get(packet.getClass().getGenericInterfaces()[0]);
        // Any matching entry makes the length valid.
        for (int ii = 0; ii < validSizes.length; ++ii) {
            if (validSizes[ii] == length) {
                return true;
            }
        }
        logger.debug("Packet length " + length + " not valid for " +
                packet.getClass().getSimpleName() + "!");
        return false;
    }

    /**
     * Process a main header from a binary buffer
     * @param binPacket Buffer to process
     * @return The resulting main header
     * @throws GaiaException Something went wrong
     */
    protected MainHeader getMainHeader(TmBinaryBuffer binPacket)
            throws GaiaException {

        if (logger.isDebugEnabled()) {
            logger.debug("Processing MainHeader...");
        }
        // Header layout comes from the descriptors registered for MainHeader.
        Map<String, TmFieldInfo> tmPktFieldMap =
            TM_FIELD_INFO.get(MainHeader.class);
        // The first size entry is used as the header length in bytes.
        int mhSize = PACKET_SIZES.get(MainHeader.class)[DEFAULT_SIZE_TYPE];

        // Checked before reading, so a short buffer leaves the position unchanged.
        if (binPacket.getRemainingBytes() < mhSize) {
            throw new GaiaException("Not enough bytes left: " +
                    binPacket.getRemainingBytes() +
                    " for MainHeader, Required: " + mhSize);
        }

        MainHeader mh = new MainHeaderImpl();
        // Fields are read in wire order (fileId, packetType, compressionFlag, packetLength); each
        // read advances the position, so reordering these calls would misread all of them.
        short fileId = toShort(getFieldElement(binPacket,
                                               tmPktFieldMap.get("fileId")));
        mh.setFileId(fileId);

        byte packetType = toByte(getFieldElement(binPacket,
                                                 tmPktFieldMap.get("packetType")));
        mh.setPacketType(packetType);

        if (mh.getPacketType() != packetType) {
            throw new GaiaDataAccessException("Unexpected packet type: " +
                    mh.getPacketType() + ", Required: " + packetType);
        }
        byte compressionFlag = toByte(getFieldElement(binPacket,
               tmPktFieldMap.get("compressionFlag")));
        mh.setCompressionFlag(compressionFlag);

        int packetLength = toInt(getFieldElement(binPacket,
                tmPktFieldMap.get("packetLength")));
        mh.setPacketLength(packetLength);

        // packetLength includes the header; with packetLength 100 and mhSize 10, at least 90 bytes
        // must remain for the cargo.
        if (binPacket.getRemainingBytes() < (packetLength - mhSize)) {
            throw new GaiaException("Not enough bytes left: " +
                    binPacket.getRemainingBytes() + " for cargo of packet type " +
                    packetType + ", Required: " + (packetLength - mhSize));
        }
        // The position is left after the header; callers that need the start must restore it.
        return mh;
    }

    /**
     * Synchro word handled separately to easily differentiate original and
     * compressed packets
     * 
     * @param tmPkt the packet receiving the synchro word
     * @param binPacket the buffer to read from
     * @throws GaiaException unexpected synchro word for a not compressed packet
     */
    protected <T extends PacketRoot> void processSyncWord(T tmPkt,
                                                          TmBinaryBuffer binPacket)
            throws GaiaException {

        if (logger.isDebugEnabled()) {
            logger.debug("Processing SynchroWord...");
        }
        // Looked up by the concrete class, falling back to its first implemented interface.
        TmFieldInfo syncWordFieldInfo =
            getTmFieldInfo(tmPkt.getClass(), "synchroWord");
        int syncWord = toInt(getFieldElement(binPacket, syncWordFieldInfo));
        tmPkt.setSynchroWord(syncWord);
        MainHeader mh = tmPkt.getMainHeader();
        // For compressed packets the word is stored but not checked.
        boolean notCompressed = (mh.getCompressionFlag() == 0);
        // 1197566305 is ASCII "Gaia"
        if ((notCompressed) &&
                (syncWord != 1197566305)) {
            // The buffer has already moved past the word when this is thrown.
            throw new GaiaException("Unexpected SynchroWord " + syncWord +
                    "! Expected: " + 1197566305 +
                    " for a not compressed packet!");
        }
    }

    /**
     * Only single-byte arrays are converted; anything else gives -1, which matches a real 0xFF
     * byte.
     */
    protected byte toByte(byte[] array) {

        if (array.length != 1) {
            return -1;
        }
        return array[0];
    }

    protected byte toByte(byte[] array, TmFieldInfo tmFieldInfo) {

        if (array.length != 1) {
            return -1;
        }
        // Sign-extends fields narrower than a byte whose top element bit is set; for a 4-bit field
        // 1100 with mask 0xF, (~12 + 1) & 0xF is 4 and the result is -4.
        if (tmFieldInfo.isTwoComplement() &&
                (tmFieldInfo.getElementBits() != BYTE_TO_BITS) &&
                (((array[0] >> (tmFieldInfo.getElementBits() - 1)) & 1) != 0)) {
            return (byte) -((~array[0] + 1) & tmFieldInfo.getElementMaskAsLong());
        }
        return array[0];
    }

    /**
     * Assume the buffer contains values with MSB first
     * 
     * @param array byte array containing the big-endian version of the number
     * @return the integer number equivalent of the byte array
     */
    protected int toInt(byte[] array) {

        // Arrays longer than 4 bytes give -1.
        if (array.length > INT_BYTES) {
            return -1;
        }
        int value = 0;
        // The first byte gets the largest shift, so {0x01, 0x02} gives 258; the mask stops
        // negative bytes from sign-extending over higher bits.
        for (int ii = 0, jj = array.length - 1; ii < array.length; ++ii, --jj) {
            value |= (array[ii] & BYTE_MASK) << LONG_BYTE_SHIFTS[jj];
        }
        return value;
    }

    protected int toInt(byte[] array, TmFieldInfo tmFieldInfo) {
        if (array.length > INT_BYTES) {
            return -1;
        }
        int fieldBits = tmFieldInfo.getElementBits();
        // Index of the most significant byte; 0 when the array came from getFieldElement with this
        // descriptor.
        int msByteIdx = array.length - tmFieldInfo.getElementBytes();
        // Non-zero when the byte's bit at (fieldBits % 8) - 1 or above is set; for widths that are
        // a multiple of 8 the shift count -1 is taken as 31, giving -1 for a negative byte and 0
        // otherwise.
        int negative = array[msByteIdx] >> ((fieldBits % BYTE_TO_BITS) - 1);
        if (tmFieldInfo.isTwoComplement() && (negative != 0)) {
            // Two's-complement magnitude limited to the element mask, then negated.
            return (int) -((~toInt(array) + 1) &
                    tmFieldInfo.getElementMaskAsLong());
        }
        return toInt(array);
    }

    /**
     * Assume the buffer contains values with MSB first
     * 
     * @param array byte array containing the big-endian version of the number
     * @return the long number equivalent of the byte array
     */
    protected long toLong(byte[] array) {
        // Arrays longer than 8 bytes give -1.
        if (array.length > LONG_BYTES) {
            return -1;
        }
        long value = 0;
        for (int ii = 0, jj = array.length - 1; ii < array.length; ++ii, --jj) {
            // Widening to long before shifting keeps shifts of 32 or more from wrapping as int
            // shifts would.
            value |= ((long) (array[ii] & BYTE_MASK)) << LONG_BYTE_SHIFTS[jj];
        }
        return value;
    }

    protected short toShort(byte[] array) {

        // Arrays longer than 2 bytes give -1; the compound assignment narrows each step back to
        // short.
        if (array.length > SHORT_BYTES) {
            return -1;
        }
        short value = 0;
        for (int ii = 0, jj = array.length - 1; ii < array.length; ++ii, --jj) {
            value |= (0xFF & array[ii]) << LONG_BYTE_SHIFTS[jj];
        }
        return value;
    }

    /**
     * Get the descriptor for the given field of the given TM packet
     * 
     * @param pktClass the packet type descreiptor
     * @param field the field to get the descriptor of
     * @return the field descriptor of the required field type of the required
     *         packet type
     * @throws GaiaException field or class unknown
     */
    protected TmFieldInfo getTmFieldInfo(Class<?> pktClass, String field)
            throws GaiaException {
        // Descriptors may be registered under the model interface rather than the implementation,
        // hence the fallback lookup.
        Map<String, TmFieldInfo> map = TM_FIELD_INFO.get(pktClass);
        if (map == null) {
            map = TM_FIELD_INFO.get(pktClass.getGenericInterfaces()[0]);
            if (map == null) {
                throw new GaiaException("TM field info not available for " +
                        pktClass.getName());
            }
        }
        TmFieldInfo info = map.get(field);
        // A missing field is reported by exception, so callers never get null.
        if (info == null) {
            throw new GaiaException("TM field info for '" + field +
                    "' not available for " + pktClass.getName());
        }
        return info;
    }
}
