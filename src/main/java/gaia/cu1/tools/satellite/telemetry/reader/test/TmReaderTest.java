/*
 * Checks that telemetry packets decoded from raw binary files match the packets stored in matching
 * GBIN files. For each base name, processTmFile loads the .bin file through getTmBytes and walks
 * it with GenericPacketReader, decoding each packet twice: once from a shared TmBinaryBuffer
 * cursor and once from a PacketImpl holding a copy of that packet's bytes. It then reads the .gbin
 * file into a list and compares the two lists in order, first by main header fields and then by
 * the type-specific fields in the overloaded checkPacket methods. init must run before any of this
 * to load the properties and logging configuration.
 */
package gaia.cu1.tools.satellite.telemetry.reader.test;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD1Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD2Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD3Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD4Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD5Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD6Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD7Packet;
import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.gaiatools.tmmodel.sif.dm.SIFPacket;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3Packet;
import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;
import gaia.cu1.gaiatools.tmmodel.sp5.dm.SP5Packet;
import gaia.cu1.gaiatools.tmmodel.sp6.dm.SP6Packet;
import gaia.cu1.gaiatools.tmmodel.sp7.dm.SP7Packet;
import gaia.cu1.gaiatools.tmmodel.sp8.dm.SP8Packet;
import gaia.cu1.gaiatools.tmmodel.sp9.dm.SP9Packet;
import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.mdb.cu1.rawdata.dmimpl.PacketImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.reader.GenericPacketReader;
import gaia.cu1.tools.satellite.telemetry.reader.TmBinaryBuffer;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.PropertyConfigurator;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends Assert so the assertion and fail methods can be called unqualified throughout.
 */
public class TmReaderTest extends Assert {

    private static final Logger LOGGER = LoggerFactory.getLogger(TmReaderTest.class);
    /**
     * Paths are relative to the working directory; processTmFile appends the base name plus ".bin"
     * or ".gbin" to these two folders to form each file pair.
     */
    protected final static File tmBinFolder = new File("data/test/telemetry/bin");
    protected final static File tmGbinFolder = new File("data/test/telemetry/gbin");
    
    /**
     * Runs once before the tests, so the readers used later see the loaded properties and logging
     * setup.
     */
    @BeforeClass
    public static void init() throws GaiaConfigurationException {
        PropertyLoader.load("conf/gaiatools.properties");
        PropertyConfigurator.configure("conf/logging.properties");
        
    }
    
    /**
     * Returns the file contents from a single channel read into a direct buffer of 20971520 bytes
     * (20 × 1024 × 1024), so one call copies at most that many bytes.
     */
    private byte[] getTmBytes(File tmBinFile) {
        byte[] tmBytes = null;
        try {
            RandomAccessFile raf = new RandomAccessFile(tmBinFile, "r");
            ReadableByteChannel channel = raf.getChannel();

            ByteBuffer buffer = ByteBuffer.allocateDirect(20971520);

            // Read the entire file
            buffer.position(buffer.limit());
            // With position moved to the limit, nothing remains, so compact leaves position at 0
            // and limit at capacity, giving the whole buffer as free space for the read.
            buffer.compact();
            int bytesRead = channel.read(buffer);
            LOGGER.info("Read " + bytesRead + " bytes from " + tmBinFile);
            // Flip sets the limit to the bytes just read and the position to 0, so get copies
            // exactly bytesRead bytes into the array.
            buffer.flip();
            tmBytes = new byte[bytesRead];
            buffer.get(tmBytes);

            buffer.clear();
            channel.close();
            raf.close();

        } catch (Exception e) {
            // fail throws an AssertionError, so a read error ends the test here and the null value
            // is never returned.
            LOGGER.error("Exeption getting TM bytes", e);
            fail(e.getMessage());
        }
        return tmBytes;
    }
    
