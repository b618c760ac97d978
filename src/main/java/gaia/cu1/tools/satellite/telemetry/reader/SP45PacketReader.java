/*
 * Decodes star packets of types 4 and 5 through the inherited read, whose lambdas pull fields off
 * the bit cursor in the order called. Unlike types 1 to 3, these fields sit directly on the
 * packet, so codec lookups use the packet's class.
 */
package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;
import gaia.cu1.gaiatools.tmmodel.sp4.dmimpl.SP4PacketImpl;
import gaia.cu1.gaiatools.tmmodel.sp5.dm.SP5Packet;
import gaia.cu1.gaiatools.tmmodel.sp5.dmimpl.SP5PacketImpl;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Reads the star packets of types 4 (BAM samples) and 5.
 */
public class SP45PacketReader extends TypedPacketReader {

    public SP4Packet getSP4Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new SP4PacketImpl(), buf, p -> {
            p.setRefAcquisitionTime(getLong(p, buf, "refAcquisitionTime"));
            p.setSwitchCmdAck((byte) getInt(p, buf, "switchCmdAck"));
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
            p.setAc((short) getInt(p, buf, "ac"));
            p.setBamData(getInts(p, buf, "bamData"));
        });
    }

    public SP5Packet getSP5Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new SP5PacketImpl(), buf, p -> {
            p.setRefAcquisitionTime(getLong(p, buf, "refAcquisitionTime"));
            // Read only to move the cursor past the spare bits; the value is dropped.
            getInt(p, buf, "spare");
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
        });
    }
}
