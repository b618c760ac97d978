/*
 * Builds each of the seven ASD packet types by handing the inherited read method a fresh packet
 * object, the buffer and a filling step. The step takes the packet's fields from the buffer by
 * name, in a fixed order. It uses getLong for the leading time, getInt for scalar fields, and
 * getBytes or getInts for arrays.
 */
package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD1Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD2Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD3Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD4Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD5Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD6Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD7Packet;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD1PacketImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD2PacketImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD3PacketImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD4PacketImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD5PacketImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD6PacketImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dmimpl.ASD7PacketImpl;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Reads the astrometric service data packets (types ASD1 to ASD7).
 */
public class ASDPacketReader extends TypedPacketReader {

    public ASD1Packet getASD1Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new ASD1PacketImpl(), buf, p -> {
            p.setUpdateTime(getLong(p, buf, "updateTime"));
            // getInt yields an int, so the CCD row and the other byte fields here and below are
            // narrowed by a cast that keeps the low 8 bits.
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
            // The shifts of the two fields of view are stored as raw byte arrays, just as they are
            // read.
            p.setShiftFov1(getBytes(p, buf, "shiftFov1"));
            p.setShiftFov2(getBytes(p, buf, "shiftFov2"));
        });
    }

    public ASD2Packet getASD2Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new ASD2PacketImpl(), buf, p -> {
            p.setPrescanTime(getLong(p, buf, "prescanTime"));
            p.setSample1(getInt(p, buf, "sample1"));
            p.setSample2(getInt(p, buf, "sample2"));
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
            p.setPemNumber((byte) getInt(p, buf, "pemNumber"));
            p.setTdi6Phase((byte) getInt(p, buf, "tdi6Phase"));
            p.setDuration(getInt(p, buf, "duration"));
            // The prescan data is an int array, read after the seven scalar fields.
            p.setPrescanData(getInts(p, buf, "prescanData"));
        });
    }

    /**
     * ASD3 holds only scalars: its time and four byte-sized fields.
     */
    public ASD3Packet getASD3Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new ASD3PacketImpl(), buf, p -> {
            p.setHrlrTime(getLong(p, buf, "hrlrTime"));
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
            p.setRvsCcdStrip((byte) getInt(p, buf, "rvsCcdStrip"));
            p.setHrlrCmdAck((byte) getInt(p, buf, "hrlrCmdAck"));
            p.setHrlrSwitchType((byte) getInt(p, buf, "hrlrSwitchType"));
        });
    }

    public ASD4Packet getASD4Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new ASD4PacketImpl(), buf, p -> {
            p.setCounterTime(getLong(p, buf, "counterTime"));
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
        });
    }

    public ASD5Packet getASD5Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new ASD5PacketImpl(), buf, p -> {
            p.setReferenceTime(getLong(p, buf, "referenceTime"));
            p.setNbSequences((byte) getInt(p, buf, "nbSequences"));
            // The spare field is read, but its value is not stored in the packet.
            getInt(p, buf, "spare");
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
            p.setSequences(getInts(p, buf, "sequences"));
        });
    }

    public ASD6Packet getASD6Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new ASD6PacketImpl(), buf, p -> {
            p.setGateTime(getLong(p, buf, "gateTime"));
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
            p.setPemNumber((byte) getInt(p, buf, "pemNumber"));
            // The gate vectors stay as ints, unlike the byte-sized row and PEM number before them.
            p.setOldGateVector(getInt(p, buf, "oldGateVector"));
            p.setNewGateVector(getInt(p, buf, "newGateVector"));
        });
    }

    public ASD7Packet getASD7Packet(TmBinaryBuffer buf) throws GaiaException {
        return read(new ASD7PacketImpl(), buf, p -> {
            p.setReferenceTime(getLong(p, buf, "referenceTime"));
            p.setRefXpOffset(getInt(p, buf, "refXpOffset"));
            p.setRefRvsOffset(getInt(p, buf, "refRvsOffset"));
            // As in ASD5, the spare value is read and dropped.
            getInt(p, buf, "spare");
            p.setCcdRow((byte) getInt(p, buf, "ccdRow"));
            // The objects array is the last field, read after the spare and the CCD row.
            p.setObjects(getInts(p, buf, "objects"));
        });
    }
}
