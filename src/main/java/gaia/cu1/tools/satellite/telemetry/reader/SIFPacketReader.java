/*
 * Builds a SIF packet through the inherited read method by filling a fresh one with its single
 * field, sifFrame, read from the buffer as raw bytes.
 */
package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.sif.dm.SIFPacket;
import gaia.cu1.gaiatools.tmmodel.sif.dmimpl.SIFPacketImpl;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Reads SIF packets.
 */
public class SIFPacketReader extends TypedPacketReader {

    public SIFPacket getSIFPacket(TmBinaryBuffer buf) throws GaiaException {
        return read(new SIFPacketImpl(), buf, p -> p.setSifFrame(getBytes(p, buf, "sifFrame")));
    }
}
