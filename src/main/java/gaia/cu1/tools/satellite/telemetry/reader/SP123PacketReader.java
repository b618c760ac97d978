/*
 * Decodes star packets of types 1, 2 and 3 by handing a new packet object and a field-reading
 * lambda to the inherited read. That method parses the main header and synchro word, skips the
 * lambda for compressed packets, and finally moves the cursor to the packet's declared end. Each
 * lambda reads three primary-header fields into a fresh header, attaches it, then reads the sample
 * arrays. Fields come off one shared bit cursor in call order, so swapping two calls shifts every
 * later field. Header fields are looked up in the codec by the header's class, arrays by the
 * packet's class.
 */
package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1Packet;
import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp1.dmimpl.SP1PrimaryHeaderImpl;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2Packet;
import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp2.dmimpl.SP2PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp2.dmimpl.SP2PrimaryHeaderImpl;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3Packet;
import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3PrimaryHeader;
import gaia.cu1.gaiatools.tmmodel.sp3.dmimpl.SP3PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp3.dmimpl.SP3PrimaryHeaderImpl;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Reads the star packets of types 1 (SM, AF, BP and RP samples), 2 (RVS samples) and 3 (BP and RP samples), each
 * with its primary header.
 */
public class SP123PacketReader extends TypedPacketReader {

    public SP1Packet getSP1Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new SP1PacketImpl(), buf, p -> {
            SP1PrimaryHeader h = new SP1PrimaryHeaderImpl();
            h.setRefAcquisitionTime(getLong(h, buf, "refAcquisitionTime"));
            h.setAc((short) getInt(h, buf, "ac"));
            h.setCcdRow((byte) getInt(h, buf, "ccdRow"));
            p.setPrimaryHeader(h);
            // Array length comes from the codec entry for the packet's size type; the test's
            // 631-byte SP1 packet yields 60 SM, 126 AF, 60 BP and 60 RP samples of 16 bits.
            p.setSmData(getInts(p, buf, "smData"));
            p.setAfData(getInts(p, buf, "afData"));
            p.setBpData(getInts(p, buf, "bpData"));
            p.setRpData(getInts(p, buf, "rpData"));
        });
    }

    public SP2Packet getSP2Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new SP2PacketImpl(), buf, p -> {
            SP2PrimaryHeader h = new SP2PrimaryHeaderImpl();
            h.setRefAcquisitionTime(getLong(h, buf, "refAcquisitionTime"));
            h.setAc((short) getInt(h, buf, "ac"));
            h.setCcdRow((byte) getInt(h, buf, "ccdRow"));
            p.setPrimaryHeader(h);
            p.setRvs1Data(getInts(p, buf, "rvs1Data"));
            p.setRvs2Data(getInts(p, buf, "rvs2Data"));
            p.setRvs3Data(getInts(p, buf, "rvs3Data"));
        });
    }

    public SP3Packet getSP3Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new SP3PacketImpl(), buf, p -> {
            SP3PrimaryHeader h = new SP3PrimaryHeaderImpl();
            h.setRefAcquisitionTime(getLong(h, buf, "refAcquisitionTime"));
            h.setAc((short) getInt(h, buf, "ac"));
            h.setCcdRow((byte) getInt(h, buf, "ccdRow"));
            p.setPrimaryHeader(h);
            p.setBpData(getInts(p, buf, "bpData"));
            p.setRpData(getInts(p, buf, "rpData"));
        });
    }
}
