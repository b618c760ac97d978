package gaia.cu1.tools.satellite.telemetry.reader;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.tools.exception.GaiaException;

/**
 * Base of the readers of the packet types. A packet is its main header, its synchro word and its fields, in the
 * order of the reader and with the codec of conf/tmcodec.properties; the fields of arrays have the size of the
 * packet's size type, the index of its length in the valid lengths of its type.
 */
abstract class TypedPacketReader extends BasePacketReader {

    /** Reads the fields of a packet after its synchro word */
    interface Fields<T> {
        void read(T packet) throws GaiaException;
    }

    /**
     * Reads a packet from the start of its main header and leaves the buffer after it. The fields of a compressed
     * packet are not decoded.
     *
     * @throws GaiaException for a length that the packet type does not have, or fields past the packet's end
     */
    protected <T extends PacketRoot> T read(T packet, TmBinaryBuffer buf, Fields<T> fields) throws GaiaException {
        int start = buf.getBitIndex();
        packet.setMainHeader(getMainHeader(buf));
        processSyncWord(packet, buf);
        int end = start + (packet.getMainHeader().getPacketLength() << 3);
        if (packet.getMainHeader().getCompressionFlag() == 0) {
            sizeType(packet);
            fields.read(packet);
        } else {
            logger.warn("Fields of a compressed " + packet.getClass().getSimpleName() + " not decoded");
        }
        if (buf.getBitIndex() > end) {
            throw new GaiaException("Fields of " + packet.getClass().getSimpleName() + " end "
                + (buf.getBitIndex() - end) + " bits after the packet");
        }
        buf.setBitIndex(end);
        return packet;
    }

    /** @return the index of the packet's length in the valid lengths of its type */
    protected int sizeType(PacketRoot packet) throws GaiaException {
        int[] sizes = PACKET_SIZES.get(packet.getClass().getGenericInterfaces()[0]);
        int length = packet.getMainHeader().getPacketLength();
        for (int i = 0; sizes != null && i < sizes.length; i++) {
            if (sizes[i] == length) {
                return i;
            }
        }
        throw new GaiaException("Packet length " + length + " not valid for " + packet.getClass().getSimpleName());
    }

    /** @return the next element of the field, after a check that the buffer holds it */
    private byte[] element(TmFieldInfo info, TmBinaryBuffer buf) throws GaiaException {
        if (buf.getRemainingBits() < info.getElementBits()) {
            throw new GaiaException("Not enough bits left for " + info.getFieldName());
        }
        return getFieldElement(buf, info);
    }

    protected long getLong(Object bean, TmBinaryBuffer buf, String field) throws GaiaException {
        return toLong(element(getTmFieldInfo(bean.getClass(), field), buf));
    }

    protected int getInt(Object bean, TmBinaryBuffer buf, String field) throws GaiaException {
        TmFieldInfo info = getTmFieldInfo(bean.getClass(), field);
        return toInt(element(info, buf), info);
    }

    protected int[] getInts(PacketRoot packet, TmBinaryBuffer buf, String field) throws GaiaException {
        return (int[]) getArrayField(int.class, buf, getTmFieldInfo(packet.getClass(), field), sizeType(packet));
    }

    protected byte[] getBytes(PacketRoot packet, TmBinaryBuffer buf, String field) throws GaiaException {
        return (byte[]) getArrayField(byte.class, buf, getTmFieldInfo(packet.getClass(), field), sizeType(packet));
    }
}