    /**
     * Decodes every packet of the .bin file, loads the reference packets of the .gbin file with
     * the same base name, and asserts that both sequences agree packet by packet.
     */
    private void processTmFile(String baseName) {
        GenericPacketReader binPr = new GenericPacketReader();
        File tmBinFile = new File(tmBinFolder, baseName + ".bin");
        LOGGER.info("Reading " + tmBinFile + "...");
        byte[] tmStream = getTmBytes(tmBinFile);
        TmBinaryBuffer tmBinPkt = new TmBinaryBuffer(tmStream);
        // A single PacketImpl is reused; setContent replaces its bytes on each pass, so it only
        // ever holds the current packet.
        PacketImpl impl = new PacketImpl();
        List<PacketRoot> binTmPktList = new ArrayList<>();
        // Only the reader calls on tmBinPkt can lower getRemainingBytes, so the loop ends only
        // because getting the header and packet advances the buffer.
        while (tmBinPkt.getRemainingBytes() > 0) {
            try {
                MainHeader mh = binPr.getMainHeader(tmBinPkt);
                assertNotNull(mh);

                // Copies getPacketLength bytes starting at the buffer's current byte index; if
                // that length runs past the end of tmStream, arraycopy throws
                // IndexOutOfBoundsException, which this catch does not handle, so the test errors
                // out.
                int packetByteStart = tmBinPkt.getByteIndex();
                byte[] packetBytes = new byte[mh.getPacketLength()];
                System.arraycopy(tmStream, packetByteStart, packetBytes, 0, packetBytes.length);
                ((Packet) impl).setContent(packetBytes);
                // Decoding the header again from the Packet copy checks that the reader gives a
                // result from a standalone byte array as well as from the stream cursor.
                MainHeader mh2 = binPr.getMainHeader((Packet) impl);
                assertNotNull(mh2);

                // Only packets decoded from the buffer go into the list compared against the GBIN
                // data; the PacketImpl result below is only checked for null.
                PacketRoot tmPkt = binPr.getPacket(tmBinPkt);
                binTmPktList.add(tmPkt);

                PacketRoot tmPkt2 = binPr.getPacket((Packet) impl);
                assertNotNull(tmPkt2);

            } catch (GaiaException e) {
                // fail throws, so the first decode error stops the loop instead of retrying the
                // same bytes.
                LOGGER.error("Exception reading BIN contents from " + tmBinFile, e);
                fail(e.getMessage());
            }
        }
        LOGGER.info("Read " + binTmPktList.size() + " packets...");

        File tmGbinFile = new File(tmGbinFolder, baseName + ".gbin");
        List<PacketRoot> gbinTmPktList = new ArrayList<>();
        try {
            // readAllToList appends every record of the GBIN file to the list, in file order,
            // before the reader is closed.
            GbinReader<PacketRoot> gbinPr = GbinFactory.getGbinReader(tmGbinFile);
            gbinPr.readAllToList(gbinTmPktList);
            gbinPr.close();

        } catch (Exception e) {
            LOGGER.error("Exception reading GBIN contents from " + tmGbinFile, e);
            fail(e.getMessage());
        }
        
        // The GBIN size is the expected value; the comparisons below index both lists by the same
        // position, so order must match, not just count.
        assertEquals(gbinTmPktList.size(), binTmPktList.size());
        for (int ii = 0; ii < gbinTmPktList.size(); ii++) {
            PacketRoot ref = gbinTmPktList.get(ii);
            PacketRoot obj = binTmPktList.get(ii);

            // These four main header fields are compared for every packet, whatever its type.
            assertEquals(ref.getMainHeader().getPacketType(), obj.getMainHeader().getPacketType());
            assertEquals(ref.getMainHeader().getPacketLength(), obj.getMainHeader().getPacketLength());
            assertEquals(ref.getMainHeader().getFileId(), obj.getMainHeader().getFileId());
            assertEquals(ref.getMainHeader().getCompressionFlag(), obj.getMainHeader().getCompressionFlag());

            // Dispatch uses the reference packet's runtime type; if the decoded packet at the same
            // position has a different type, the cast throws ClassCastException. Types with no
            // branch get only the header checks above.
            if (ref instanceof ASD1Packet) {
                checkPacket((ASD1Packet) ref, (ASD1Packet) obj);
            } else if (ref instanceof ASD2Packet) {
                checkPacket((ASD2Packet) ref, (ASD2Packet) obj);
            } else if (ref instanceof ASD3Packet) {
                checkPacket((ASD3Packet) ref, (ASD3Packet) obj);
            } else if (ref instanceof ASD4Packet) {
                checkPacket((ASD4Packet) ref, (ASD4Packet) obj);
            } else if (ref instanceof ASD5Packet) {
                checkPacket((ASD5Packet) ref, (ASD5Packet) obj);
            } else if (ref instanceof ASD6Packet) {
                checkPacket((ASD6Packet) ref, (ASD6Packet) obj);
            } else if (ref instanceof ASD7Packet) {
                checkPacket((ASD7Packet) ref, (ASD7Packet) obj);
            } else if (ref instanceof SIFPacket) {
                checkPacket((SIFPacket) ref, (SIFPacket) obj);
            } else if (ref instanceof SP1Packet) {
                checkPacket((SP1Packet) ref, (SP1Packet) obj);
            } else if (ref instanceof SP2Packet) {
                checkPacket((SP2Packet) ref, (SP2Packet) obj);
            } else if (ref instanceof SP3Packet) {
                checkPacket((SP3Packet) ref, (SP3Packet) obj);
            } else if (ref instanceof SP4Packet) {
                checkPacket((SP4Packet) ref, (SP4Packet) obj);
            } else if (ref instanceof SP5Packet) {
                checkPacket((SP5Packet) ref, (SP5Packet) obj);
            } else if (ref instanceof SP6Packet) {
                checkPacket((SP6Packet) ref, (SP6Packet) obj);
            } else if (ref instanceof SP7Packet) {
                checkPacket((SP7Packet) ref, (SP7Packet) obj);
            } else if (ref instanceof SP8Packet) {
                checkPacket((SP8Packet) ref, (SP8Packet) obj);
            } else if (ref instanceof SP9Packet) {
                checkPacket((SP9Packet) ref, (SP9Packet) obj);
            }
        }
    }

