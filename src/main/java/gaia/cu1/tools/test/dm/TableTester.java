/*
 * Declares read-only accessors for one scalar and one array of each of the eight primitive types
 * and String, plus a single and an array nested AstroElementary, so a table mapping meets every
 * column type; TableTesterImpl holds the values.
 */
package gaia.cu1.tools.test.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/** Test data model with a field of each column type (table jdbctable_test). */
public interface TableTester extends GaiaRoot {
    long[] getLongArray();
    int[] getIntArray();
    short[] getShortArray();
    float[] getFloatArray();
    double[] getDoubleArray();
    String[] getStringArray();
    char[] getCharArray();
    byte[] getByteArray();
    boolean[] getBooleanArray();
    long getLongVal();
    int getIntVal();
    short getShortVal();
    float getFloatVal();
    double getDoubleVal();
    String getStringVal();
    char getCharVal();
    byte getByteVal();
    boolean getBooleanVal();
    AstroElementary[] getAstroElementaryArray();
    AstroElementary getAstroElementary();
}
