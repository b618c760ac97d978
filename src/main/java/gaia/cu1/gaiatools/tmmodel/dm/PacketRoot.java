package gaia.cu1.gaiatools.tmmodel.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * A decoded telemetry packet: its main header and synchro word, which every packet type starts with.
 */
public interface PacketRoot extends GaiaRoot {

    MainHeader getMainHeader();

    void setMainHeader(MainHeader mainHeader);

    /** @return the synchro word ("Gaia" in ASCII for a packet that is not compressed) */
    int getSynchroWord();

    void setSynchroWord(int synchroWord);
}
