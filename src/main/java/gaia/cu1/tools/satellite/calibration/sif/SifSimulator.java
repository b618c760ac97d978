package gaia.cu1.tools.satellite.calibration.sif;

import gaia.cu1.mdb.cu1.rawdata.sif.dm.SIF;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifPkt;
import gaia.cu1.mdb.cu3.idt.raw.dm.SifSubPkt;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import org.freehep.util.io.BitInputStream;
import org.freehep.util.io.BitOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the telemetry bytes for a {@link SifPkt}.
 * <p>
 * This class augments the {@link SifPkt} POJO with the actual telemetry content of the SIF packets. In addition by using this class the user can convert the serialized telemetry byte arrays into proper {@link SifPkt}s.
 * </p>
 * <p>
 * Whenever dealing with byte arrays the MSB is first; the counting of bytes starts at 0 for the minimum unit of 1 byte.
 * <p>
 * For testing, randomly generated {@link SifSubPkt}s and {@link SifPkt}s can be created.
 */

public class SifSimulator {

	/* Number of nanoseconds per Onboard time unit. */

    private static final int NS_PER_OBT=50;
    
    /* Constants for generating full SIF packets */
    private static final long[] SIF_PACKET_VALID_FILE_ID       = {249l,248l,211l,212l,213l,214l,215l,216l,217l};           // Valid Sif file ids
    private static final long   SIF_PACKET_DEFAULT_HEADER      = 0xF9002008;                                               // Default SIF packet main header
    private static final long   SIF_PACKET_SYNC_WORD           = 0x47616961l;                                              // SIF packet syncword for telemetry
    
    /* Constants for generating SIF packets (telemetry bits) */
    private static final int    LIMIT_16_BIT                   = 65536;                                                    // 2^16
    private static final short  SAMPLE_MAX_LENGTH              = 8150;                                                     // Maximum length of samples to be fit into SIF packet
    private static final long   MAX_BASE_ADDRESS               = 0xFFFFFFFFl;                                              // Maximum sub-packet data address
    private static final byte   MAX_CCD_ROW                    = 7;                                                        // Maximum number of CCD rows
    private static final int    SIF_FRAME_SYNC_WORD            = 0xEB90;                                                   // SIF telemetry frame syncword
    private static final int    SIF_SUBPACKET_SYNC_WORD        = 0x1ACF;                                                   // SIF subpacket synch word
    private static final int    SIF_FRAME_LENGTH               = 8188;                                                     // Number of bytes in a SIF packet telemetry packet
    private static final int    SIF_SUBPACKET_TRANSPORT_MODE   = 0x4242;                                                   // SIF subpacket transport mode
    private static final int    MAX_FRAME_SIZE                 = 8176;                                                     // Max size of the frame
    /**
     * Wrapper bytes per sub-packet: 26 in total, added to the data and its padding.
     */
    private static final int    SAMPLE_WRAP_SIZE               = 8 + 6 + 4 + 4 + 4;                                        // Samples wrapper size in bytes
    /**
     * Part of the wrapper that is counted in the sub-packet length field: 18 bytes.
     */
    private static final int    SAMPLE_WRAP_LENGTH             = 6 + 4 + 4 + 4;                                            // Samples wrapper length in bytes, 8 bytes less than the wrapper size
    private static final int    N_FRAME_BYTES                  = 8192;                                                     // Total number of bytes in a telemetry frame
    private static final int    SAMPLE_PADDING                 = 4;                                                        // Sample padding that is used with fixed number of bytes (this the modulo)
    
    private Random randomGenerator;
    
    /* Bit widths of the telemetry fields */
    private static final int    SIF_PACKET_FILE_ID_BITS                    = 8;
    private static final int    SIF_PACKET_TYPE_BITS                       = 6;
    private static final int    SIF_PACKET_COMPRESSION_FLAG_BITS           = 1;
    private static final int    SIF_PACKET_LENGTH_BITS                     = 17;
    private static final int    SIF_PACKET_SYNC_WORD_BYTES                 = 4;
    private static final int    FRAME_SYNC_WORD_BITS                       = 16;
    private static final int    FRAME_LENGTH_BITS                          = 16;
    private static final int    FRAME_COUNTER_BITS                         = 16;
    private static final int    FRAME_COUNTER_SKIP_BITS                    = 16;
    private static final int    CCD_ROW_BITS                               = 16;
    private static final int    SUB_PACKETS_BITS                           = 16;
    private static final int    SUB_PACKET_SYNC_WORD_BITS                  = 16;
    private static final int    SUB_PACKET_TRANSPORT_MODE_BITS             = 16;
    private static final int    SUB_PACKET_SEQUENCE_COUNTER_BITS           = 16;
    private static final int    SUB_PACKET_LENGTH_BITS                     = 16;
    private static final int    SUB_PACKET_DATA_ADDRESS_BITS               = 32;
    private static final int    SUB_PACKET_TIME_BITS                       = 64;
    private static final int    SUB_PACKET_RESERVED_BITS                   = 16;
    private static final int    SUB_PACKET_CRC_BITS                        = 16;
    