    /**
     * SIF packets are compared only by their frame byte contents.
     */
    private void checkPacket(SIFPacket ref, SIFPacket obj) {
        assertArrayEquals(ref.getSifFrame(), obj.getSifFrame());
    }

    /**
     * Besides the reference acquisition time, each of the four data arrays is compared element by
     * element.
     */
    private void checkPacket(SP1Packet ref, SP1Packet obj) {
        assertEquals(ref.getPrimaryHeader().getRefAcquisitionTime(), obj.getPrimaryHeader().getRefAcquisitionTime());
        assertArrayEquals(ref.getSmData(), obj.getSmData());
        assertArrayEquals(ref.getAfData(), obj.getAfData());
        assertArrayEquals(ref.getBpData(), obj.getBpData());
        assertArrayEquals(ref.getRpData(), obj.getRpData());
    }

    /**
     * SP2 packets compare the acquisition time and the three arrays element by element.
     */
    private void checkPacket(SP2Packet ref, SP2Packet obj) {
        assertEquals(ref.getPrimaryHeader().getRefAcquisitionTime(), obj.getPrimaryHeader().getRefAcquisitionTime());
        assertArrayEquals(ref.getRvs1Data(), obj.getRvs1Data());
        assertArrayEquals(ref.getRvs2Data(), obj.getRvs2Data());
        assertArrayEquals(ref.getRvs3Data(), obj.getRvs3Data());
    }

    private void checkPacket(SP3Packet ref, SP3Packet obj) {
        assertEquals(ref.getPrimaryHeader().getRefAcquisitionTime(), obj.getPrimaryHeader().getRefAcquisitionTime());
        assertArrayEquals(ref.getBpData(), obj.getBpData());
        assertArrayEquals(ref.getRpData(), obj.getRpData());
    }

    /**
     * SP4 keeps its acquisition time on the packet itself, not in a primary header as SP1 to SP3
     * do.
     */
    private void checkPacket(SP4Packet ref, SP4Packet obj) {
        assertEquals(ref.getRefAcquisitionTime(), obj.getRefAcquisitionTime());
        assertEquals(ref.getAc(), obj.getAc());
        assertEquals(ref.getCcdRow(), obj.getCcdRow());
        assertEquals(ref.getSwitchCmdAck(), obj.getSwitchCmdAck());
        assertArrayEquals(ref.getBamData(), obj.getBamData());
    }

    /**
     * SP5 through SP9 are compared only by reference acquisition time; their other contents are
     * not checked.
     */
    private void checkPacket(SP5Packet ref, SP5Packet obj) {
        assertEquals(ref.getRefAcquisitionTime(), obj.getRefAcquisitionTime());
    }

    private void checkPacket(SP6Packet ref, SP6Packet obj) {
        assertEquals(ref.getRefAcquisitionTime(), obj.getRefAcquisitionTime());
    }

    private void checkPacket(SP7Packet ref, SP7Packet obj) {
        assertEquals(ref.getRefAcquisitionTime(), obj.getRefAcquisitionTime());
    }

    private void checkPacket(SP8Packet ref, SP8Packet obj) {
        assertEquals(ref.getRefAcquisitionTime(), obj.getRefAcquisitionTime());
    }

