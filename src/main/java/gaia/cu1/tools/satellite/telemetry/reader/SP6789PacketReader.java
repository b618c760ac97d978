/*
 * Decodes star packets of types 6 to 9, all with one field sequence: reference acquisition time,
 * spare bits, then CCD row, taken in order from the bit cursor through the inherited read. Any
 * bits after the CCD row up to the declared length are skipped when read moves the cursor to the
 * packet's end.
 */
package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.sp6.dm.SP6Packet;
import gaia.cu1.gaiatools.tmmodel.sp6.dmimpl.SP6PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp7.dm.SP7Packet;
import gaia.cu1.gaiatools.tmmodel.sp7.dmimpl.SP7PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp8.dm.SP8Packet;
import gaia.cu1.gaiatools.tmmodel.sp8.dmimpl.SP8PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp9.dm.SP9Packet;
import gaia.cu1.gaiatools.tmmodel.sp9.dmimpl.SP9PacketImpl;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Reads the star packets of types 6 to 9.
 */
public class SP6789PacketReader extends TypedPacketReader {

    public SP6Packet getSP6Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new SP6PacketImpl(), buf, p -> {
            p.setRefAcquisitionTime(getLong(p, buf, "refAcquisitionTime"));
            // The result is discarded; the call exists to advance the cursor so the CCD row is
            // read from its own bits.
            getInt(p, buf, "spare");
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
        });
    }

    public SP7Packet getSP7Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new SP7PacketImpl(), buf, p -> {
            p.setRefAcquisitionTime(getLong(p, buf, "refAcquisitionTime"));
            getInt(p, buf, "spare");
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
        });
    }

    public SP8Packet getSP8Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new SP8PacketImpl(), buf, p -> {
            p.setRefAcquisitionTime(getLong(p, buf, "refAcquisitionTime"));
            getInt(p, buf, "spare");
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
        });
    }

    public SP9Packet getSP9Packet(TmBinaryBuffer buf) throws GaiaException {
        // The test encodes only the 64-bit time in a 17-byte SP9 packet, so here the spare and CCD
        // row are read from zero padding.
        return read(new SP9PacketImpl(), buf, p -> {
            p.setRefAcquisitionTime(getLong(p, buf, "refAcquisitionTime"));
            getInt(p, buf, "spare");
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
        });
    }
}