    /**
     * Maps PEM numbers to their order in the raw data buffer.
     */
    public static final HashMap<Integer, Integer> RAW_DATA_BUFFER_ORDER_FOR_PEM_NUMBER = SifSimulator.getRawDataBufferOrderForPemNumber();
    /**
     * Maps PEM names to their PEM number.
     */
    public static final HashMap<String, Integer> PEM_NUMBER_FOR_PEM_NAME = SifSimulator.getRawDataBufferOrderForPemName();
     
    /** The logger for this class */
    private static Logger logger = LoggerFactory.getLogger(SifSimulator.class);
    
    public SifSimulator() {
        randomGenerator = new Random();
    }
        
    /**
     * A fixed seed makes the generated packets repeat from run to run.
     */
    public SifSimulator(long seed) {
        randomGenerator = new Random(seed);
    }
    
    /**
     * Gets a random {@link SifSubPkt} object with a random byte array for data.
     * <p>
     * The length of the data is random but it will not exceed {@link #SAMPLE_MAX_LENGTH}.
     * </p>
     * @return a SifSubPkt object with random byte array of random length
     * @throws GaiaException if there is a problem getting the object from the {@link ObjectFactory}
     */
    public SifSubPkt getRandomSifSubPkt() throws GaiaException {
        final int SAMPLE_LENGTH_DIVISOR = 100;
    	ObjectFactory<SifSubPkt> sifSubPktFactory = new ObjectFactory<SifSubPkt>(SifSubPkt.class);
        SifSubPkt subPacket = sifSubPktFactory.getObject();
        // Sequence counter is in 0..65535, the full 16-bit field range.
        int sequenceCounter = randomGenerator.nextInt(LIMIT_16_BIT);
        subPacket.setSequenceCounter(sequenceCounter);
        // The data length is in 1..8149. Dividing by a random 1..100 skews it towards short
        // samples; for example, 4000 / (9 + 1) gives 400. The max() keeps a zero quotient from
        // producing an empty sample.
        int dataLength = Math.max(randomGenerator.nextInt(SAMPLE_MAX_LENGTH)/(randomGenerator.nextInt(SAMPLE_LENGTH_DIVISOR)+1),1);
        byte [] data = new byte[dataLength];
        randomGenerator.nextBytes(data);
        subPacket.setDataLength(dataLength);
        subPacket.setData(data);
        long dataAddress;
        // The address is redrawn until the last data byte, address + dataLength - 1, still fits in
        // 32 bits. For a 100-byte sample the address is at most 0xFFFFFF9B.
        do {
            dataAddress = randomGenerator.nextLong();
            dataAddress = dataAddress&0xFFFFFFFFl;
        } while (dataAddress > (MAX_BASE_ADDRESS-((long)dataLength-1l)));
        subPacket.setDataAddress(dataAddress);
        long time = randomGenerator.nextLong();
        subPacket.setTime(time);
        return subPacket;
    }
    
    /**
     * Gets a random SifPacket object with random subpacket content.
     * @return a random SifPacket object
     * @throws GaiaException if there is a problem getting the object from the {@link ObjectFactory}
     */
    public SifPkt getRandomSifPkt() throws GaiaException {
        PropertyLoader.load();
        ObjectFactory<SifPkt> sifPktFactory = new ObjectFactory<SifPkt>(SifPkt.class);
        SifPkt sifPacket = sifPktFactory.getObject();
        long solutionId = randomGenerator.nextLong();
        sifPacket.setSolutionId(solutionId);
        int frameCounter = randomGenerator.nextInt(LIMIT_16_BIT);
        sifPacket.setFrameCounter(frameCounter);
        // CCD row is in 1..7.
        byte ccdRow = (byte)(randomGenerator.nextInt(MAX_CCD_ROW) + 1);
        sifPacket.setCcdRow(ccdRow);
        // Sub-packets are added while they fit in MAX_FRAME_SIZE bytes. With the 12 bytes of frame
        // header fields this stays within the 8192-byte array filled by getTelemetryBytes. The
        // largest possible sub-packet is 8149 data + 1 padding + 26 wrapper = 8176 bytes, so the
        // first one always fits and the list is never empty.
        int remainingBytes = MAX_FRAME_SIZE;
        ArrayList<SifSubPkt> subPktlist = new ArrayList<SifSubPkt>(); 
        int random;
        do {
            SifSubPkt subPacket = this.getRandomSifSubPkt();
            int subPktSize = getSifSubPktSize(subPacket);
            if (remainingBytes < subPktSize) {
                break;
            }
            subPktlist.add(subPacket);
            remainingBytes = remainingBytes - subPktSize;
            // The loop continues only while a random value in 0..8175 is at most the space left.
            // The fuller the frame, the likelier it stops; with 8176 bytes free it always
            // continues.
            random = randomGenerator.nextInt(MAX_FRAME_SIZE);
        } while (random <= remainingBytes);
        sifPacket.setSubPacketsData(subPktlist.toArray(new SifSubPkt[]{}));
        sifPacket.setSubPackets(subPktlist.size());
        return sifPacket;
    }
    
