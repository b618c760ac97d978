package gaia.cu1.tools.satellite.telemetry.reader;

/**
 * A byte array with a bit cursor, read most significant bit first.
 */
public class TmBinaryBuffer {

    private final byte[] packet;

    private int bitIndex;

    public TmBinaryBuffer(byte[] packet) {
        this.packet = packet;
    }

    public byte[] getPacket() {
        return packet;
    }

    public int getBitIndex() {
        return bitIndex;
    }

    public void setBitIndex(int bitIndex) {
        this.bitIndex = bitIndex;
    }

    public void increaseBitIndex(int bits) {
        bitIndex += bits;
    }

    /** @return the index of the byte that holds the cursor */
    public int getByteIndex() {
        return bitIndex >> 3;
    }

    public int getRemainingBits() {
        return (packet.length << 3) - bitIndex;
    }

    /** @return the whole bytes after the cursor */
    public int getRemainingBytes() {
        return getRemainingBits() >> 3;
    }
}
