package gaia.cu1.gaiatools.tmmodel.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Base of the packet beans. A packet bean names its model interface first in its {@code implements} clause: the
 * packet readers look the codec of a packet up by it.
 */
public abstract class PacketRootImpl extends GaiaRootImpl implements PacketRoot {

    private static final long serialVersionUID = 1L;

    private MainHeader mainHeader = new MainHeaderImpl();

    private int synchroWord;

    @Override
    public MainHeader getMainHeader() {
        return mainHeader;
    }

    @Override
    public void setMainHeader(MainHeader mainHeader) {
        this.mainHeader = mainHeader;
    }

    @Override
    public int getSynchroWord() {
        return synchroWord;
    }

    @Override
    public void setSynchroWord(int synchroWord) {
        this.synchroWord = synchroWord;
    }
}