    /**
     * Gets the total size in bytes of a SifSubPkt object in telemetry format. It takes into account also the padding.
     * @return total size in bytes of a SifSubPkt object in telemetry format.
     */
    public static int getSifSubPktSize(SifSubPkt sifSubPacket) {
        // Wrapper, data and padding together are always a multiple of 4. For example, 11 data
        // bytes give 11 + 3 + 26 = 40.
        int size = 0;
        size += sifSubPacket.getDataLength();
        size += getSamplePadding(sifSubPacket);
        size += SAMPLE_WRAP_SIZE;
        return size;
    }
    
    /**
     * Gets the length in bytes of a SifSubPkt object as written in its length field. It takes into account also the padding.
     * <p>
     * It is 8 bytes less than the value of {@link #getSifSubPktSize(SifSubPkt)}.
     * </p>
     * @return length in bytes of a SifSubPkt object as written in its length field.
     */
    public static int getSifSubPktLength(SifSubPkt sifSubPacket) {
        // Same sum as getSifSubPktSize but with the 18-byte wrapper, so the value in the length
        // field is always 8 bytes smaller. For 11 data bytes this is 32.
        int size = 0;
        size += sifSubPacket.getDataLength();
        size += getSamplePadding(sifSubPacket);
        size += SAMPLE_WRAP_LENGTH;
        return size;
    }
    
    /**
     * Gets the number of bytes forming the padding of the {@link SifSubPkt} samples.
     * <p>
     * The padding is such that the total number of bytes of the sub-packet (data plus wrapper) is a multiple of 4 bytes.
     * </p>
     */
    public static int getSamplePadding(SifSubPkt sifSubPacket) {
        int sifSubPacketBytes = sifSubPacket.getDataLength() + SAMPLE_WRAP_SIZE;
        // The outer modulo turns a full 4 into 0. For 11 data bytes, 11 + 26 = 37, 37 % 4 = 1, and
        // the padding is 3. For 10 data bytes, 36 % 4 = 0, and the padding is (4 - 0) % 4 = 0.
        int samplePadding = ((SAMPLE_PADDING - (sifSubPacketBytes%SAMPLE_PADDING)) % SAMPLE_PADDING);
        return samplePadding;
    }
    
