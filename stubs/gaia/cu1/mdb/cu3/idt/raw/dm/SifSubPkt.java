// Stands in for the generated data model (gaia.cu1.mdb), which can't be had here: only the members the
// project calls.
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A sub-packet of a SIF frame: a sample of memory and its time.
 */
public interface SifSubPkt extends GaiaRoot {

    int getSequenceCounter();

    void setSequenceCounter(int sequenceCounter);

    /** @return the number of data bytes */
    int getDataLength();

    void setDataLength(int dataLength);

    byte[] getData();

    void setData(byte[] data);

    /** @return the memory address of the first data byte */
    long getDataAddress();

    void setDataAddress(long dataAddress);

    long getTime();

    void setTime(long time);
}
