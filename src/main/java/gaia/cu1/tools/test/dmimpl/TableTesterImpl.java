/*
 * Holds one field for each TableTester accessor, with a setter for each, and fills them with fixed
 * test values. fillValues gives every array a length and sets each scalar to a distinct value. It
 * also builds four AstroElementaryImpl objects: three in the array with backgrounds 1, 2 and 3,
 * and one single with background 1. Getters and setters pass arrays and objects by reference, so a
 * caller that changes a returned array changes this object.
 */
package gaia.cu1.tools.test.dmimpl;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.TableTester;

/** Implementation of {@link TableTester}. */
public class TableTesterImpl extends GaiaRootImpl implements TableTester {

    private static final long serialVersionUID = 1L;

    private long[] longArray;
    private int[] intArray;
    private short[] shortArray;
    private float[] floatArray;
    private double[] doubleArray;
    private String[] stringArray;
    private char[] charArray;
    private byte[] byteArray;
    private boolean[] booleanArray;
    private long longVal;
    private int intVal;
    private short shortVal;
    private float floatVal;
    private double doubleVal;
    private String stringVal;
    private char charVal;
    private byte byteVal;
    private boolean booleanVal;
    /**
     * Declared with the interface type, so any AstroElementary implementation can be set, though
     * fillValues uses AstroElementaryImpl.
     */
    private AstroElementary[] astroElementaryArray;
    private AstroElementary astroElementary;

    // The values that the update-manager tests check
    public void fillValues() {
        // Numeric arrays get length 6 and keep their zero defaults, so only the lengths and zeros
        // are known values.
        longArray = new long[6];
        intArray = new int[6];
        shortArray = new short[6];
        floatArray = new float[6];
        doubleArray = new double[6];
        // Four strings, two of them empty, so empty values are part of the check.
        stringArray = new String[] {"Hi", "There", "", ""};
        // Four chars that stay the zero char, and below four booleans that stay false.
        charArray = new char[4];
        byteArray = new byte[6];
        booleanArray = new boolean[4];
        longVal = 1;
        intVal = 2;
        shortVal = 3;
        // The int literal 4 widens to 4.0f; likewise doubleVal becomes 5.0.
        floatVal = 4;
        doubleVal = 5;
        stringVal = "Hello";
        charVal = 'D';
        byteVal = 10;
        booleanVal = true;
        astroElementaryArray = new AstroElementary[3];
        // Three elements, each filled first and then given background i + 1, i.e. 1.0, 2.0, 3.0.
        for (int i = 0; i < 3; i++) {
            AstroElementaryImpl ae = new AstroElementaryImpl();
            // Must come before setBg, since fillValues resets the background to 1.0.
            ae.fillValues();
            ae.setBg(i + 1);
            astroElementaryArray[i] = ae;
        }
        // A separate instance, so the single element keeps background 1.0 and shares nothing with
        // the array.
        AstroElementaryImpl ae = new AstroElementaryImpl();
        ae.fillValues();
        astroElementary = ae;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    @Override public long[] getLongArray() { return longArray; }
    public void setLongArray(long[] longArray) { this.longArray = longArray; }
    @Override public int[] getIntArray() { return intArray; }
    public void setIntArray(int[] intArray) { this.intArray = intArray; }
    @Override public short[] getShortArray() { return shortArray; }
    public void setShortArray(short[] shortArray) { this.shortArray = shortArray; }
    @Override public float[] getFloatArray() { return floatArray; }
    public void setFloatArray(float[] floatArray) { this.floatArray = floatArray; }
    @Override public double[] getDoubleArray() { return doubleArray; }
    public void setDoubleArray(double[] doubleArray) { this.doubleArray = doubleArray; }
    @Override public String[] getStringArray() { return stringArray; }
    public void setStringArray(String[] stringArray) { this.stringArray = stringArray; }
    @Override public char[] getCharArray() { return charArray; }
    public void setCharArray(char[] charArray) { this.charArray = charArray; }
    @Override public byte[] getByteArray() { return byteArray; }
    public void setByteArray(byte[] byteArray) { this.byteArray = byteArray; }
    @Override public boolean[] getBooleanArray() { return booleanArray; }
    public void setBooleanArray(boolean[] booleanArray) { this.booleanArray = booleanArray; }
    @Override public long getLongVal() { return longVal; }
    public void setLongVal(long longVal) { this.longVal = longVal; }
    @Override public int getIntVal() { return intVal; }
    public void setIntVal(int intVal) { this.intVal = intVal; }
    @Override public short getShortVal() { return shortVal; }
    public void setShortVal(short shortVal) { this.shortVal = shortVal; }
    @Override public float getFloatVal() { return floatVal; }
    public void setFloatVal(float floatVal) { this.floatVal = floatVal; }
    @Override public double getDoubleVal() { return doubleVal; }
    public void setDoubleVal(double doubleVal) { this.doubleVal = doubleVal; }
    @Override public String getStringVal() { return stringVal; }
    public void setStringVal(String stringVal) { this.stringVal = stringVal; }
    @Override public char getCharVal() { return charVal; }
    public void setCharVal(char charVal) { this.charVal = charVal; }
    @Override public byte getByteVal() { return byteVal; }
    public void setByteVal(byte byteVal) { this.byteVal = byteVal; }
    @Override public boolean getBooleanVal() { return booleanVal; }
    public void setBooleanVal(boolean booleanVal) { this.booleanVal = booleanVal; }
    @Override public AstroElementary[] getAstroElementaryArray() { return astroElementaryArray; }
    /**
     * Stores the given array as is; its elements are not copied either.
     */
    public void setAstroElementaryArray(AstroElementary[] astroElementaryArray) { this.astroElementaryArray = astroElementaryArray; }
    @Override public AstroElementary getAstroElementary() { return astroElementary; }
    public void setAstroElementary(AstroElementary astroElementary) { this.astroElementary = astroElementary; }
}