    /**
     * Gets the telemetry 8192 byte array from a SifPacket
     * <p>
     * The conversion is done by writing each field with a {@link BitOutputStream} and collecting the resulting bytes in an ArrayList,
     * which is then copied into the output array.
     * </p>
     * <p>
     * The padding is filled with zeroes.
     * </p>
     * @param sifPacket - the SifPacket object to be converted
     * @return the telemetry byte array from a SifPacket
     * @throws IOException if the bits could not be written
     */
    public static byte[] getTelemetryBytes(SifPkt sifPacket) throws IOException {
        final long MASK_2BIT  = 0x0003l;
        final long MASK_8BIT  = 0x000000FFl;
        final long MASK_16BIT = 0x0000FFFFl;
        final long MASK_32BIT = 0xFFFFFFFFl;
        ArrayList<Byte> byteList = new ArrayList<Byte>();
        byteList.addAll(SifSimulator.writeToByteArray(SIF_FRAME_SYNC_WORD,FRAME_SYNC_WORD_BITS));
        byteList.addAll(SifSimulator.writeToByteArray(SIF_FRAME_LENGTH   ,FRAME_LENGTH_BITS));
        byteList.addAll(SifSimulator.writeToByteArray(sifPacket.getFrameCounter() & MASK_16BIT,FRAME_COUNTER_BITS));
        // This 16-bit field is always written as zero; getSifPkt reads it and discards it.
        byteList.addAll(SifSimulator.writeToByteArray(0                  ,FRAME_COUNTER_SKIP_BITS));
        // The CCD row goes into a 16-bit field. The 8-bit mask keeps a value that was
        // sign-extended on promotion within 0..255.
        byteList.addAll(SifSimulator.writeToByteArray(sifPacket.getCcdRow() & MASK_8BIT ,CCD_ROW_BITS));
        byteList.addAll(SifSimulator.writeToByteArray(sifPacket.getSubPackets() & MASK_16BIT,SUB_PACKETS_BITS));
        for(SifSubPkt sifSubPacket:sifPacket.getSubPacketsData()) {
            byteList.addAll(SifSimulator.writeToByteArray(SIF_SUBPACKET_SYNC_WORD,SUB_PACKET_SYNC_WORD_BITS));
            byteList.addAll(SifSimulator.writeToByteArray(SIF_SUBPACKET_TRANSPORT_MODE,SUB_PACKET_TRANSPORT_MODE_BITS));
            byteList.addAll(SifSimulator.writeToByteArray(sifSubPacket.getSequenceCounter() & MASK_16BIT,SUB_PACKET_SEQUENCE_COUNTER_BITS));
            byteList.addAll(SifSimulator.writeToByteArray(SifSimulator.getSifSubPktLength(sifSubPacket) & MASK_16BIT,SUB_PACKET_LENGTH_BITS));
            byteList.addAll(SifSimulator.writeToByteArray(sifSubPacket.getDataAddress() & MASK_32BIT,SUB_PACKET_DATA_ADDRESS_BITS));
            // The data length fits the 16-bit field because generated samples are at most 8149
            // bytes.
            byteList.addAll(SifSimulator.writeToByteArray(sifSubPacket.getDataLength() & MASK_16BIT,SUB_PACKET_LENGTH_BITS));
            for(byte currentByte:sifSubPacket.getData()) {
                byteList.add(currentByte);
            }
            for (int i = 0; i < SifSimulator.getSamplePadding(sifSubPacket);i++) {
                byteList.add((byte)0x00);
            }
            // The time is written as all 64 bits without masking.
            byteList.addAll(SifSimulator.writeToByteArray(sifSubPacket.getTime(),SUB_PACKET_TIME_BITS));
            // The reserved field carries the padding byte count, which is always 0..3 and so fits
            // in the 2-bit mask. The reader multiplies it by 8 and checks it against the padding
            // it skipped.
            byteList.addAll(SifSimulator.writeToByteArray(SifSimulator.getSamplePadding(sifSubPacket) & MASK_2BIT,SUB_PACKET_RESERVED_BITS));
            // The CRC field is always written as zero, and getSifPkt rejects any other value.
            byteList.addAll(SifSimulator.writeToByteArray(0,SUB_PACKET_CRC_BITS));
        }
        // The frame is always 8192 bytes. Bytes after the written fields stay zero. Content longer
        // than 8192 bytes makes the copy loop throw ArrayIndexOutOfBoundsException.
        byte[] byteArray = new byte[N_FRAME_BYTES];
        for (int i = 0; i < byteList.size(); i++){
            byteArray[i] = byteList.get(i);
        }
        return byteArray;
    }
    