    private void checkPacket(SP9Packet ref, SP9Packet obj) {
        assertEquals(ref.getRefAcquisitionTime(), obj.getRefAcquisitionTime());
    }
    
    /**
     * Both shift arrays are compared element by element along with the update time and CCD row.
     */
    private void checkPacket(ASD1Packet ref, ASD1Packet obj) {
        assertEquals(ref.getUpdateTime(), obj.getUpdateTime());
        assertEquals(ref.getCcdRow(), obj.getCcdRow());
        assertArrayEquals(ref.getShiftFov1(), obj.getShiftFov1());
        assertArrayEquals(ref.getShiftFov2(), obj.getShiftFov2());
    }

    /**
     * All scalar prescan fields are compared, then the prescan data array element by element.
     */
    private void checkPacket(ASD2Packet ref, ASD2Packet obj) {
        assertEquals(ref.getPrescanTime(), obj.getPrescanTime());
        assertEquals(ref.getCcdRow(), obj.getCcdRow());
        assertEquals(ref.getPemNumber(), obj.getPemNumber());
        assertEquals(ref.getDuration(), obj.getDuration());
        assertEquals(ref.getSample1(), obj.getSample1());
        assertEquals(ref.getSample2(), obj.getSample2());
        assertEquals(ref.getTdi6Phase(), obj.getTdi6Phase());
        assertArrayEquals(ref.getPrescanData(), obj.getPrescanData());
    }

    private void checkPacket(ASD3Packet ref, ASD3Packet obj) {
        assertEquals(ref.getHrlrTime(), obj.getHrlrTime());
        assertEquals(ref.getCcdRow(), obj.getCcdRow());
        assertEquals(ref.getRvsCcdStrip(), obj.getRvsCcdStrip());
        assertEquals(ref.getHrlrCmdAck(), obj.getHrlrCmdAck());
        assertEquals(ref.getHrlrSwitchType(), obj.getHrlrSwitchType());
    }

    private void checkPacket(ASD4Packet ref, ASD4Packet obj) {
        assertEquals(ref.getCounterTime(), obj.getCounterTime());
        assertEquals(ref.getCcdRow(), obj.getCcdRow());
    }

    private void checkPacket(ASD5Packet ref, ASD5Packet obj) {
        assertEquals(ref.getReferenceTime(), obj.getReferenceTime());
        assertEquals(ref.getCcdRow(), obj.getCcdRow());
        assertEquals(ref.getNbSequences(), obj.getNbSequences());
        // Only the number of sequences is compared, not their contents, so two lists of equal
        // length with different entries still pass.
        assertEquals(ref.getSequences().length, obj.getSequences().length);
    }

    private void checkPacket(ASD6Packet ref, ASD6Packet obj) {
        assertEquals(ref.getGateTime(), obj.getGateTime());
        assertEquals(ref.getCcdRow(), obj.getCcdRow());
        assertEquals(ref.getPemNumber(), obj.getPemNumber());
        // Gate vectors are compared with assertEquals, which relies on their own equals rather
        // than element-wise array comparison.
        assertEquals(ref.getOldGateVector(), obj.getOldGateVector());
        assertEquals(ref.getNewGateVector(), obj.getNewGateVector());
    }

    private void checkPacket(ASD7Packet ref, ASD7Packet obj) {
        assertEquals(ref.getReferenceTime(), obj.getReferenceTime());
        assertEquals(ref.getCcdRow(), obj.getCcdRow());
        assertEquals(ref.getRefXpOffset(), obj.getRefXpOffset());
        assertEquals(ref.getRefRvsOffset(), obj.getRefRvsOffset());
        // As with ASD5, only the count of objects is checked, not their contents.
        assertEquals(ref.getObjects().length, obj.getObjects().length);
    }

    /**
     * Runs all 17 file pairs in sequence within one test; each needs both a .bin and a .gbin file,
     * and the first failure stops the remaining pairs.
     */
    @Test
    public void test() {
        processTmFile("ASD1");
        processTmFile("ASD2");
        processTmFile("ASD3");
        processTmFile("ASD4");
        processTmFile("ASD5");
        processTmFile("ASD6");
        processTmFile("ASD7");

        processTmFile("SP1");
        processTmFile("SP2");
        processTmFile("SP3");
        processTmFile("SP4");
        processTmFile("SP5");
        processTmFile("SP6");
        processTmFile("SP7");
        processTmFile("SP8");
        processTmFile("SP9");

        processTmFile("SIF");
    }
}
