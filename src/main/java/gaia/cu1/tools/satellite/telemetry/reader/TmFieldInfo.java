package gaia.cu1.tools.satellite.telemetry.reader;

/**
 * The codec of a packet field (conf/tmcodec.properties): an array of elements of a number of bits, whose size
 * depends on the size type of the packet.
 */
public class TmFieldInfo {

    private String fieldName;

    private int elementBits;

    private int[] fieldBits;

    private boolean twoComplement;

    /**
     * @param fieldName name of the field
     * @param elementBits bits of one element
     * @param fieldBits bits of the field for each size type
     * @param last the last value of the size list (not used)
     * @param twoComplement 1 if the elements are signed (two's complement)
     */
    public void setParams(String fieldName, int elementBits, int[] fieldBits, int last, int twoComplement) {
        this.fieldName = fieldName;
        this.elementBits = elementBits;
        this.fieldBits = fieldBits;
        this.twoComplement = twoComplement != 0;
    }

    public String getFieldName() {
        return fieldName;
    }

    public int getFieldBitSize(int sizeType) {
        return fieldBits[sizeType];
    }

    public int getFieldElements(int sizeType) {
        return fieldBits[sizeType] / elementBits;
    }

    public int getElementBits() {
        return elementBits;
    }

    /** @return the bytes that hold one element */
    public int getElementBytes() {
        return (elementBits + 7) >> 3;
    }

    public boolean isTwoComplement() {
        return twoComplement;
    }

    /** @return a mask of the element's bits */
    public long getElementMaskAsLong() {
        return elementBits >= 64 ? -1L : (1L << elementBits) - 1;
    }
}