    /**
     * Converts a byte array into a {@link SifPkt} object.
     * <p>
     * The solution Id is not set here, the default set in {@link SifPkt} is given.
     * </p>
     * @param telemetryBytes the {@value #N_FRAME_BYTES} telemetry bytes of a SIF frame, without the SIF packet header and sync word
     * @return SifPkt object
     * @throws GaiaException if the input has the wrong size or any of the checked fields is invalid
     * @throws IOException if the bits could not be read
     */
    public static SifPkt getSifPkt(byte[] telemetryBytes) throws GaiaException, IOException {
        // Only a bare 8192-byte frame is accepted. A full packet must first go through
        // getTelemetryBytes(byte[]) to strip the header and sync word.
        if (telemetryBytes.length != N_FRAME_BYTES) {
            throw new GaiaException("Wrong size of input byte array");
        }
        ObjectFactory<SifPkt> pktFactory = new ObjectFactory<SifPkt>(SifPkt.class);
        SifPkt sifPkt = pktFactory.getObject();
        BitInputStream bitInputStream = new BitInputStream(new ByteArrayInputStream(telemetryBytes));
        // Fields are read in exactly the order and widths in which getTelemetryBytes(SifPkt)
        // writes them. Changing one side without the other shifts every following field.
        int syncWord = (int)bitInputStream.readUBits(FRAME_SYNC_WORD_BITS);
        if (syncWord != SIF_FRAME_SYNC_WORD) {
            bitInputStream.close();
            throw new GaiaException(String.format("Incorrect SIF syncword. It is: %x, but should be %x",syncWord,SIF_FRAME_SYNC_WORD));
        }
        int frameLength = (int)bitInputStream.readUBits(FRAME_LENGTH_BITS);
        if (frameLength != SIF_FRAME_LENGTH) {
            bitInputStream.close();
            throw new GaiaException(String.format("Incorrect SIF frame length. It is: %x, but should be %x",frameLength,SIF_FRAME_LENGTH));
        }
        sifPkt.setFrameCounter((int)bitInputStream.readUBits(FRAME_COUNTER_BITS));
        bitInputStream.readUBits(FRAME_COUNTER_SKIP_BITS);
        // The CCD row is stored in 16 bits; the cast keeps only the low 8.
        sifPkt.setCcdRow((byte)bitInputStream.readUBits(CCD_ROW_BITS));
        sifPkt.setSubPackets((int)bitInputStream.readUBits(SUB_PACKETS_BITS));
        sifPkt.setSubPacketsData(new SifSubPkt[sifPkt.getSubPackets()]);
        ObjectFactory<SifSubPkt> subPktFactory = new ObjectFactory<SifSubPkt>(SifSubPkt.class);
        for (int i = 0; i < sifPkt.getSubPackets(); i++) {
            SifSubPkt sifSubPkt = subPktFactory.getObject();
            sifPkt.getSubPacketsData()[i] = sifSubPkt;
            int subPacketSyncWord = (int)bitInputStream.readUBits(SUB_PACKET_SYNC_WORD_BITS);
            if (subPacketSyncWord != SIF_SUBPACKET_SYNC_WORD) {
                bitInputStream.close();
                throw new GaiaException(String.format("Incorrect SIF subpacket syncword. It is: %x, but should be %x",subPacketSyncWord,SIF_SUBPACKET_SYNC_WORD));
            }
            int subPacketTransportMode = (int)bitInputStream.readUBits(SUB_PACKET_TRANSPORT_MODE_BITS);
            if (subPacketTransportMode != SIF_SUBPACKET_TRANSPORT_MODE) {
                bitInputStream.close();
                throw new GaiaException(String.format("Incorrect SIF subpacket transport mode. It is: %x, but should be %x",subPacketTransportMode,SIF_SUBPACKET_TRANSPORT_MODE));
            }
            sifSubPkt.setSequenceCounter((int)bitInputStream.readUBits(SUB_PACKET_SEQUENCE_COUNTER_BITS));
            sifSubPkt.setDataLength((int)bitInputStream.readUBits(SUB_PACKET_LENGTH_BITS));
            sifSubPkt.setDataAddress(bitInputStream.readUBits(SUB_PACKET_DATA_ADDRESS_BITS));
            sifSubPkt.setDataLength((int)bitInputStream.readUBits(SUB_PACKET_LENGTH_BITS));
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
            BitOutputStream bitOutputStream = new BitOutputStream(byteArray);
            // Data is copied one bit at a time, dataLength * 8 bits; for example, 11 bytes take 88
            // bits.
            int bitLength = sifSubPkt.getDataLength()*8;
            for (int j = 0; j < bitLength; j++) {
                boolean bit = bitInputStream.readBitFlag();
                bitOutputStream.writeBitFlag(bit);
            }
            bitInputStream.close();
            bitOutputStream.close();
            byteArray.close();
            sifSubPkt.setData(byteArray.toByteArray());
            // The writer pads with zero bytes, so any non-zero padding means the frame was not
            // produced that way.
            int dataPaddingBits = getSamplePadding(sifSubPkt)*8;
            long padding = bitInputStream.readUBits(dataPaddingBits);
            if(padding != 0l){
                throw new GaiaException("SIF data Padding not zero: "+padding);
            }
            sifSubPkt.setTime(bitInputStream.readUBits(SUB_PACKET_TIME_BITS));
            // The reserved field holds padding in bytes; multiplying by 8 makes it comparable with
            // dataPaddingBits.
            int reserved = (int)bitInputStream.readUBits(SUB_PACKET_RESERVED_BITS)*8;
            if (reserved != dataPaddingBits) {
                throw new GaiaException(String.format("Incorrect SIF subpacket bit padding assumed. It is: %d, while should be %d", reserved, dataPaddingBits));
            }
            long crc = bitInputStream.readUBits(SUB_PACKET_CRC_BITS);
            if (crc != 0l) {
                throw new GaiaException("SIF CRC not zero: "+crc);
            }
        }
        // With zero sub-packets the first sub-packet time keeps the SifPkt default.
        if (sifPkt.getSubPackets() > 0) {
            sifPkt.setTimeFirstSubPkt(sifPkt.getSubPacketsData()[0].getTime());
        }
        return sifPkt;
    }
    
    /**
     * Gets the SIF packet from the content of a {@link SIF} object.
     * @throws IOException if the bits could not be read
     * @throws GaiaException if the content is not a valid SIF packet
     */
    public static SifPkt getSifPkt(SIF sif) throws GaiaException, IOException {
        // Strips and checks the 8-byte packet header and sync word before the frame is parsed.
        return SifSimulator.getSifPkt(SifSimulator.getTelemetryBytes(sif.getContent()));
    }
    
    /**
     * Gets the SifPkt for a SIF object with the sub-packet times converted from OBT to OBMT.
     * <p>
     * The OBMT of each sub-packet is scaled by {@link #NS_PER_OBT} to nanoseconds.
     * </p>
     * @param sif the SIF object to convert
     * @return the SifPkt with the converted sub-packet times
     * @throws GaiaException if the content is not a valid SIF packet
     * @throws IOException if the bits could not be read
     */
    public static SifPkt getSifPktObmt(SIF sif) throws GaiaException, IOException {
    	SifPkt sifPkt = SifSimulator.getSifPkt(sif);
    	// The offset is taken from the first sample and applied to every sub-packet.
    	long obmtOffset = sif.getObmtFirstSample() - sif.getObtFirstSample();
    	for (SifSubPkt sifSubPkt : sifPkt.getSubPacketsData()) {
    	    long obt = sifSubPkt.getTime();
    	    // The result is scaled to nanoseconds. For example, obt 1000 with an offset of 20
    	    // gives (1000 + 20) * 50 = 51000.
    	    long obmt = (obt + obmtOffset) * NS_PER_OBT;
    	    sifSubPkt.setTime(obmt);
    	}
    	return sifPkt;
    }
    
    /**
     * True if and only if the telemetry byte array of the SifPkt objects equals.
     * <p>
     * It does not check for the object to be exactly the same, but only if the
     * binary representation is the same.
     * </p>
     * @param sifPkt1 the first packet
     * @param sifPkt2 the second packet
     * @throws IOException if the bits could not be written
     */
    public static boolean equals(final SifPkt sifPkt1, final SifPkt sifPkt2) throws IOException {
        final byte[] byteArray1;
        byteArray1 = SifSimulator.getTelemetryBytes(sifPkt1);
        byte [] byteArray2 = SifSimulator.getTelemetryBytes(sifPkt2);
        // Only serialized fields take part in the comparison. Two packets that differ in solution
        // id or first sub-packet time still compare equal.
        return Arrays.equals(byteArray1, byteArray2);
    }

    /**
     * Slices the received full SIF frame excluding the header and the sif packet synch word. 
     * <p>
     * The header fields and the synchword are checked. If they are valid the following {@value #N_FRAME_BYTES} bytes of the frame
     * are returned. Otherwise an exception is thrown.
     * </p>
     * @param sifFullPacketTelemetryBytes - the full SIF packet as received
     * @return the SIF packet telemetry bytes excluding the header and the synchword
     * @throws IOException the bits could not be read
     * @throws GaiaException if the header, the synchword or the frame size is invalid
     */
    public static byte[] getTelemetryBytes(byte[] sifFullPacketTelemetryBytes) throws IOException, GaiaException {
        BitInputStream bitInputStream = new BitInputStream(new ByteArrayInputStream(sifFullPacketTelemetryBytes));
        long sifPacketFileId = bitInputStream.readUBits(SIF_PACKET_FILE_ID_BITS);
        long sifPacketType = bitInputStream.readUBits(SIF_PACKET_TYPE_BITS);
        long sifPacketCompressed = bitInputStream.readUBits(SIF_PACKET_COMPRESSION_FLAG_BITS);
        long sifPacketLength = bitInputStream.readUBits(SIF_PACKET_LENGTH_BITS);
        // The four fields are shifted back into one 32-bit word: file id << 24, type << 18,
        // compression flag << 17, then length. The fields never overlap, so XOR gives the same
        // result as OR. Shift binds tighter than XOR, so no extra parentheses are needed.
        long sifPacketHeader = (   sifPacketFileId << (   SIF_PACKET_TYPE_BITS
                                                        + SIF_PACKET_COMPRESSION_FLAG_BITS
                                                        + SIF_PACKET_LENGTH_BITS) 
                               ^ 
                                   sifPacketType   << (    SIF_PACKET_COMPRESSION_FLAG_BITS
                                                         + SIF_PACKET_LENGTH_BITS) 
                               ^ 
                                   sifPacketCompressed 
                                << SIF_PACKET_LENGTH_BITS
                               ^
                                   sifPacketLength);
        logger.debug("Sif packet file id : "+sifPacketFileId);
        logger.debug("Sif packet type    : "+sifPacketType);
        logger.debug("Sif packet comp flg: "+sifPacketCompressed);
        logger.debug("Sif packet length  : "+sifPacketLength);
        logger.debug("Sif packet header  : 0x"+String.format("%x", sifPacketHeader));
        boolean isFileIdValid = false;
        for (long id : SIF_PACKET_VALID_FILE_ID) {
            if (sifPacketFileId == id) {
                isFileIdValid = true;
            }
        }
        if (!isFileIdValid) {
            bitInputStream.close();
            logger.error("Invalid SIF file id read from main header.");
            throw new GaiaException(String.format("Invalid SIF file id read from main header. It is: %d but should be one of %s",sifPacketFileId,"249, 248, 211,212,213,214,215,216,217"));
        }
        if (sifPacketType != 0) {
            bitInputStream.close();
            logger.error("Invalid SIF file packet type read from main header.");
            throw new GaiaException(String.format("Invalid SIF packet type read from main header. It is: %x, but should be %s",sifPacketType,0));
        }
        if (sifPacketCompressed != 0) {
            bitInputStream.close();
            logger.error("Invalid SIF file packet compression flag read from main header.");
            throw new GaiaException(String.format("Invalid SIF packet compression flag read from main header. It is: %x, but should be %s",sifPacketCompressed,0));
        }
        // Only this exact packet length is accepted.
        if (sifPacketLength != 8200) {
            bitInputStream.close();
            logger.error("Invalid SIF file packet length read from main header.");
            throw new GaiaException(String.format("Invalid SIF packet length read from main header. It is: %d, but should be %s",sifPacketLength,"8200"));
        }
        long sifPacketSyncWord = bitInputStream.readUBits(SIF_PACKET_SYNC_WORD_BYTES*8);
        if (sifPacketSyncWord != SIF_PACKET_SYNC_WORD) {
            bitInputStream.close();
            logger.error("Invalid SIF synch word read from main header.");
            throw new GaiaException(String.format("Incorrect full SIF packet sync word. It is: %x, but should be %x",sifPacketSyncWord,SIF_PACKET_SYNC_WORD));
        }
        int telemetryBytesLength = N_FRAME_BYTES;
        byte[] telemetryBytes = new byte[telemetryBytesLength];
        // A single read must return all 8192 frame bytes. A shorter input, or -1 at end of stream,
        // is rejected, and bytes after the frame are ignored.
        int bytesRead = bitInputStream.read(telemetryBytes);
        if (telemetryBytesLength != bytesRead) {
            bitInputStream.close();
            throw new GaiaException(String.format("Incorrect full SIF frame size. It is %d, while should be %d", bytesRead, telemetryBytesLength));
        }
        bitInputStream.close();
        return telemetryBytes;
    }
    
    /**
     * Adds the packet header and the synchword to the SIF telemetry
     * @param telemetryBytes the SIF telemetry bytes
     * @throws IOException if the bits could not be written
     * @throws GaiaException
     */
    public static byte[] getFullPacketTelemetryBytes(byte[] telemetryBytes) throws IOException, GaiaException {
        final long MASK_32BIT = 0xFFFFFFFFl;
        ArrayList<Byte> byteList = new ArrayList<Byte>();
        // The output is always 8 bytes longer than the input: 4 header bytes, then 4 sync-word
        // bytes, both MSB first.
        byteList.addAll(SifSimulator.writeToByteArray(SIF_PACKET_DEFAULT_HEADER & MASK_32BIT,32));
        byteList.addAll(SifSimulator.writeToByteArray(SIF_PACKET_SYNC_WORD & MASK_32BIT ,32));
        for(byte currentByte: telemetryBytes) {
            byteList.add(currentByte);
        }
        byte[] byteArray = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++){
            byteArray[i] = byteList.get(i);
        }
        return byteArray;
    }
    
   
    /**
     * Writes the low nBits of value, MSB first. Every caller passes a whole number of bytes (16,
     * 32 or 64 bits), so each call yields nBits / 8 bytes.
     */
    private static ArrayList<Byte> writeToByteArray(long value, int nBits) throws IOException {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        BitOutputStream bitOutputStream = new BitOutputStream(byteArray);
        bitOutputStream.writeUBits(value, nBits);
        bitOutputStream.close();
        byteArray.close();
        byte[] array = byteArray.toByteArray();
        ArrayList<Byte> list = new ArrayList<Byte>();
        for (byte b : array) {
            list.add(b);
        }
        return list;
    }
    
    /**
     * Gets the RawDataBuffer order (pem order) in which a particular sample would go to the buffer.
     * <p>
     * The raw data buffer is divided in blocks of 1024 bytes, cycling over 16 PEMs; the PEM order is the index of the block
     * within that cycle. If the sample lies outside the raw data buffer, or its first and last bytes fall in different blocks,
     * -1 is returned.
     * </p>
     */
    public static int getRawDataBufferPemOrder(SifSubPkt sifSample){
        // The buffer covers 0x800000 bytes. It is split into 1024-byte blocks that repeat every 16
        // blocks (16384 bytes).
        final long RAW_DATA_BUFFER_START        = 0xD000000l;     // 218103808l
        final long RAW_DATA_BUFFER_END          = 0xD800000l;     // 226492416l
        final int  RAW_DATA_BUFFER_N_PEMS       = 16;
        final long RAW_DATA_BUFFER_PEM_SIZE     = 1024l;
        long first_byte_address = sifSample.getDataAddress();
        long last_byte_address = first_byte_address + sifSample.getDataLength() - 1;
        if (first_byte_address >= RAW_DATA_BUFFER_START && last_byte_address < RAW_DATA_BUFFER_END) {
            // For an address at buffer start + 17408, 17408 % 16384 = 1024 and 1024 / 1024 = 1, so
            // the order is 1.
            int pem_buffer_order_first = (int) (((first_byte_address - RAW_DATA_BUFFER_START)%(RAW_DATA_BUFFER_PEM_SIZE*RAW_DATA_BUFFER_N_PEMS))
                    /RAW_DATA_BUFFER_PEM_SIZE);
            
            int pem_buffer_order_last = (int) (((last_byte_address - RAW_DATA_BUFFER_START)%(RAW_DATA_BUFFER_PEM_SIZE*RAW_DATA_BUFFER_N_PEMS))
                    /RAW_DATA_BUFFER_PEM_SIZE);
            // A sample spanning two blocks has no single order. For example, 2000 bytes starting
            // at offset 1000 run from block 0 to block 2, so -1 is returned.
            if (pem_buffer_order_first != pem_buffer_order_last){
                System.out.printf("First: %d, Last: %d\n",pem_buffer_order_first,pem_buffer_order_last);
                return -1;
            } else {
                return pem_buffer_order_first;
            }
        } else {
            return -1;
        }
    }

    /**
     * PEM numbers 16 and 17 take orders 2 and 3. Numbers 2 and 3 have no entry, so a get() with
     * them returns null.
     */
    private static HashMap<Integer, Integer> getRawDataBufferOrderForPemNumber(){
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        map.put(  0,  0);
        map.put(  1,  1);
        map.put( 16,  2);
        map.put( 17,  3); 
        map.put(  4,  4);
        map.put(  5,  5);
        map.put(  6,  6);
        map.put(  7,  7);
        map.put(  8,  8);
        map.put(  9,  9);
        map.put( 10, 10);
        map.put( 11, 11);
        map.put( 12, 12);
        map.put( 13, 13);
        map.put( 14, 14);
        map.put( 15, 15);
        return map;
    }
    
    /**
     * Names map to PEM numbers 0..17. SM1 and SM2 map to 2 and 3, which have no entry in the order
     * map.
     */
    private static HashMap<String, Integer> getRawDataBufferOrderForPemName(){
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put( "IM" ,  0);
        map.put( "BAM/WFS" ,  1);
        map.put( "SM1" ,  2);
        map.put( "SM2" ,  3); 
        map.put( "AF1" ,  4);
        map.put( "AF2" ,  5);
        map.put( "AF3" ,  6);
        map.put( "AF4" ,  7);
        map.put( "AF5" ,  8);
        map.put( "AF6" ,  9);
        map.put( "AF7" , 10);
        map.put( "AF8" , 11);
        map.put( "AF9/WFS" , 12);
        map.put( "BP" , 13);
        map.put( "RP" , 14);
        map.put( "RVS1" , 15);
        map.put( "RVS2" , 16);
        map.put( "RVS3" , 17);
        return map;
    }

}
